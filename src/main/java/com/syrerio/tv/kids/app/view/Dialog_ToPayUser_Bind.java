/*
 * Builds and shows a full-width dialog, sized by screen height, with a back button and a bind
 * button, and reports the user's choice to the caller's Handler as integer message codes. The
 * constructor inflates the layout, sizes the window, shows it, resizes the child views for one of
 * two screen classes, attaches click listeners and then calls bindkey. bindkey adds D-pad and Back
 * handling on top of the clicks. The two buttons share one focus rule: only one of them is
 * focusable after each D-pad move.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class Dialog_ToPayUser_Bind {
	/**
	 * Static, so every new instance overwrites it. Every listener closes the dialog built by its
	 * own instance.
	 */
	public  static Dialog					dialogBind;
	private Dialog ownDialog;

	/**
	 * Receives the codes this dialog sends from bindkey: 505 when Up is pressed on the back
	 * button. The bind click uses the constructor's handler argument, which is the same object, to
	 * send 901.
	 */
	private Handler							handler;

	private View							bindView;

	private ImageView						bind_back_Btn;

	private ImageView						bind_Btn;

	private RelativeLayout					rl_topayuserrebind_root;
	private ImageView						iv_topayuserrebind_prompt;
	private RelativeLayout					rl_topayuserrebind_input;
	private ImageView						topayuserrebind_params_log;
	
	private String							code;

	/**
	 * The mainActivity supplies both the inflater and the dialog's owner window. The context
	 * argument only decides whether the dialog is shown: with null, the views are still sized and
	 * wired but the dialog stays hidden.
	 */
	public Dialog_ToPayUser_Bind(Context context, final Activity mainActivity, final Handler handler) {
		this.handler = handler;

		LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bindView = (View) inflater.inflate(R.layout.dialog_topayuser_rebind, null);

		dialogBind = new Dialog(mainActivity, R.style.dialog);
		ownDialog = dialogBind;
		Window windowBind = dialogBind.getWindow();
		windowBind.getWindowManager();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Globals.HEIGHT above 820 selects the large set. For example, HEIGHT 1080 gives 1920x800
		// with y -170, and HEIGHT 720 gives 1280x520 with y -100. The negative y moves the window
		// above the centre.
		if (Globals.HEIGHT > 820) {
			params.width = 1920;
			params.height = 800;
			params.x = 0;
			params.y = -170;
		} else {
			params.width = 1280;
			params.height = 520;
			params.x = 0;
			params.y = -100;
		}
		windowBind.setAttributes(params);
		// The same params object also becomes the content view's layout params, so the content
		// takes these width and height values.
		dialogBind.setContentView(bindView, params);

		// 显示对话框
		if (context != null) {
			dialogBind.show();
			// After show, setLayout replaces the window size with 1920x810 or 1280x550, which is
			// slightly taller than the params set above. The y offset from setAttributes still
			// applies.
			if (Globals.HEIGHT > 820) {
				dialogBind.getWindow().setLayout(1920, 810);
			} else {
				dialogBind.getWindow().setLayout(1280, 550);
			}
		}
		bind_back_Btn = (ImageView) bindView.findViewById(R.id.topayuserrebind_btn_back);
		bind_Btn = (ImageView) bindView.findViewById(R.id.iv_topayuserrebind_logbtn);
		rl_topayuserrebind_root = (RelativeLayout) bindView.findViewById(R.id.rl_topayuserrebind_root);
		iv_topayuserrebind_prompt = (ImageView) bindView.findViewById(R.id.iv_topayuserrebind_prompt);
		rl_topayuserrebind_input = (RelativeLayout) bindView.findViewById(R.id.rl_topayuserrebind_input);
		topayuserrebind_params_log = (ImageView) bindView.findViewById(R.id.topayuserrebind_params_log);

		// The small branch uses about two thirds of each large value: root height 770 becomes 513,
		// margin 21 becomes 14, and the 796x36 image becomes 531x24.
		if (Globals.HEIGHT > 820) {
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 770);
			rl_topayuserrebind_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the back button under the view with id rl_rebind_root in the inflated layout.
			// The prompt is placed below the back button, and the input block below the prompt, so
			// they stack in that order.
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.topMargin = 21;
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_prompt.addRule(RelativeLayout.BELOW, R.id.topayuserrebind_btn_back);
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.topMargin = 45;
			iv_topayuserrebind_prompt.setLayoutParams(rl_params_prompt);

			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_input.topMargin = 30;
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.iv_topayuserrebind_prompt);
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_topayuserrebind_input.setLayoutParams(rl_params_input);

			// Fixed-size image pinned to the parent's bottom edge. Its bottom margin of 75, or 50
			// in the small branch, sets the gap under it.
			RelativeLayout.LayoutParams rl_params_log = new RelativeLayout.LayoutParams(796, 36);
			rl_params_log.topMargin = 51;
			rl_params_log.bottomMargin = 75;
			rl_params_log.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_log.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			topayuserrebind_params_log.setLayoutParams(rl_params_log);
		} else {
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 513);
			rl_topayuserrebind_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.topMargin = 14;
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_prompt.addRule(RelativeLayout.BELOW, R.id.topayuserrebind_btn_back);
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.topMargin = 30;
			iv_topayuserrebind_prompt.setLayoutParams(rl_params_prompt);

			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_input.topMargin = 20;
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.iv_topayuserrebind_prompt);
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_topayuserrebind_input.setLayoutParams(rl_params_input);

			RelativeLayout.LayoutParams rl_params_log = new RelativeLayout.LayoutParams(531, 24);
			rl_params_log.topMargin = 34;
			rl_params_log.bottomMargin = 50;
			rl_params_log.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_log.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			topayuserrebind_params_log.setLayoutParams(rl_params_log);
		}
		bind_back_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ownDialog.cancel();
			}
		});
		// Queues 901 on the handler before cancelling. The message is handled on a later loop
		// pass, after this click returns.
		bind_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(901);
				ownDialog.cancel();
			}
		});
		// Must run after both buttons are found above, because the focus listeners it attaches
		// read those fields.
		bindkey();

	}

	/**
	 * Clears focusability on both buttons. Each caller then turns exactly one back on, so default
	 * focus search cannot land on the other button.
	 */
	private void unFocusedWidget() {
		bind_back_Btn.setFocusable(false);
		bind_Btn.setFocusable(false);
	}

	/**
	 * Installs no key listener right away. Each button gets its key listener only when it gains
	 * focus, and a new listener replaces the old one on every later focus gain. Key events that
	 * are not consumed fall through to the dialog's default handling, including the dialog's own
	 * Back handling.
	 */
	public void bindkey() {

		bind_back_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {

					bind_back_Btn.setOnKeyListener(new View.OnKeyListener() {
						public boolean onKey(View arg0, int keyCode, KeyEvent event) {
							// Only ACTION_DOWN of Back, Up or Down is consumed. Key-up events and
							// any other key return false.
							boolean keyConsumed = true;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									unFocusedWidget();
									ownDialog.cancel();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上
									// Up on the back button closes the dialog and sends 505.
									// Nothing else in this class sends that code.
									unFocusedWidget();
									handler.sendEmptyMessage(505);
									ownDialog.cancel();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下
									// Down moves focus to the bind button. Focusability is
									// restored before requestFocus, which would fail on a
									// non-focusable view.
									unFocusedWidget();
									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();
								}else{
									keyConsumed = false;
								}
							}else{	
								keyConsumed = false;
							}
							return keyConsumed;

						}
					});

				}
			}
		});
		bind_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {

					// On the bind button, Up returns focus to the back button, and Down re-focuses
					// the bind button itself. Either way, exactly one button stays focusable.
					bind_Btn.setOnKeyListener(new View.OnKeyListener() {
						public boolean onKey(View arg0, int keyCode, KeyEvent event) {
							boolean keyConsumed = true;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									unFocusedWidget();
									ownDialog.cancel();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上
									unFocusedWidget();
									bind_back_Btn.setFocusable(true);
									bind_back_Btn.requestFocus();
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下
									unFocusedWidget();
									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();
								}else{
									keyConsumed = false;
								}
							}else{	
								keyConsumed = false;
							}
							return keyConsumed;

						}
					});

				}
			}
		});

	}

}
