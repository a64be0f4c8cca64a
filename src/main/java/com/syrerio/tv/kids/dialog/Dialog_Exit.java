/*
 * Shows the exit-confirmation dialog and reports the user's choice to the caller's Handler:
 * message 600 on confirm, 601 on cancel or back, and then the dialog is cancelled. The constructor
 * builds and sizes the dialog, then lays out two text lines and two image buttons for one of two
 * screen-height tiers. The buttons' focus listeners keep OK_LOCK and CANCEL_LOCK up to date. The
 * dialog key listener installed by bindkey reads those flags to decide what enter does, while the
 * click listeners act directly.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;

// 对话框
public class Dialog_Exit {

  private Context m_Context = null;

  /**
   * Static, so each new instance replaces it. The listeners act on the dialog their own instance
   * created.
   */
  public static Dialog dialogBind;

  private View bindView = null;

  private Handler handler;
  
  private RelativeLayout rl_exit_root;
  private ImageView bt_ok, bt_cancel;
  
  private TextView tv_intro;
  private TextView tv_intro_sec;// 第二行提示文字

  public Dialog_Exit(Context context, Activity activity, Handler _handler) {
    handler = _handler;
    m_Context = context;
    LayoutInflater bind_inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    bindView = (View) bind_inflater.inflate(R.layout.dialog_exit, null);
    // The local final copy is what the button listeners cancel, so they always close this
    // instance's dialog. The static field is reassigned by every later instance.
    final Dialog dialog = dialogBind = new Dialog(activity, R.style.dialog);
    
    Utils.getClickTime();
    Utils.statistics("quitpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    
    Window win = dialogBind.getWindow();
    win.getWindowManager();
    WindowManager.LayoutParams param1 = new WindowManager.LayoutParams();
    // Screen heights above 820 use the large tier (598 by 412); all others use the small one (399
    // by 275). The window size is set again after show().
    if (Globals.HEIGHT > 820) {
      param1.width = 598;
      param1.height = 412;
      param1.x = 0;
      param1.y = 0;
    } else {
      param1.width = 399;
      param1.height = 275;
      param1.x = 0;
      param1.y = 0;
    }
    win.setAttributes(param1);
    dialogBind.setContentView(bindView, param1);
    // With a null context the dialog is not shown, but the views are still looked up and laid out.
    if (context != null) {
      dialogBind.show();
      if (Globals.HEIGHT > 820) {
        dialogBind.getWindow().setLayout(598, 412);
      } else {
        dialogBind.getWindow().setLayout(399, 275);
      }
    }
    
    rl_exit_root = (RelativeLayout) bindView.findViewById(R.id.rl_exitdialog_root);
    bt_ok = (ImageView) bindView.findViewById(R.id.iv_exitdialog_ok);
    bt_cancel = (ImageView) bindView.findViewById(R.id.iv_exitdialog_cancel);
    tv_intro = (TextView) bindView.findViewById(R.id.exitdialog_btn_intro1);
    tv_intro_sec = (TextView) bindView.findViewById(R.id.exitdialog_btn_intro2);
    
    
    // The small tier is the large one scaled by two thirds: 598 to 399, 412 to 275, buttons 252 by
    // 98 to 168 by 65, margins 45 to 30, 90 to 60 and 9 to 6. The text size is 32 in both tiers.
    if(Globals.HEIGHT > 820){
      android.widget.FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(598, 412);
      rl_exit_root.setLayoutParams(fl_params_root);
      
      //设置内容文字居中对齐
      RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rl_params_intro.topMargin = 90;
      tv_intro.setLayoutParams(rl_params_intro);
      tv_intro.setTextSize(32.0f);
      
      //设置内容文字居中对齐
      RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rl_params_intro_next.addRule(RelativeLayout.BELOW, R.id.exitdialog_btn_intro1);
      rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rl_params_intro_next.topMargin = 9;
      tv_intro_sec.setLayoutParams(rl_params_intro_next);
      tv_intro_sec.setTextSize(32.0f);
      
      RelativeLayout.LayoutParams rl_params_cancel = (android.widget.RelativeLayout.LayoutParams) bt_cancel.getLayoutParams();
      rl_params_cancel.width = 252;
      rl_params_cancel.height = 98;
      rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // Cancel sits to the right of OK along the bottom edge, and OK's left margin sets how far
      // the pair is from the left side.
      rl_params_cancel.addRule(RelativeLayout.RIGHT_OF, R.id.iv_exitdialog_ok);
      bt_cancel.setLayoutParams(rl_params_cancel);
      
      RelativeLayout.LayoutParams rl_params_ok = (android.widget.RelativeLayout.LayoutParams) bt_ok.getLayoutParams();
      rl_params_ok.width = 252;
      rl_params_ok.height = 98;
      rl_params_ok.leftMargin = 45;
      rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      bt_ok.setLayoutParams(rl_params_ok);
    }else{
      android.widget.FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(399, 275);
      rl_exit_root.setLayoutParams(fl_params_root);
      
      //设置内容文字居中对齐
      RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rl_params_intro.topMargin = 60;
      tv_intro.setLayoutParams(rl_params_intro);
      tv_intro.setTextSize(32.0f);
      
      //设置内容文字居中对齐
      RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      rl_params_intro_next.addRule(RelativeLayout.BELOW, R.id.exitdialog_btn_intro1);
      rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
      rl_params_intro_next.topMargin = 6;
      tv_intro_sec.setLayoutParams(rl_params_intro_next);
      tv_intro_sec.setTextSize(32.0f);
      
      RelativeLayout.LayoutParams rl_params_cancel = (android.widget.RelativeLayout.LayoutParams) bt_cancel.getLayoutParams();
      rl_params_cancel.width = 168;
      rl_params_cancel.height = 65;
      rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      rl_params_cancel.addRule(RelativeLayout.RIGHT_OF, R.id.iv_exitdialog_ok);
      bt_cancel.setLayoutParams(rl_params_cancel);
      
      RelativeLayout.LayoutParams rl_params_ok = (android.widget.RelativeLayout.LayoutParams) bt_ok.getLayoutParams();
      rl_params_ok.width = 168;
      rl_params_ok.height = 65;
      rl_params_ok.leftMargin = 30;
      rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      bt_ok.setLayoutParams(rl_params_ok);
    }
    
    // These flags record which button holds focus, since the dialog key listener cannot see that
    // on its own.
    bt_ok.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          OK_LOCK = true;
        } else {
          OK_LOCK = false;
        }
      }
    });
    bt_cancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          CANCEL_LOCK = true;
        } else {
          CANCEL_LOCK = false;
        }
      }
    });
    // The click path sends only the Umeng event and the Handler message, without the Globals and
    // statistics updates made by the enter-key path in bindkey.
    bt_ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Utils.sendUmengStatistics(m_Context, "channel", "tv-syrerio-exit", -1,
            false);

        handler.sendEmptyMessage(600);
        dialog.cancel();
      }
    });

    bt_cancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Utils.sendUmengStatistics(m_Context, "channel", "tv-syrerio-cancel", -1,
            false);

        handler.sendEmptyMessage(601);
        dialog.cancel();
      }
    });
    bindkey();
  }

  /**
   * Field initializers run before the constructor body, so both flags start false even though they
   * are declared after the constructor.
   */
  private boolean OK_LOCK = false;
  private boolean CANCEL_LOCK = false;

  public void bindkey() {
    // Attaches to whatever dialog the static field holds when called; the constructor calls it
    // right after creating its own.
    dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
          Logger.e("Dialog_Exit", "keycode is :" + keyCode + "!!!");

          switch (keyCode) {
          // 判断按键
          case KeyEvent.KEYCODE_DPAD_RIGHT:
          // Returning false lets the system move focus between the buttons, which in turn updates
          // the lock flags.
          case KeyEvent.KEYCODE_DPAD_LEFT:
          case KeyEvent.KEYCODE_DPAD_DOWN:
          case KeyEvent.KEYCODE_DPAD_UP:
            return false;

          // Back is treated as cancel: message 601 is sent, then the dialog closes, and the event
          // is consumed so no further back handling runs.
          case KeyEvent.KEYCODE_BACK:
            handler.sendEmptyMessage(601);
            dialog.cancel();
            return true;
          case KeyEvent.KEYCODE_ENTER:
          case KeyEvent.KEYCODE_DPAD_CENTER:
            // OK is checked first. Normally only one flag is true, because focus leaving one
            // button clears its flag.
            if (OK_LOCK) {
              Utils.sendUmengStatistics(m_Context, "channel",
                  "tv-syrerio-exit", -1, false);

              Globals.SYRERIO_TV_CONNENT_LASTCONTENT = "quitpage";
              Utils.getClickTime();
              Utils.statistics("confirm", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
              
              handler.sendEmptyMessage(600);
              dialog.cancel();
              return true;
            } else if (CANCEL_LOCK) {
              Utils.sendUmengStatistics(m_Context, "channel",
                  "tv-syrerio-cancel", -1, false);

              Globals.SYRERIO_TV_CONNENT_LASTCONTENT = "quitpage";
              Utils.getClickTime();
              Utils.statistics("cancel", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
              
              handler.sendEmptyMessage(601);
              dialog.cancel();
              return true;
            } else {
              // If neither button has focus, enter is not consumed and falls to default handling.
              return false;
            }
          default:
            break;
          }
        }
        return false;
      }
    });
  }
}
