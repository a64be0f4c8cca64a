/*
 * Shows a dialog where the user enters a code that is sent to the server; on success the returned
 * user id and name become the current user, and the current code is shown at the top. The
 * constructor inflates the layout, sizes the window and each view for one of two screen heights,
 * shows the dialog and wires the click listeners. loginDialog then sets up D-pad focus handling in
 * which the edit field, the back button and the bind button take turns being the only focusable
 * widget. Pressing the bind button passes the trimmed code to getBind, which queries the server on
 * a worker thread, records statistics, saves a successful result to Globals and SharedPreferences,
 * and reports back through mhandler and the caller's Handler.
 */
package com.syrerio.tv.kids.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.PlayerActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.BindUser;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.layout.syrerioEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance builds and shows its dialog inside the constructor, so creating one is enough to
 * display it; there is no separate show call.
 */
public class DialogLogin_ReBind {

	private Context context;
	private Activity activity;

	private InputMethodManager imm;
	private syrerioEditText idencode_Et;
	/**
	 * Static, so every new instance overwrites it, and the listeners of all instances cancel
	 * whichever dialog was created last.
	 */
	public static Dialog redialogBind;// 登陆dialog
	private SharedPreferences sp;
	private String oricode;
	private ImageView bind_back_Btn;
	private ImageView bind_Btn;

	/**
	 * Set from the field on each bind-button click and read later by the worker thread in getBind
	 * and by mhandler case 3, so both use the value from the latest click.
	 */
	private String code; // Id

	private ImageView bind_errorinfo;
	private Handler handler;
	private boolean isEditTextGetFocus = false;
	private boolean isBackButtonGetFocus = false;
	private boolean isBindButtonGetFocus = false;

	/**
	 * Checked only in the bind button's key listener: while true, the next key-down there is
	 * consumed and clears it.
	 */
	private boolean NEXT_LOCK = false;
	private View rebindView;
	private TextView rebind_text_prompt;
	private RelativeLayout rl_rebind_root;
	private ImageView iv_rebind_prompt;
	private RelativeLayout rl_rebind_input;
	private RelativeLayout rl_rebind_bg;
	private ImageView iv_rebind_error;
	private ImageView iv_conn;

