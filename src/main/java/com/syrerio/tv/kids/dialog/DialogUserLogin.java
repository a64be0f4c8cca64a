/*
 * Shows a modal sign-in dialog, driven by a TV-style remote, that switches between a login form
 * and a registration form inside one inflated layout. The constructor inflates and sizes the
 * dialog, picks the starting form from Globals.syreRioUserId, and installs focus listeners. Each
 * focus listener attaches a D-pad key listener to its view, so focus moves only along hand-wired
 * paths built from unfoucus and getFoucus. Submitting, by key or by click, validates the input and
 * hands the credentials to a background thread on Utils.getPool(). The thread replies through the
 * private handler, which closes the dialog and shows the outcome; when the network check fails,
 * code 201 goes to the caller's handler instead.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.thread.getUserInfoThread;
import com.syrerio.tv.kids.thread.userLoginThread;
import com.syrerio.tv.kids.thread.userRegisterThread;
import com.syrerio.tv.kids.utils.MyUtil;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.syrerioEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogUserLogin {
	private Activity mActivity;
	/**
	 * Agreement flag for registration. It starts true in the constructor and is flipped by Enter
	 * or D-pad center on the check box; register() starts its thread only while it is true.
	 */
	private boolean isCheck;
	private Dialog dialogBind;
	/**
	 * Holds the last started worker. dismissDialog clears these references but does not stop a
	 * thread that is already running.
	 */
	private userRegisterThread registerThread;
	private userLoginThread loginThread;

	private syrerioEditText register_input_username;
	private syrerioEditText register_input_password;
	private syrerioEditText register_double_input_password;
	private ImageView register_btn_login;
	private ImageView btn_register;
	private CheckBox checkBox;

	private ImageView login_btn_register;
	private ImageView btn_login;
	private syrerioEditText login_input_username;
	private syrerioEditText login_input_password;

	private LinearLayout login_layout;
	private LinearLayout register_layout;

	private TextView register_username_prompt;
	private TextView register_password_prompt;
	private TextView register_double_password_prompt;
	private TextView login_username_prompt;
	private TextView login_password_prompt;

	private static final int SUCCESS = 0x64;
	private static final int FAIL = 0x65;

	/**
	 * Handler supplied by the caller. This class sends it only what code 201, whenever a network
	 * check fails.
	 */
	private Handler mHandler;

	/**
	 * Receives replies from the login, register and user-info threads. Every message closes the
	 * dialog first, so the dialog is gone as soon as any worker answers. For what 1 and 3 the
	 * toast text is msg.obj when it is present, otherwise a fixed text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog();
			switch (msg.what) {
			case 1:
				String mSuccess = "完善用户信息成功...";
				if (msg.obj != null) {
					mSuccess = msg.obj.toString();
				}
				Toast.makeText(mActivity, mSuccess, Toast.LENGTH_SHORT).show();
				// After a success, fetches user info on the pool with this same handler and code
				// 2, so that reply comes back here as the case 2 toast. By then dialogBind is
				// already null, and dismissDialog checks for that.
				Utils.getPool().submit(
						new getUserInfoThread(handler, mActivity, 2));
				break;
			case 2:
				if (mActivity != null) {
					Toast.makeText(mActivity, "付费用户信息更新完成......",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				String mFailure = "完善用户信息失败...";
				if (msg.obj != null) {
					mFailure = msg.obj.toString();
				}
				Toast.makeText(mActivity, mFailure, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Building the object shows the dialog at once; no separate show call is needed. init must run
	 * before setonFocusChange because the listeners are attached to the views that init looks up.
	 */
	public DialogUserLogin(Activity mActivity, Handler mHandler) {
		this.mActivity = mActivity;
		this.mHandler = mHandler;
		MyUtil.px2dip(mActivity, 33.0F);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent view; the window size comes from dialogParam, which is passed
		// to setContentView below.
		View v = inflater.inflate(R.layout.dialog_user_registerlogin, null);
		init(v);
		// Cancelable, so Back closes the dialog directly without going through dismissDialog or
		// its statistics call.
		dialogBind = new Dialog(mActivity, R.style.dialog);
		dialogBind.setCancelable(true);
		WindowManager.LayoutParams dialogParam = new WindowManager.LayoutParams();
		// Fixed pixel sizes chosen by screen density: at Globals.density 1.5 or more the window is
		// 1190 by 560, and below that it is 900 by 400.
		if (Globals.density >= 1.5) {
			dialogParam.width = 1190;
			dialogParam.height = 560;
		} else {
			dialogParam.width = 900;
			dialogParam.height = 400;
		}
		dialogBind.setContentView(v, dialogParam);
		dialogBind.show();
		dialogBind.getWindow().setGravity(Gravity.TOP);
		// Replaces the unchecked drawable set in init, so the agreement box opens ticked and
		// matches isCheck being true.
		checkBox.setChecked(true);
		checkBox.setButtonDrawable(R.drawable.reg_checked);
		isCheck = true;
		setonFocusChange();
	}

	/**
	 * Called from every handler message. It drops the worker references, dismisses the dialog and
	 * nulls it so a second call leaves the window alone, then records a homepage statistics event.
	 */
	private void dismissDialog() {
		if (loginThread != null) {
			loginThread = null;
		}
		if (registerThread != null) {
			registerThread = null;
		}
		if (dialogBind != null) {
			dialogBind.dismiss();
			dialogBind = null;
		}
		Utils.getClickTime();
		Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				1);
	}

	/**
	 * Finds every view of both forms in the one inflated layout and wires the four buttons to
	 * ClickListener. A positive Globals.syreRioUserId opens the registration form with submit
	 * images and hides the switch-to-login button; otherwise the login form opens.
	 */
	private void init(View v) {
		register_layout = (LinearLayout) v.findViewById(R.id.register_layout);
		register_input_username = (syrerioEditText) v
				.findViewById(R.id.register_input_username);
		register_input_password = (syrerioEditText) v
				.findViewById(R.id.register_input_password);
		register_double_input_password = (syrerioEditText) v
				.findViewById(R.id.register_double_input_password);
		register_username_prompt = (TextView) v
				.findViewById(R.id.register_username_prompt);
		register_password_prompt = (TextView) v
				.findViewById(R.id.register_password_prompt);
		register_double_password_prompt = (TextView) v
				.findViewById(R.id.register_double_password_prompt);
		checkBox = (CheckBox) v.findViewById(R.id.check_box);
		checkBox.setButtonDrawable(R.drawable.reg_checkdef);
		btn_register = (ImageView) v.findViewById(R.id.btn_register);
		register_btn_login = (ImageView) v.findViewById(R.id.register_btn_login);
		btn_register.setOnClickListener(new ClickListener());
		register_btn_login.setOnClickListener(new ClickListener());
		login_layout = (LinearLayout) v.findViewById(R.id.login_layout);
		login_input_username = (syrerioEditText) v
				.findViewById(R.id.login_input_username);
		login_input_password = (syrerioEditText) v
				.findViewById(R.id.login_input_password);
		login_username_prompt = (TextView) v
				.findViewById(R.id.login_username_prompt);
		login_password_prompt = (TextView) v
				.findViewById(R.id.login_password_prompt);
		login_btn_register = (ImageView) v.findViewById(R.id.login_btn_register);
		btn_login = (ImageView) v.findViewById(R.id.btn_login);
		login_btn_register.setOnClickListener(new ClickListener());
		btn_login.setOnClickListener(new ClickListener());
		if (Globals.syreRioUserId > 0) {
			register_btn_login.setVisibility(View.GONE);
			btn_register.setImageResource(R.drawable.btn_submit);
			login_btn_register.setImageResource(R.drawable.btn_submit);
			hideLoginView();
		} else {
			showLoginView();
		}
	}

	private void showLoginView() {
		// Visibility 8 is View.GONE and 0 is View.VISIBLE, so each form is changed only when it is
		// not already in the target state.
		if (register_layout != null && register_layout.getVisibility() != 8) {
			register_layout.setVisibility(View.GONE);
		}
		if (login_layout != null && login_layout.getVisibility() != 0) {
			login_layout.setVisibility(View.VISIBLE);
			// requestFocus fails for a view that unfoucus left unfocusable. In that case every
			// view is cleared and the username field is made focusable again before it asks for
			// focus.
			if (!login_input_username.requestFocus()) {
				unfoucus();
				getFoucus(login_input_username);
			}
		}
		// Records a login-page event every time this runs, even when the login form was already
		// showing.
		Utils.getClickTime();
		Utils.statistics("loginpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0);
	}

	/**
	 * Mirror of showLoginView for the registration form; it records a registration-page event
	 * instead.
	 */
	private void hideLoginView() {
		if (login_layout != null && login_layout.getVisibility() != 8) {
			login_layout.setVisibility(View.GONE);
		}
		if (register_layout != null && register_layout.getVisibility() != 0) {
			register_layout.setVisibility(View.VISIBLE);
			if (!register_input_username.requestFocus()) {
				unfoucus();
				getFoucus(register_input_username);
			}
		}
		Utils.getClickTime();
		Utils.statistics("registpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0);
	}

	/**
	 * Makes the view focusable again before asking for focus, since unfoucus may have cleared that
	 * flag. The selected state is set as well, for drawables that react to it.
	 */
	private void getFoucus(View v) {
		if (v != null) {
			v.setFocusable(true);
			v.requestFocus();
			v.setSelected(true);
		}
	}

	/**
	 * Clears focusable and selected on every input and button of both forms. Each caller follows
	 * it with getFoucus, so only the target view among these stays focusable, and D-pad moves can
	 * go only where the key listeners send them.
	 */
	private void unfoucus() {
		if (register_input_username != null) {
			register_input_username.setFocusable(false);
			register_input_username.setSelected(false);
		}
		if (register_input_password != null) {
			register_input_password.setFocusable(false);
			register_input_password.setSelected(false);
		}
		if (register_double_input_password != null) {
			register_double_input_password.setFocusable(false);
			register_double_input_password.setSelected(false);
		}
		if (checkBox != null) {
			checkBox.setFocusable(false);
			checkBox.setSelected(false);
		}
		if (btn_register != null) {
			btn_register.setFocusable(false);
			btn_register.setSelected(false);
		}
		if (register_btn_login != null) {
			register_btn_login.setFocusable(false);
			register_btn_login.setSelected(false);
		}
		if (login_input_username != null) {
			login_input_username.setFocusable(false);
			login_input_username.setSelected(false);
		}
		if (login_input_password != null) {
			login_input_password.setFocusable(false);
			login_input_password.setSelected(false);
		}
		if (login_btn_register != null) {
			login_btn_register.setFocusable(false);
			login_btn_register.setSelected(false);
		}
		if (btn_login != null) {
			btn_login.setFocusable(false);
			btn_login.setSelected(false);
		}
	}

	/**
	 * Registers a focus listener on each navigable view. When a view gains focus, its listener
	 * installs a new key listener on that view, replacing the earlier one. Registration path:
	 * username, password, confirm password, check box, then the register button with the login
	 * button to its right. Login path: username, password, then the login button with the register
	 * button to its left.
	 */
	private void setonFocusChange() {
		register_input_username
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							register_input_username
									.setOnKeyListener(new OnKeyListener() {

										@Override
										public boolean onKey(View v,
												int keyCode, KeyEvent event) {
											if (event.getAction() == KeyEvent.ACTION_DOWN) {
												switch (keyCode) {
												case KeyEvent.KEYCODE_DPAD_DOWN: {
													unfoucus();
													getFoucus(register_input_password);
													break;
												}
												default:
													break;
												}
											}
											// Returning false lets the field handle the key itself
											// as well, so typing still works while focus is moved.
											return false;
										}
									});
						}
					}
				});
		register_input_password
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							register_input_password
									.setOnKeyListener(new OnKeyListener() {

										@Override
										public boolean onKey(View v,
												int keyCode, KeyEvent event) {
											if (event.getAction() == KeyEvent.ACTION_DOWN) {
												switch (keyCode) {
												case KeyEvent.KEYCODE_DPAD_UP: {
													unfoucus();
													getFoucus(register_input_username);
													break;
												}
												case KeyEvent.KEYCODE_DPAD_DOWN: {
													unfoucus();
													getFoucus(register_double_input_password);
													break;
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
				});
		register_double_input_password
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							register_double_input_password
									.setOnKeyListener(new OnKeyListener() {

										@Override
										public boolean onKey(View v,
												int keyCode, KeyEvent event) {
											if (event.getAction() == KeyEvent.ACTION_DOWN) {
												switch (keyCode) {
												case KeyEvent.KEYCODE_DPAD_UP: {
													unfoucus();
													getFoucus(register_input_password);
													break;
												}
												case KeyEvent.KEYCODE_DPAD_DOWN: {
													unfoucus();
													getFoucus(checkBox);
													break;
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
				});
		checkBox.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					checkBox.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// every key-down is consumed while the check box has focus
							boolean ret = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP: {
									unfoucus();
									getFoucus(register_double_input_password);
									break;
								}
								case KeyEvent.KEYCODE_DPAD_DOWN: {
									unfoucus();
									getFoucus(btn_register);
									break;
								}
								// Toggles only the isCheck flag and the drawable; the CheckBox's
								// own checked state is not changed here.
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_CENTER: {
									if (isCheck) {
										isCheck = false;
										checkBox.setButtonDrawable(R.drawable.reg_checkdef);
									} else {
										checkBox.setButtonDrawable(R.drawable.reg_checked);
										isCheck = true;
									}
									break;
								}
								default:
									break;
								}
								ret = true;
							}
							return ret;
						}
					});
				}
			}
		});
		btn_register.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btn_register.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Only Enter or D-pad center is consumed here. D-pad moves return
							// false after they have moved focus.
							boolean ret = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP: {
									unfoucus();
									getFoucus(checkBox);
									break;
								}
								case KeyEvent.KEYCODE_DPAD_RIGHT: {
									unfoucus();
									getFoucus(register_btn_login);
									break;
								}
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_CENTER: {
									Utils.sendUmengStatistics(mActivity, "registion", "tv-register-register", -1, false);
									//注册
									if (!MyUtil.isFastDoubleClick()) {
										if(Utils.checkNetworkConnection(mActivity)){
											Log.e("syrerio", "执行注册逻辑");
											register();
										}else{
											mHandler.sendEmptyMessage(201);
										}
									}
									ret = true;
									break;
								}
								default:
									break;
								}
							}
							return ret;
						}
					});
				}
			}
		});
		register_btn_login.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					register_btn_login.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean ret = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP: {
									unfoucus();
									getFoucus(checkBox);
									break;
								}
								case KeyEvent.KEYCODE_DPAD_LEFT: {
									unfoucus();
									getFoucus(btn_register);
									break;
								}
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_CENTER: {
									Utils.sendUmengStatistics(mActivity, "registion", "tv-register-login", -1, false);
									//登录
									showLoginView();
									ret = true;
									break;
								}
								default:
									break;
								}
							}
							return ret;
						}
					});
				}
			}
		});
		login_input_username
		.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_input_username
							.setOnKeyListener(new OnKeyListener() {

								@Override
								public boolean onKey(View v,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_DOWN: {
											unfoucus();
											getFoucus(login_input_password);
											break;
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
		});
		login_input_password
		.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_input_password
							.setOnKeyListener(new OnKeyListener() {

								@Override
								public boolean onKey(View v,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_UP: {
											unfoucus();
											getFoucus(login_input_username);
											break;
										}
										case KeyEvent.KEYCODE_DPAD_DOWN: {
											unfoucus();
											getFoucus(btn_login);
											break;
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
		});
		login_btn_register.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_btn_register.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean ret = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP: {
									unfoucus();
									getFoucus(login_input_password);
									break;
								}
								case KeyEvent.KEYCODE_DPAD_RIGHT: {
									unfoucus();
									getFoucus(btn_login);
									break;
								}
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_CENTER: {
									Utils.sendUmengStatistics(mActivity, "registion", "tv-login-register", -1, false);
									// Switches from the login form to the registration form.
									hideLoginView();
									ret = true;
									break;
								}
								default:
									break;
								}
							}
							return ret;
						}
					});
				}
			}
		});
		btn_login.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btn_login.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean ret = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_UP: {
									unfoucus();
									getFoucus(login_input_password);
									break;
								}
								case KeyEvent.KEYCODE_DPAD_LEFT: {
									unfoucus();
									getFoucus(login_btn_register);
									break;
								}
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_CENTER: {
									Utils.sendUmengStatistics(mActivity, "registion", "tv-login-login", -1, false);
									// Unlike the register path, this path has no double-press
									// filter; login() performs its own network check.
									login();
									ret = true;
									break;
								}
								default:
									break;
								}
							}
							return ret;
						}
					});
				}
			}
		});
	}

	/**
	 * Handles clicks on the four buttons with the same actions as their Enter key handlers, chosen
	 * by view id.
	 */
	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register: {
				Utils.sendUmengStatistics(mActivity, "registion", "tv-register-register", -1, false);
				//注册
				if (!MyUtil.isFastDoubleClick()) {
					if(Utils.checkNetworkConnection(mActivity)){
						Log.e("syrerio", "执行注册逻辑");
						register();
					}else{
						mHandler.sendEmptyMessage(201);
					}
				}
				break;
			}
			case R.id.register_btn_login: {
				Utils.sendUmengStatistics(mActivity, "registion", "tv-register-login", -1, false);
				//登录
				showLoginView();
				break;
			}
			case R.id.login_btn_register: {
				Utils.sendUmengStatistics(mActivity, "registion", "tv-login-register", -1, false);
				hideLoginView();
				break;
			}
			case R.id.btn_login: {
				Utils.sendUmengStatistics(mActivity, "registion", "tv-login-login", -1, false);
				//登录
				login();
			}
			default:
				break;
			}
		}
	}

	/**
	 * Validates the registration username and shows or hides its prompt. It accepts 6 to 20
	 * characters taken only from ASCII letters, digits, underscore and hyphen. For example,
	 * "ab_12" fails on length (5), "kid.user01" fails the pattern on the dot, and "kid_user01"
	 * passes and hides the prompt. The parameters shadow the fields of the same names.
	 */
	private boolean checkName(syrerioEditText register_input_username,
			TextView register_username_prompt) {
		String name = register_input_username.getText().toString();
		boolean checkname = false;
		if (name.length() >= 0 && name.length() < 6) {
			register_username_prompt.setVisibility(View.VISIBLE);
		} else if (name.length() > 20) {
			register_username_prompt.setVisibility(View.VISIBLE);
		} else if (name.length() >= 0 && !name.matches("^([a-zA-Z0-9_-])+$")) {
			register_username_prompt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the prompt's space in the layout, so the form does
			// not shift when the prompt is hidden.
			register_username_prompt.setVisibility(View.INVISIBLE);
			checkname = true;
		}
		return checkname;
	}

	/**
	 * Uses the same character rule as checkName with a length of 6 to 16. A 17-character password
	 * shows the prompt and returns false.
	 */
	private boolean checkPassword(syrerioEditText register_input_password2,
			TextView register_password_prompt2) {
		String password = register_input_password2.getText().toString();
		boolean checkpassword = false;
		if (password.length() < 6) {
			register_password_prompt2.setVisibility(View.VISIBLE);
		} else if (password.length() > 16) {
			register_password_prompt2.setVisibility(View.VISIBLE);
		} else if (!password.matches("^([a-zA-Z0-9_-])+$")) {
			register_password_prompt2.setVisibility(View.VISIBLE);
		} else {
			register_password_prompt2.setVisibility(View.INVISIBLE);
			checkpassword = true;
		}
		return checkpassword;
	}

	/**
	 * Compares the two password fields exactly, without trimming. The prompt it toggles is always
	 * the register_double_password_prompt field, not a parameter.
	 */
	private boolean checkRePassword(
			syrerioEditText register_input_password2,
			syrerioEditText register_double_input_password2) {
		boolean canRegist = false;
		String password = register_input_password2.getText().toString();
		String re_password = register_double_input_password2.getText()
				.toString();
		if (!password.equals(re_password)) {
			register_double_password_prompt.setVisibility(View.VISIBLE);
		} else {
			register_double_password_prompt.setVisibility(View.INVISIBLE);
			canRegist = true;
		}
		return canRegist;
	}

	/**
	 * Trims both login fields and URL-encodes them as UTF-8, then checks that neither is empty.
	 * Encoding an empty string gives an empty string, so blank input still reaches the toast.
	 * Non-empty credentials start a userLoginThread on the pool, which replies through handler.
	 */
	private void login() {
		if (login_input_username != null&& login_input_password != null) {
			if(!Utils.checkNetworkConnection(mActivity)){
				mHandler.sendEmptyMessage(201);
			}else{
				// UTF-8 support is required on every Java platform, so the empty catch is not
				// expected to run.
				try {
					String userName = URLEncoder.encode(
							login_input_username.getText().toString().trim(), "UTF-8");
					String password = URLEncoder.encode(
							login_input_password.getText().toString().trim(), "UTF-8");
					if (!"".equals(userName) && userName != null && password != null
							&& !"".equals(password)) {
						loginThread = new userLoginThread(mActivity, handler, userName,
								password);
						Utils.getPool().execute(loginThread);
					} else {
						Toast.makeText(mActivity, "请输入账号或密码", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		}else{
			// Reached only when init did not find the login fields.
			Toast.makeText(mActivity, "请请输入用户名或密码", Toast.LENGTH_SHORT)
			.show();
		}
	}

	/**
	 * Runs the three checks joined by &&, so they stop at the first failure: a bad username leaves
	 * both password prompts as they were. Only when all three pass and isCheck is set does a
	 * userRegisterThread start, with the name and password as typed, neither trimmed nor encoded.
	 */
	private void register() {
		if (register_input_username != null && register_input_password != null
				&& register_double_input_password != null) {
			if(!Utils.checkNetworkConnection(mActivity)){
				mHandler.sendEmptyMessage(201);
			}else{
				String name = register_input_username.getText().toString();
				String password = register_input_password.getText().toString();
				String re_password = register_double_input_password.getText()
						.toString();
				if (checkName(register_input_username, register_username_prompt)
						&& checkPassword(register_input_password,
								register_password_prompt)
						&& checkRePassword(register_input_password,
								register_double_input_password)) {
					// 注册
					if (isCheck) {
						registerThread = new userRegisterThread(mActivity, handler,
								name, password);
						Utils.getPool().execute(registerThread);
					} else {
						// Input is valid but the agreement is not ticked: a toast is shown and no
						// request is sent.
						Toast.makeText(mActivity, "请勾选并阅读注册协议", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mActivity, "请正确填写注册信息", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			Toast.makeText(mActivity, "请正确填写注册信息", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
