/*
 * Shows a wide rebind dialog holding a back button, a prompt image, an input area, a bind button
 * and a bottom image. Everything is laid out in pixels for one of two size classes, chosen by
 * whether Globals.HEIGHT exceeds 820. The bind button sends 900 to the caller's handler and
 * closes; the back button closes without a message. Focus moves between the two buttons through
 * D-pad keys handled by hand. Whichever button gains focus installs a key listener that makes both
 * unfocusable, then re-enables only the target before requesting focus.
 */
package com.syrerio.tv.kids.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class Dialog_PayUser_Bind {
	private Context context;
	private Activity activity;
	private Handler handler;
	private String code;
	/**
	 * Static: each construction replaces it. Every listener cancels the dialog built by its own
	 * instance.
	 */
	public static Dialog dialogBind;
	/**
	 * The instance's own dialog, used by every listener so that closing always hits the dialog
	 * this object built, not a later one in the static field.
	 */
	private Dialog ownDialog;
	private View bindView;
	private ImageView bind_back_Btn, bind_Btn,iv_payuserrebind_prompt, iv_log;
	private RelativeLayout rl_payuser_rebind_root, rl_payuserrebind_input;

	/**
	 * 集成绑定框
	 */
	public Dialog_PayUser_Bind(Context context, Activity activity,
			Handler handler) {
		// Context is kept and only tested for null before show(); activity provides the inflater
		// and owns the dialog.
		this.context = context;
		this.activity = activity;
		this.handler = handler;
		// 绑定默认的对话框样式
		bindView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_payuser_rebind, null);
		dialogBind = new Dialog(activity, R.style.dialog);
		ownDialog = dialogBind;
		Window window = dialogBind.getWindow();
		window.getWindowManager();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The large set is 1920x800 moved 170 px up, the small set 1280x520 moved 100 px up. A
		// negative y shifts the window above its default position.
		if (Globals.HEIGHT > 820) {
			lp.width = 1920;
			lp.height = 800;
			lp.x = 0; // 新位置X坐标
			lp.y = -170; // 新位置Y坐标

		} else {
			lp.width = 1280;
			lp.height = 520;
			lp.x = 0; // 新位置X坐标
			lp.y = -100; // 新位置Y坐标
		}
		window.setAttributes(lp);
		dialogBind.setContentView(bindView, lp);

		// Shown only when a context is given. After show() the window is resized to 1920x810 or
		// 1280x550, which is 10 and 30 px taller than the params given to setContentView.
		if (context != null) {
			dialogBind.show();
			if (Globals.HEIGHT > 820) {
				dialogBind.getWindow().setLayout(1920, 810);

			} else {
				dialogBind.getWindow().setLayout(1280, 550);
			}
		}

		bind_back_Btn = (ImageView) bindView
				.findViewById(R.id.payuserrebind_btn_back);
		bind_Btn = (ImageView) bindView
				.findViewById(R.id.iv_payuserrebind_logbtn);
		rl_payuser_rebind_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_payuserrebind_root);
		iv_payuserrebind_prompt = (ImageView) bindView
				.findViewById(R.id.iv_payuserrebind_prompt);
		rl_payuserrebind_input = (RelativeLayout) bindView.findViewById(R.id.rl_payuserrebind_input);
		iv_log = (ImageView) bindView.findViewById(R.id.iv_log);
		// Large values are the small ones times 3/2 with integer division, for example 14*3/2 =
		// 21, 645*3/2 = 967, 123*3/2 = 184, 79*3/2 = 118 and 531*3/2 = 796. The children chain
		// downward: back button below rl_rebind_root, prompt below the back button, input below
		// the prompt. The bind button sits to the right of rl_rebind_bg.
		if (Globals.HEIGHT > 820) {
			android.widget.FrameLayout.LayoutParams fl_params_root = new android.widget.FrameLayout.LayoutParams(
					android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 770);
			rl_payuser_rebind_root.setLayoutParams(fl_params_root);
			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.topMargin = 14 * 3 / 2;
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(
					645*3/2, 123*3/2);
			rl_params_prompt.addRule(RelativeLayout.BELOW, R.id.payuserrebind_btn_back);
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.topMargin = 30*3/2;
			iv_payuserrebind_prompt.setLayoutParams(rl_params_prompt);
			
			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_input.topMargin = 30*3/2;
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.iv_payuserrebind_prompt);
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_payuserrebind_input.setLayoutParams(rl_params_input);

			// Width 407 is given directly, close to 1.5 times the small branch's 204*4/3 = 272.
			RelativeLayout.LayoutParams rl_params_bind = new RelativeLayout.LayoutParams(
					407, 79 * 3 / 2);
			rl_params_bind.topMargin = 50 * 3 / 2;
			rl_params_bind.leftMargin = 10 * 3 / 2;
			rl_params_bind.addRule(RelativeLayout.RIGHT_OF, R.id.rl_rebind_bg);
			rl_params_bind.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bind_Btn.setLayoutParams(rl_params_bind);
			RelativeLayout.LayoutParams rl_params_log = new RelativeLayout.LayoutParams(
					531 * 3 / 2, 24 * 3 / 2);
			rl_params_log.topMargin = 51;
			rl_params_log.bottomMargin = 75;
			rl_params_log
					.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_log.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iv_log.setLayoutParams(rl_params_log);
		}

		else {
			// The small branch uses the base values, with the prompt width 480*4/3 = 640. The root
			// fills the width at 513 px tall, against 770 on the large set.
			android.widget.FrameLayout.LayoutParams fl_params_root = new android.widget.FrameLayout.LayoutParams(
					android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 513);
			rl_payuser_rebind_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			rl_params_back
					.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.topMargin = 14;
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(
					480*4/3, 123);
			rl_params_prompt.addRule(RelativeLayout.BELOW, R.id.payuserrebind_btn_back);
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.topMargin = 30;
			iv_payuserrebind_prompt.setLayoutParams(rl_params_prompt);
			
			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_input.topMargin = 30;
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.iv_payuserrebind_prompt);
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_payuserrebind_input.setLayoutParams(rl_params_input);

			RelativeLayout.LayoutParams rl_params_bind = new RelativeLayout.LayoutParams(
					204 * 4 / 3, 79);
			rl_params_bind.topMargin = 50;
			rl_params_bind.leftMargin = 10;
			rl_params_bind.addRule(RelativeLayout.RIGHT_OF, R.id.rl_rebind_bg);
			rl_params_bind.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bind_Btn.setLayoutParams(rl_params_bind);

			RelativeLayout.LayoutParams rl_params_log = new RelativeLayout.LayoutParams(
					531, 24);
			rl_params_log.topMargin = 34;
			rl_params_log.bottomMargin = 50;
			rl_params_log.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_log.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iv_log.setLayoutParams(rl_params_log);
		}

		// Closes without sending anything, unlike the bind button below.
		bind_back_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ownDialog.cancel();
			}
		});

		// 900 is sent before cancel, so the handler hears of the bind request as the dialog
		// closes.
		bind_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(900);
				ownDialog.cancel();
			}
		});
		bindkey();
	}

	/**
	 * Makes both buttons unfocusable, so the one re-enabled right after is the only focus target.
	 * The null checks cover a call made before the views are looked up.
	 */
	private void unFocusWidgets() {
		if (bind_back_Btn != null)
			bind_back_Btn.setFocusable(false);
		if (bind_Btn != null)
			bind_Btn.setFocusable(false);

	}

	/**
	 * Sets no dialog-level key listener; it wires focus listeners on the two buttons. Each focus
	 * gain installs a fresh key listener on the focused button, replacing its previous one. As a
	 * result, neither button handles keys until it has received focus once.
	 */
	public void bindkey() {
		bind_back_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					bind_Btn.setSelected(false);
					bind_Btn.setSelected(false);
					bind_back_Btn.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {

							// Only presses act; any other action returns false. Keys other than
							// back, up and down also return false, so the framework's default
							// handling, such as a click, still applies.
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {

									unFocusWidgets();// 取消所有焦点

									ownDialog.cancel();

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上键

									unFocusWidgets();

									// Up from the back button, the top control, sends 505 and
									// closes the dialog.
									handler.sendEmptyMessage(505);
									ownDialog.cancel();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键

									unFocusWidgets();

									// Down re-enables only the bind button and moves focus onto
									// it.
									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();

								} else {
									return false;
								}
							} else {
								return false;// pass on to android

							}
							return true;
						}
					});

				}

			}
		});

		bind_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					bind_back_Btn.setSelected(false);
					// Gaining focus here turns off the back button's focusability, so it cannot
					// take focus again until the up key below restores it.
					bind_back_Btn.setFocusable(false);
					bind_Btn.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {

							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									unFocusWidgets();// 取消所有焦点
									ownDialog.cancel();

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上键
									unFocusWidgets();
									bind_back_Btn.setFocusable(true);
									bind_back_Btn.requestFocus();

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键

									unFocusWidgets();

									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();

								} else {
									return false;
								}
							} else {
								return false;// pass on to android

							}
							return true;
						}
					});

				}

			}
		});
	}

}