	public DialogLogin_ReBind(Context context, Activity activity,
			SharedPreferences sp, Handler handler, String oricode) {
		this.context = context;
		this.activity = activity;
		this.sp = sp;
		this.handler = handler;
		this.oricode = oricode;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		LayoutInflater bind_inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rebindView = bind_inflater.inflate(R.layout.dialog_rebind, null);
		redialogBind = new Dialog(activity,
				R.style.dialog);

		Window win = redialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// Heights above 820 use the larger layout; for example a height of 1080 gives a 1920 by
		// 800 window moved up 170 pixels, while 720 gives 1280 by 520 moved up 100.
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

		win.setAttributes(params);
		// Passing the same params to setContentView sizes the root view to match the window.
		redialogBind.setContentView(rebindView, params);

		// The dialog is shown before the views are looked up and resized; the setLayoutParams
		// calls below still take effect because each one requests a new layout.
		if (context != null) {
			redialogBind.show();
			// After show the window is resized again, slightly taller than the params above (810
			// instead of 800, 550 instead of 520).
			if (Globals.HEIGHT > 820) {
				redialogBind.getWindow().setLayout(1920, 810);
			} else {
				redialogBind.getWindow().setLayout(1280, 550);
			}
		}

		// 空间赋值
		idencode_Et = (com.syrerio.tv.kids.widget.layout.syrerioEditText) rebindView
				.findViewById(R.id.et_rebind_name);
		bind_back_Btn = (ImageView) rebindView
				.findViewById(R.id.rebind_btn_back);
		bind_Btn = (ImageView) rebindView.findViewById(R.id.iv_rebind_logbtn);
		bind_errorinfo = (ImageView) rebindView
				.findViewById(R.id.iv_rebind_error);

		rebind_text_prompt = (TextView) rebindView
				.findViewById(R.id.tv_rebind_code);
		// The current code is placed inside HTML so that it renders in orange after the fixed
		// label.
		rebind_text_prompt.setText(Html
				.fromHtml("您现在的帐户ID: <font color=#FF8406>" + oricode + "</font>"));
		rl_rebind_root = (RelativeLayout) rebindView
				.findViewById(R.id.rl_rebind_root);
		iv_rebind_prompt = (ImageView) rebindView
				.findViewById(R.id.iv_rebind_prompt);
		rl_rebind_input = (RelativeLayout) rebindView
				.findViewById(R.id.rl_rebind_input);
		rl_rebind_bg = (RelativeLayout) rebindView
				.findViewById(R.id.rl_rebind_bg);
		iv_rebind_error = (ImageView) rebindView
				.findViewById(R.id.iv_rebind_error);
		iv_conn = (ImageView) rebindView.findViewById(R.id.iv_rebind_conn);

		// 屏幕适配
		if (Globals.HEIGHT > 820) {// 1080P
			// Every size and margin below is set in pixels, and each view is stacked BELOW the
			// previous one by id (root, back button, code label, prompt image, input row, error
			// image, connection image), so these ids must stay in the layout.
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 770);
			rl_rebind_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.topMargin = 21;
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_code = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
			rl_params_code.topMargin = 15;
			rl_params_code.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_code.addRule(RelativeLayout.BELOW, R.id.rebind_btn_back);
			rebind_text_prompt.setTextSize(30);
			rebind_text_prompt.setLayoutParams(rl_params_code);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(
					1005, 136);
			rl_params_prompt.topMargin = 30;
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.addRule(RelativeLayout.BELOW,
					R.id.tv_rebind_code);
			iv_rebind_prompt.setLayoutParams(rl_params_prompt);

			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 91);
			rl_params_input.topMargin = 75;
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_input.addRule(RelativeLayout.BELOW,
					R.id.iv_rebind_prompt);
			rl_rebind_input.setLayoutParams(rl_params_input);

			RelativeLayout.LayoutParams rl_params_bindbg = new RelativeLayout.LayoutParams(
					570, 100);
			rl_params_bindbg.leftMargin = 30;
			rl_params_bindbg.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_rebind_bg.setLayoutParams(rl_params_bindbg);

			// The edit field is pinned to the bottom-left of the input row with a 45 pixel inset;
			// its settings are the same in both branches.
			RelativeLayout.LayoutParams rl_params_et = new RelativeLayout.LayoutParams(
					570, 90);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl_params_et.leftMargin = 45;
			idencode_Et.setEms(10);
			idencode_Et.setHint(R.string.bind_text);
			idencode_Et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			idencode_Et.setSingleLine(true);
			idencode_Et.setTextSize(36);
			idencode_Et.setLayoutParams(rl_params_et);

			RelativeLayout.LayoutParams rl_params_error = new RelativeLayout.LayoutParams(
					612, 33);
			rl_params_error.topMargin = 10;
			rl_params_error.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_error.addRule(RelativeLayout.BELOW,
					R.id.rl_rebind_input);
			iv_rebind_error.setLayoutParams(rl_params_error);

