/*
 * Shows a small centred confirm dialog with two text lines and two image buttons, all sized in
 * code according to Globals.HEIGHT. The choice goes to the caller's handler: 600 for the OK
 * button, 601 for the cancel button or the back key. The dialog is cancelled after either. Focus
 * listeners keep OK_LOCK and CANCEL_LOCK up to date. The key listener that bindkey installs at the
 * end of the constructor reads these flags to decide what enter or select means.
 */
package com.syrerio.tv.kids.app.view;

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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Logger;

public class Dialog_Exit {
	private RelativeLayout rl_exit_root;
	private TextView tv_intro, tv_intro_sec;
	private ImageView bt_ok, bt_cancel;
	
	private Handler handler;
	private View bindView;

	/**
	 * Static, so each new Dialog_Exit replaces it. The click listeners use the captured local copy
	 * instead.
	 */
	public static Dialog dialogBind;

	/**
	 * True only while bt_ok has focus; the same holds for CANCEL_LOCK and bt_cancel. At most one
	 * of them is true at a time, because only one view holds focus.
	 */
	private boolean OK_LOCK = false;
	private boolean CANCEL_LOCK = false;

	public Dialog_Exit(Context context, final Activity activity, Handler handler) {
		this.handler = handler;
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		bindView = layoutInflater.inflate(R.layout.dialog_exit, null);
		dialogBind = new Dialog(activity,com.umpay.sdk.R.style.dialog);
		Window win = dialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// The small layout is the large one scaled by two thirds. For example, 598x412 becomes
		// 399x275 and a 90 margin becomes 60, and the same scaling gives the button and margin
		// values below.
		if (Globals.HEIGHT > 820) {
			param.width = 598;
			param.height = 412;
			param.x = 0;
			param.y = 0;
		} else {
			param.width = 399;
			param.height = 275;
			param.x = 0;
			param.y = 0;
		}
		win.setAttributes(param);
		dialogBind.setContentView(bindView, param);
		// Shown only when context is non-null, then resized to the same size set in param.
		if (context != null) {
			dialogBind.show();
			if (Globals.HEIGHT > 820) {
				dialogBind.getWindow().setLayout(598, 412);
			} else {
				dialogBind.getWindow().setLayout(399, 275);
			}
		}
		rl_exit_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_exitdialog_root);

		bt_ok = (ImageView) bindView.findViewById(R.id.iv_exitdialog_ok);
		bt_cancel = (ImageView) bindView
				.findViewById(R.id.iv_exitdialog_cancel);
		tv_intro = (TextView) bindView.findViewById(R.id.exitdialog_btn_intro1);
		tv_intro_sec = (TextView) bindView
				.findViewById(R.id.exitdialog_btn_intro2);

		if (Globals.HEIGHT > 820) {
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					598, 412);
			rl_exit_root.setLayoutParams(fl_params_root);

			// The first text line is centred horizontally 90 pixels from the top, and the second
			// sits 9 pixels below it.
			LayoutParams rl_params_intro = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 90;

			tv_intro.setLayoutParams(rl_params_intro);
			// setTextSize(float) uses sp units, so both layouts keep the same 32 sp text.
			tv_intro.setTextSize(32);

			LayoutParams rl_params_intro_next = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl_params_intro_next
					.addRule(RelativeLayout.BELOW, R.id.exitdialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 9;

			tv_intro_sec.setLayoutParams(rl_params_intro_next);
			tv_intro_sec.setTextSize(32);

			// Both buttons are 252x98 and sit 75 pixels above the bottom. Cancel is placed right
			// of OK, and OK has a 45-pixel left margin.
			LayoutParams rl_params_cancel = new LayoutParams(252, 98);
			rl_params_cancel.bottomMargin = 75;
			rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_cancel
					.addRule(RelativeLayout.RIGHT_OF, R.id.iv_exitdialog_ok);

			bt_cancel.setLayoutParams(rl_params_cancel);

			LayoutParams rl_params_ok = new LayoutParams(252, 98);
			rl_params_ok.bottomMargin = 75;
			rl_params_ok.leftMargin = 45;
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bt_ok.setLayoutParams(rl_params_ok);
		} else {
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					399, 275);
			rl_exit_root.setLayoutParams(fl_params_root);

			LayoutParams rl_params_intro = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 60;

			tv_intro.setLayoutParams(rl_params_intro);
			tv_intro.setTextSize(32);

			LayoutParams rl_params_intro_next = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl_params_intro_next
					.addRule(RelativeLayout.BELOW, R.id.exitdialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 6;

			tv_intro_sec.setLayoutParams(rl_params_intro_next);
			tv_intro_sec.setTextSize(32);

			LayoutParams rl_params_cancel = new LayoutParams(168, 65);
			rl_params_cancel.bottomMargin = 50;
			rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_cancel
					.addRule(RelativeLayout.RIGHT_OF, R.id.iv_exitdialog_ok);

			bt_cancel.setLayoutParams(rl_params_cancel);

			LayoutParams rl_params_ok = new LayoutParams(168, 65);
			rl_params_ok.bottomMargin = 50;
			rl_params_ok.leftMargin = 30;
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bt_ok.setLayoutParams(rl_params_ok);
		}

		bt_ok.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					OK_LOCK = true;
				} else {
					OK_LOCK = false;
				}
			}
		});
		
		
		
		bt_cancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CANCEL_LOCK = true;
				} else {
					CANCEL_LOCK = false;
				}
			}
		});

		// A captured local copy, so these listeners close this dialog even after another
		// Dialog_Exit replaces the static field.
		final Dialog dialog = dialogBind;
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(600);
				dialog.cancel();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(601);
				dialog.cancel();
			}
		});
		
		// Called last so the key listener is active as soon as the constructor returns.
		bindkey();
	}

	public void bindkey() {

		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Logger.e("Dialog_Exit", "keycode is :"+keyCode+"!!!");
					// 4 is KEYCODE_BACK, which is handled the same as pressing cancel.
					if (keyCode==4) {
						handler.sendEmptyMessage(601);
						dialog.cancel();
						return true;
					}else if(keyCode== KeyEvent.KEYCODE_ENTER||keyCode==  KeyEvent.KEYCODE_DPAD_CENTER){
						// If neither button has focus, the key falls through to return false and
						// the dialog's default handling runs.
						if (OK_LOCK) {
							handler.sendEmptyMessage(600);
							dialog.cancel();
							return true;
						} else if (CANCEL_LOCK) {
							handler.sendEmptyMessage(601);
							dialog.cancel();
							return true;
						}
					}
				}
				// Returning false for arrows and up events lets the dialog move focus between the
				// two buttons.
				return false;
			}
		});

	}

}
