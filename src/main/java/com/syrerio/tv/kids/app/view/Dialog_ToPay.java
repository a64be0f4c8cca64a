/*
 * Shows a fixed-size prompt dialog with two centered text lines and an OK image. It is laid out in
 * pixels for one of two size classes, chosen by whether Globals.HEIGHT exceeds 820. The
 * constructor inflates the layout, builds the dialog and shows it when given a context, then lays
 * out the children. It then wires the OK click and a dialog key listener. Both the OK click and
 * the back key's release send 700 to the caller's handler, then cancel the dialog held in
 * ownDialog, so the caller is told of the close either way.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class Dialog_ToPay {
	/**
	 * Static: each construction replaces it. Every listener cancels the dialog built by its own
	 * instance.
	 */
	public static Dialog dialogBind;
	private Dialog ownDialog;
	private Handler handler;
	private View bindView;
	private ImageView bt_ok;
	private RelativeLayout rl_topay_root;
	private TextView intro1,intro2;
	/**
	 * The handler must be non-null, since both exits send to it. Activity provides the inflater
	 * and owns the dialog; context is only checked for null before showing.
	 */
	public Dialog_ToPay(Context context, Activity activity,final Handler handler) {
		// 绑定默认的对话框样式
		this.handler=handler;
		bindView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_topay,null);
		dialogBind = new Dialog(activity,R.style.dialog);
		ownDialog = dialogBind;
		Window window = dialogBind.getWindow();
		window.getWindowManager();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Values above 820 take the large set, about 1.5 times the small one. A Globals.HEIGHT of
		// 1080 gives a 598x412 window, and 720 gives 399x275.
		if(Globals.HEIGHT>820){
			lp.width=598;
			lp.height=412;
			lp.x = 0; // 新位置X坐标  
	        lp.y = 0;  
		}
		else {
			lp.width=399;
			lp.height=275;
			lp.x = 0; // 新位置X坐标  
	        lp.y = 0;  
		}

		window.setAttributes(lp);
		dialogBind.setContentView(bindView,lp);
		
		// With a null context the dialog is built and wired but not shown. setLayout after show()
		// resizes the window to the same size as the params.
		if (context != null) {
			dialogBind.show();
			if(Globals.HEIGHT>820){
			dialogBind.getWindow().setLayout(598,412);
			}
			else {
				dialogBind.getWindow().setLayout(399,275);
			}
		}
		bt_ok = (ImageView) bindView.findViewById(R.id.iv_topaydialog_ok);
		
		rl_topay_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_topaydialog_root);
		intro1 = (TextView) bindView.findViewById(R.id.topaydialog_btn_intro1);
		intro2 = (TextView) bindView.findViewById(R.id.topaydialog_btn_intro2);
		if(Globals.HEIGHT>820){
			android.widget.FrameLayout.LayoutParams fl_params_root =new android.widget.FrameLayout.LayoutParams(
					598, 412);
			rl_topay_root
					.setLayoutParams(fl_params_root);
			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 90 ;
			intro1.setLayoutParams(rl_params_intro);
			intro1.setTextSize(32f);
			
			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro_next.addRule(RelativeLayout.BELOW, R.id.topaydialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 9;
			intro2.setLayoutParams(rl_params_intro_next);
			intro2.setTextSize(32f);
			
			
			RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
					252,98);
			rl_params_ok.bottomMargin = 75;
			rl_params_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);
		}
		
		else{

			android.widget.FrameLayout.LayoutParams fl_params_root =new android.widget.FrameLayout.LayoutParams(
					399, 275);
			rl_topay_root
					.setLayoutParams(fl_params_root);
			
			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 60 ;
			intro1.setLayoutParams(rl_params_intro);
			intro1.setTextSize(32f);
			
			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro_next.addRule(RelativeLayout.BELOW, R.id.topaydialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 6;
			intro2.setLayoutParams(rl_params_intro_next);
			intro2.setTextSize(32f);

			
			RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
					168, 65);
			rl_params_ok.bottomMargin = 50;
			rl_params_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);		
			}
		
		// Sends 700 before cancel, so the handler hears of the close as the dialog goes.
		bt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(700);
				ownDialog.cancel();
			}
		});
		
		 bindkey();
	}
	/**
	 * Reads the static dialogBind, so it binds the most recently built dialog; the constructor
	 * calls it straight after building its own. The listener cancels ownDialog rather than the
	 * static field.
	 */
	public void bindkey(){

		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {	

				// only the release of the back key is consumed
				if (event.getAction() != KeyEvent.ACTION_DOWN
						&& event.getAction() == KeyEvent.ACTION_UP && keyCode ==KeyEvent.KEYCODE_BACK){
					handler.sendEmptyMessage(700);
				    ownDialog.cancel();
				    return true;
				}
				
				// Every other event, including the back key's press, is left to the dialog's
				// default handling.
				return false; 
			}       	
	    });
		
   }
  
	
	
}