			RelativeLayout.LayoutParams rl_params_conn = new RelativeLayout.LayoutParams(
					769, 36);
			rl_params_conn.topMargin = 30;
			rl_params_conn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_conn.addRule(RelativeLayout.BELOW,
					R.id.iv_rebind_error);
			iv_conn.setLayoutParams(rl_params_conn);

		} else {// 720P
			// The smaller layout uses about two thirds of the larger sizes (root height 770
			// becomes 513, prompt 1005 by 136 becomes 670 by 91) and leaves the input row and its
			// background with their layout-file parameters.
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 513);
			rl_rebind_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.topMargin = 14;
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_rebind_root);
			bind_back_Btn.setLayoutParams(rl_params_back);

			RelativeLayout.LayoutParams rl_params_code = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
			rl_params_code.topMargin = 10;
			rl_params_code.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_code.addRule(RelativeLayout.BELOW, R.id.rebind_btn_back);
			rebind_text_prompt.setTextSize(30);
			rebind_text_prompt.setLayoutParams(rl_params_code);

			RelativeLayout.LayoutParams rl_params_prompt = new RelativeLayout.LayoutParams(
					670, 91);
			rl_params_prompt.topMargin = 20;
			rl_params_prompt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_prompt.addRule(RelativeLayout.BELOW,
					R.id.tv_rebind_code);
			iv_rebind_prompt.setLayoutParams(rl_params_prompt);

			RelativeLayout.LayoutParams rl_params_et = new RelativeLayout.LayoutParams(
					570, 90);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl_params_et.leftMargin = 45;
			idencode_Et.setEms(10);
			idencode_Et.setHint(R.string.bind_text);
			idencode_Et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			idencode_Et.setSingleLine(true);
			idencode_Et.setTextSize(36);
			idencode_Et.setLayoutParams(rl_params_et);

			RelativeLayout.LayoutParams rl_params_error = new RelativeLayout.LayoutParams(
					408, 22);
			rl_params_error.topMargin = 10;
			rl_params_error.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_error.addRule(RelativeLayout.BELOW,
					R.id.rl_rebind_input);
			iv_rebind_error.setLayoutParams(rl_params_error);

			RelativeLayout.LayoutParams rl_params_conn = new RelativeLayout.LayoutParams(
					531, 24);
			rl_params_conn.topMargin = 20;
			rl_params_conn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_conn.addRule(RelativeLayout.BELOW,
					R.id.iv_rebind_error);
			iv_conn.setLayoutParams(rl_params_conn);
		}

		isBackButtonGetFocus = idencode_Et.isFocused();
		isBindButtonGetFocus = bind_Btn.isFocused();
		isEditTextGetFocus = idencode_Et.isFocused();

		// 返回
		bind_back_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exact class is compared, so a subclass of PlayerActivity does not receive
				// message 700.
				if (context.getClass() == PlayerActivity.class) {
					handler.sendEmptyMessage(700);
				}
				redialogBind.cancel();
			}
		});

		// 登录按钮
		bind_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is read once here, so the worker thread in getBind uses this value and
				// not later edits to the field.
				code = idencode_Et.getText().toString().trim();
				// Hides any earlier error image before the new attempt.
				mhandler.sendEmptyMessage(2);
				// Without a network the caller's handler gets 134 and no request is made; getBind
				// repeats the check on its own thread.
				if (!Utils.checkNetworkConnection(context)) {
					handler.sendEmptyMessage(134);
				} else {
					getBind();
				}
			}
		});
		
		loginDialog();

	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs this object;
	 * messages sent from the worker in getBind are therefore handled on that thread, not on the
	 * worker.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 shows the error image after a failed bind and 2 hides it before a new
			// attempt; both also ask the activity window to keep the soft keyboard hidden.
			case 1:
				bind_errorinfo.setVisibility(View.VISIBLE);
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				break;
			case 2:
				bind_errorinfo.setVisibility(View.INVISIBLE);
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				break;
			case 3:
				// Message 3 is sent after a successful bind and copies the submitted code into
				// Globals.
				Globals.SyreRioUserCode = code;
				break;
			}
		}
	};

	/**
	 * Makes all four widgets unfocusable; callers then make one of them focusable and request
	 * focus on it, so default D-pad navigation cannot land on the others.
	 */
	public void unFocusWeiget() {
		idencode_Et.setFocusable(false);
		bind_back_Btn.setFocusable(false);
		bind_Btn.setFocusable(false);
		bind_errorinfo.setFocusable(false);
	}

	/**
	 * Called once at the end of the constructor. Each widget's key listener is installed inside
	 * that widget's focus listener, so the listener exists only after the widget gains focus and
	 * is replaced each time it gains focus again.
	 */
	public void loginDialog() {

		idencode_Et.setFocusable(true);
		// Focus is requested here, before the focus listener is attached below, so this first
		// focus gain does not run that listener.
		idencode_Et.requestFocus();
		idencode_Et.setSelected(true);
		idencode_Et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// DONE and GO toggle the soft keyboard closed and move focus to the bind button;
				// NEXT moves focus the same way without touching the keyboard. Returning false
				// lets the editor's default action also run.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_GO)) {
					// 关闭软键盘
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

					System.out.println("完成建触发");
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);
					bind_back_Btn.setSelected(false);
					bind_back_Btn.setFocusable(false);
					bind_Btn.setFocusable(true);
					bind_Btn.requestFocus();
					bind_Btn.setSelected(true);

					Globals.KEYBOARD_LOCK = false;

				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);
					bind_back_Btn.setSelected(false);
					bind_back_Btn.setFocusable(false);
					bind_Btn.setFocusable(true);
					bind_Btn.requestFocus();
					bind_Btn.setSelected(true);

					Globals.KEYBOARD_LOCK = false;

				}
				return false;
			}
		});

		idencode_Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On gaining focus the two buttons are made unfocusable and a new key listener
				// replaces any earlier one; on losing focus only the keyboard lock is cleared.
				if (hasFocus) {

					// Button取消焦点
					bind_Btn.setSelected(false);
					bind_Btn.setFocusable(false);
					bind_back_Btn.setSelected(false);
					bind_back_Btn.setFocusable(false);

					Globals.KEYBOARD_LOCK = false;

					Logger.e("DialogLogin_Bind", "idencode_Et_hasFocus");

					idencode_Et.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Only Back is reported as handled; other keys return false, so the
							// edit field still receives them for typing and cursor movement.
							boolean handle = false;

							// KEYBOARD_LOCK is raised by ENTER or the centre key on the field.
							// While it stays true, every key-down here but Back is ignored and
							// returns false, leaving the keys to the soft keyboard. The editor
							// action, any focus change and the back keys reset it.
							if (event.getAction() == KeyEvent.ACTION_DOWN
									&& (!Globals.KEYBOARD_LOCK || keyCode == KeyEvent.KEYCODE_BACK)) {
								switch (keyCode) {
								// Up moves focus to the back button, whose focus listener then
								// takes over key handling.
								case KeyEvent.KEYCODE_DPAD_UP:
									idencode_Et.setSelected(false);
									idencode_Et.setFocusable(false);
									bind_back_Btn.setFocusable(true);
									bind_back_Btn.requestFocus();
									bind_back_Btn.setSelected(true);

									break;
								case KeyEvent.KEYCODE_DPAD_RIGHT:
									// Right clears every widget and then gives focus to the bind
									// button.
									unFocusWeiget();
									idencode_Et.setSelected(false);
									idencode_Et.setFocusable(false);
									bind_back_Btn.setSelected(false);
									bind_back_Btn.setFocusable(false);

									Globals.KEYBOARD_LOCK = false;

									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();
									bind_Btn.setSelected(true);

									break;
								case KeyEvent.KEYCODE_ENTER:

								case KeyEvent.KEYCODE_DPAD_CENTER:// ok,GO,确定按键

									// 键盘显示标志
									Globals.KEYBOARD_LOCK = true;

									break;
								case KeyEvent.KEYCODE_DPAD_DOWN:

									break;
								case KeyEvent.KEYCODE_DPAD_LEFT:

									break;
								case KeyEvent.KEYCODE_BACK:
									// Back cancels the dialog first, then still moves focus to the
									// bind button, and is consumed so it does not also reach the
									// dialog's own Back handling.
									unFocusWeiget();
									if (context.getClass() == PlayerActivity.class) {
										handler.sendEmptyMessage(700);
									}
									redialogBind.cancel();

									bind_Btn.setFocusable(true);
									bind_Btn.requestFocus();
									bind_Btn.setSelected(true);

									Globals.KEYBOARD_LOCK = false;

									handle = true;
									break;
								case KeyEvent.KEYCODE_HOME:

									break;

								default:
								}
							}
							return handle;
						}
					});
				} else {
					Globals.KEYBOARD_LOCK = false;
				}
			}
		});

		bind_back_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Logger.e("DialogLogin_Bind", "bind_back_Btn_hasFocus");

					// Button取消焦点
					bind_Btn.setSelected(false);
					bind_Btn.setFocusable(false);
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);

					Globals.KEYBOARD_LOCK = false;

					bind_back_Btn.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							boolean handle = false;

							// Unlike the field's listener, this one does not check the keyboard
							// lock.
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP:
									// Up closes the dialog: message 400 goes to the caller's
									// handler only when USER_STATUS is 6, 8 or 9, and 505 is sent
									// in every case.
									if (Globals.USER_STATUS == 6
											|| Globals.USER_STATUS == 9
											|| Globals.USER_STATUS == 8) {
										handler.sendEmptyMessage(400);
									}
									handler.sendEmptyMessage(505);
									redialogBind.cancel();

									handle = true;
									break;
								case KeyEvent.KEYCODE_DPAD_RIGHT:

									break;
								// Enter and centre are not handled here, so the view's default
								// handling fires the click listener set in the constructor.
								case KeyEvent.KEYCODE_ENTER:

								case KeyEvent.KEYCODE_DPAD_CENTER:// ok,GO,确定按键
									break;
								case KeyEvent.KEYCODE_DPAD_DOWN:
									// Down returns focus to the edit field, which runs its focus
									// listener and reinstalls its key listener.
									unFocusWeiget();
									idencode_Et.setFocusable(true);
									idencode_Et.requestFocus();
									idencode_Et.setSelected(true);

									handle = true;
									break;
								case KeyEvent.KEYCODE_DPAD_LEFT:

									break;
								case KeyEvent.KEYCODE_BACK:
									// As in the click listener, message 700 is sent only for a
									// PlayerActivity context, and then the dialog is cancelled.
									if (context.getClass() == PlayerActivity.class) {
										handler.sendEmptyMessage(700);
									}
									redialogBind.cancel();
									Globals.KEYBOARD_LOCK = false;

									handle = true;
									break;
								case KeyEvent.KEYCODE_HOME:

									break;

								default:
								}
							}
							return handle;
						}
					});

				}
			}
		});

		bind_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Same pattern as the other two widgets: the back button and the field become
				// unfocusable and a new key listener is installed for this button.
				if (hasFocus) {

					// Button取消焦点
					bind_back_Btn.setSelected(false);
					bind_back_Btn.setFocusable(false);
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);

					Globals.KEYBOARD_LOCK = false;

					Logger.e("DialogLogin_Bind", "bind_back_Btn_hasFocus");

					bind_Btn.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							boolean handle = false;

							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								// A pending NEXT_LOCK swallows exactly one key-down of any key
								// code, Back included.
								if (NEXT_LOCK == true) {
									NEXT_LOCK = false;
									handle = true;
								} else {
									switch (keyCode) {
									case KeyEvent.KEYCODE_DPAD_UP:
										unFocusWeiget();
										bind_back_Btn.setFocusable(true);
										bind_back_Btn.requestFocus();
										bind_back_Btn.setSelected(true);
										break;
									case KeyEvent.KEYCODE_DPAD_RIGHT:

										break;
									// Enter and centre fall through to default handling, which
									// fires the bind click listener.
									case KeyEvent.KEYCODE_ENTER:

									case KeyEvent.KEYCODE_DPAD_CENTER:// ok,GO,确定按键

										break;
									case KeyEvent.KEYCODE_DPAD_DOWN:

										break;
									case KeyEvent.KEYCODE_DPAD_LEFT:
										// Left gives focus back to the edit field and clears the
										// keyboard lock so the field accepts navigation keys
										// again.
										unFocusWeiget();
										idencode_Et.setFocusable(true);
										idencode_Et.requestFocus();
										idencode_Et.setSelected(true);

										Globals.KEYBOARD_LOCK = false;
										break;
									case KeyEvent.KEYCODE_BACK: // 返回键

										if (context.getClass() == PlayerActivity.class) {
											handler.sendEmptyMessage(700);
										}
										redialogBind.cancel();
										Globals.KEYBOARD_LOCK = false;
										handle = true;
										break;
									case KeyEvent.KEYCODE_HOME:

										break;

									default:
									}

								}
							}
							return handle;
						}
					});

				}
			}
		});

	}

	private void getBind() {
		// Each call starts its own thread, which reads the code field when it runs.
		new Thread(new Runnable() {

			@Override
			public void run() {

				BindUser bind = new BindUser();
				bind.setCode(code);
				// Only the code is sent; the device id is left null.
				bind.setDid(null);

				if (!Utils.checkNetworkConnection(context)) {
					handler.sendEmptyMessage(134);
					return;
				} else {
					// The result of LoadData is cast to BindUser; null means there is no usable
					// response and is handled in the last branch.
					bind = (BindUser) new Load().LoadData(bind);
				}

				if (bind != null) {
					int status = bind.getStatus();
					// Status 1 or 3 counts as success; any other status takes the failure branch
					// and logs result 2.
					if (status == 1 || status == 3) {
						// parseLong requires the returned user id to be a decimal number that fits
						// in a long; otherwise it throws on this worker thread and none of the
						// steps below run.
						Globals.syreRioUserId = Long.parseLong(bind.getUserId());
						Globals.syrerioUserName = bind.getUserName();
						// 统计
						Map<String, String> map = new HashMap<String, String>();
						map.put("userID",
								Globals.syreRioUserId + "");
						map.put("deviceID", Globals.deviceID);
						map.put("Channel",
								"XiaoMiTV-ValidationCode");
						map.put("result", 1 + "");
						Utils.addStatistics(
								context.getApplicationContext(),
								"channel", "XiaoMiTV-ValidationCode",
								map);
						// commit blocks until the values are written; running it on the worker
						// keeps that wait off the constructing thread.
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("SyreRioUserCode", code);
						ed.putLong("syreRioUserId",
								Globals.syreRioUserId);
						ed.putString("syreRioUserName",
								Globals.syrerioUserName);// 保存username
						ed.commit();

						// The caller's handler gets 3 before mhandler does; if both share a
						// looper, the caller processes its message before Globals.SyreRioUserCode
						// is updated.
						handler.sendEmptyMessage(3);
						mhandler.sendEmptyMessage(3);
						redialogBind.cancel();
					} else {
						// The error image is shown through mhandler because this code runs on the
						// worker thread.
						mhandler.sendEmptyMessage(1);

						Map<String, String> map = new HashMap<String, String>();
						// The user id logged on failure is whatever Globals already held, not a
						// value from this response.
						map.put("userID",
								Globals.syreRioUserId + "");
						map.put("deviceID", Globals.deviceID);
						map.put("Channel",
								"XiaoMiTV-ValidationCode");
						map.put("result", 2 + "");
						Utils.addStatistics(
								context.getApplicationContext(),
								"channel", "XiaoMiTV-ValidationCode",
								map);
					}

				} else {
					// A null result shows the same error image as a rejected code; only the logged
					// result value differs.
					mhandler.sendEmptyMessage(1);

					Map<String, String> map = new HashMap<String, String>();
					map.put("userID",
							Globals.syreRioUserId + "");
					map.put("deviceID", Globals.deviceID);
					map.put("Channel",
							"XiaoMiTV-ValidationCode");
					map.put("result", "无效码");
					Utils.addStatistics(
							context.getApplicationContext(),
							"channel", "XiaoMiTV-ValidationCode",
							map);
				}
			}
		}).start();
	}
}
