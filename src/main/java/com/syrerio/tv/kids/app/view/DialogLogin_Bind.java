/*
 * Runs a TV-remote dialog that takes a binding code, sends it to a server on a worker thread and,
 * when the server accepts it, stores the returned user id and name in Globals and
 * SharedPreferences. The constructor builds and shows the dialog, sizes every child for one of two
 * screen classes chosen by Globals.HEIGHT, wires the two click listeners and then calls
 * loginDialog, which installs the focus and key handling. Focus is moved by hand between the edit
 * text, the back button and the bind button, with the shared Globals.KEYBOARD_LOCK flag deciding
 * whether D-pad keys on the edit text move focus. Outcomes reach the caller as empty messages on
 * the passed-in handler (3, 134, 400, 505), while the local mhandler shows or hides the error
 * image.
 */
package com.syrerio.tv.kids.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.BindUser;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.layout.syrerioEditText;

import java.util.HashMap;
import java.util.Map;

public class DialogLogin_Bind {
	
	private boolean isEditTextGetFocus = false;
	private boolean isBackButtonGetFocus = false;
	private boolean isBindButtonGetFocus = false;

	/**
	 * Static, so each new instance replaces it, and every listener's cancel() acts on the dialog
	 * built most recently.
	 */
	public static Dialog dialogBind;

	private Context mcontext;
	private Activity activity;

	private View bindView;
	private syrerioEditText idencode_Et;
	private ImageView bind_back_Btn;
	private ImageView bind_Btn;
	private ImageView bind_errorinfo;

	private ImageView iv_bindIntro;
	private RelativeLayout rl_logindialog_root;
	private RelativeLayout rl_bind_input;

	private RelativeLayout rl_bind_bg;
	private ImageView iv_connection;

	private String code;
	private SharedPreferences sp;
	private InputMethodManager imm;
	private Handler handler;
	
	private boolean BACK_LOCK = false;
	private boolean NEXT_LOCK = false;

	/**
	 * The dialog is shown from inside the constructor, so creating an instance is enough to put it
	 * on screen; context must be non-null for that to happen.
	 */
	public DialogLogin_Bind(Context context,Activity activity, SharedPreferences sp,Handler handler) {
		Logger.e("DialogLogin_Bind","DialogLogin_Bind___create");
		
		mcontext = context;
		this.activity = activity;
		this.sp = sp;
		this.handler = handler;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		Logger.e("DialogLogin_Bind","Constructor");
		// Inflated with a null parent, so the layout's root params are replaced by the ones passed
		// to setContentView below.
		bindView =  ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_bind, null); 
		
		dialogBind = new Dialog(activity, R.style.dialog);

		Window win = dialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// Screens taller than 820 get the 1920-wide geometry. For example, HEIGHT 1080 gives
		// 1920x800 shifted up 170, and HEIGHT 720 gives 1280x520 shifted up 100.
		if(Globals.HEIGHT > 820)
		{
			param.width = 1920;
			param.height = 800; 
			param.x = 0;
			param.y = -170;
		}
		else
		{
			param.width = 1280;
			param.height = 520; 
			param.x = 0;
			param.y = -100;
		}
		
		win.setAttributes(param);
		dialogBind.setContentView(bindView, param);
        // The size is set again after show(), so the heights that finally apply are 810 or 550
        // rather than the 800 or 520 in param.
        if(context != null){
            dialogBind.show();
        	if(Globals.HEIGHT > 820){
        		dialogBind.getWindow().setLayout(1920, 810);
        	}else {
                dialogBind.getWindow().setLayout(1280, 550);
			}
        }

		// These lookups depend on setContentView having attached bindView first; the ids come from
		// the dialog_bind layout.
		idencode_Et = (syrerioEditText) bindView.findViewById(R.id.et_bind_name);
		bind_back_Btn = (ImageView) bindView.findViewById(R.id.login_btn_back);
		bind_Btn = (ImageView) bindView.findViewById(R.id.iv_bind_log);
		bind_errorinfo = (ImageView) bindView.findViewById(R.id.iv_bind_error);
		iv_bindIntro = (ImageView) bindView.findViewById(R.id.imageview1);
		rl_logindialog_root = (RelativeLayout) bindView.findViewById(R.id.rl_logindialog_root);
		rl_bind_input = (RelativeLayout) bindView.findViewById(R.id.rl_bind_input);
		rl_bind_bg = (RelativeLayout) bindView.findViewById(R.id.rl_bind_bg);
		iv_connection = (ImageView) bindView.findViewById(R.id.iv_connection);
	
		// Same 820 threshold as the window. The large branch scales most sizes by 1.5, for example
		// back button top margin 21 versus 14 and error image 612x33 versus 408x22.
		if(Globals.HEIGHT > 820){

			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 770);
			rl_logindialog_root.setLayoutParams(fl_params_root);
			
			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.topMargin = 21;
			// The BELOW rules stack the views top to bottom: root, back button, intro image, input
			// row, error image, connection image. Renaming any of those ids breaks the chain.
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_logindialog_root);
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bind_back_Btn.setLayoutParams(rl_params_back);
			
			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(670, 91);
			rl_params_intro.topMargin = 75;
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.addRule(RelativeLayout.BELOW, R.id.login_btn_back);
			iv_bindIntro.setLayoutParams(rl_params_intro);
			
			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 91);
			rl_params_input.topMargin = 75;
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.imageview1);
			rl_bind_input.setLayoutParams(rl_params_input);
	
			RelativeLayout.LayoutParams rl_params_bindbg = new RelativeLayout.LayoutParams(570, 100);
			rl_params_bindbg.leftMargin = 30;
			rl_params_bindbg.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_bind_bg.setLayoutParams(rl_params_bindbg);
	
			RelativeLayout.LayoutParams rl_params_et = new RelativeLayout.LayoutParams(500, 90);
			// The edit text sits at the bottom-left of the input row, inset from the background
			// frame set just above.
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl_params_et.leftMargin = 45;
			idencode_Et.setEms(10);
			idencode_Et.setHint(R.string.bind_text);
			// Stops the soft keyboard from switching to its full-screen extract editor, so the
			// dialog stays visible while typing.
			idencode_Et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			idencode_Et.setSingleLine(true);
			idencode_Et.setTextSize(36);	
			idencode_Et.setLayoutParams(rl_params_et);
			
			
			RelativeLayout.LayoutParams rl_params_error = new RelativeLayout.LayoutParams(612, 33);
			rl_params_error.topMargin = 15;
			rl_params_error.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_error.addRule(RelativeLayout.BELOW, R.id.rl_bind_input);
			bind_errorinfo.setLayoutParams(rl_params_error);
			
			RelativeLayout.LayoutParams rl_params_conn = new RelativeLayout.LayoutParams(769, 36);
			rl_params_conn.topMargin = 45;
			rl_params_conn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_conn.addRule(RelativeLayout.BELOW, R.id.iv_bind_error);
			iv_connection.setLayoutParams(rl_params_conn);
			
			
		}else{
			
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 513);
			rl_logindialog_root.setLayoutParams(fl_params_root);
			
			RelativeLayout.LayoutParams rl_params_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_back.topMargin = 14;
			rl_params_back.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_back.addRule(RelativeLayout.BELOW, R.id.rl_logindialog_root);
			bind_back_Btn.setLayoutParams(rl_params_back);
			
			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(670, 91);
			rl_params_intro.topMargin = 50;
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.addRule(RelativeLayout.BELOW, R.id.login_btn_back);
			iv_bindIntro.setLayoutParams(rl_params_intro);
			
			RelativeLayout.LayoutParams rl_params_input = new RelativeLayout.LayoutParams(670, 91);
			rl_params_input.topMargin = 50;
			rl_params_input.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_input.addRule(RelativeLayout.BELOW, R.id.imageview1);
			rl_bind_input.setLayoutParams(rl_params_input);
	
			RelativeLayout.LayoutParams rl_params_bindbg = new RelativeLayout.LayoutParams(420, 67);		
			rl_params_bindbg.leftMargin = 20;
			rl_params_bindbg.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_bind_bg.setLayoutParams(rl_params_bindbg);
	
			RelativeLayout.LayoutParams rl_params_et = new RelativeLayout.LayoutParams(420, 60);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_et.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl_params_et.leftMargin = 30;
			idencode_Et.setEms(10);
			idencode_Et.setHint(R.string.bind_text);
			idencode_Et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			idencode_Et.setSingleLine(true);
			idencode_Et.setTextSize(36);	
			idencode_Et.setLayoutParams(rl_params_et);
			
			
			RelativeLayout.LayoutParams rl_params_error = new RelativeLayout.LayoutParams(408, 22);
			rl_params_error.topMargin = 10;
			rl_params_error.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_error.addRule(RelativeLayout.BELOW, R.id.rl_bind_input);
			bind_errorinfo.setLayoutParams(rl_params_error);
			
			RelativeLayout.LayoutParams rl_params_conn = new RelativeLayout.LayoutParams(531, 24);
			rl_params_conn.topMargin = 30;
			rl_params_conn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_conn.addRule(RelativeLayout.BELOW, R.id.iv_bind_error);
			iv_connection.setLayoutParams(rl_params_conn);
		}
		

		// These three flags are only assigned here.
		isBackButtonGetFocus = idencode_Et.isFocused();
		isBindButtonGetFocus = bind_Btn.isFocused();
		isEditTextGetFocus = idencode_Et.isFocused();
		

		
		// Status values 6, 9 and 8 make the caller receive 400 before the dialog closes; any other
		// status closes it silently. The same check recurs in every Back path below.
		bind_back_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Globals.USER_STATUS == 6
						|| Globals.USER_STATUS == 9 
						|| Globals.USER_STATUS == 8) {
					handler.sendEmptyMessage(400);
				}
				dialogBind.cancel();
			}
		});

		bind_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trimmed text is kept in the field because getBind's worker thread reads code
				// later. Message 2 hides any earlier error image before the new attempt.
				code = idencode_Et.getText().toString().trim();
				mhandler.sendEmptyMessage(2);
				// When offline, only 134 goes to the caller and no request thread is started.
				if (!Utils.checkNetworkConnection(mcontext)) {
					handler.sendEmptyMessage(134);

				} else {
					getBind();
				}
			}
		});

		// Runs last, after all views are found, so the dialog opens with the edit text focused and
		// its listeners in place.
		loginDialog();

	}
	/**
	 * Clears focusability on all four views so that the one view each caller re-enables afterwards
	 * is the only place requestFocus can land. It also clears the keyboard lock.
	 */
	public void unFocusWeiget(){
		idencode_Et.setFocusable(false);
		bind_back_Btn.setFocusable(false);
		bind_Btn.setFocusable(false);
		bind_errorinfo.setFocusable(false);
		Globals.KEYBOARD_LOCK = false;
	}


	/**
	 * Key listeners are attached inside the focus-gained callbacks, so a view only reacts to keys
	 * after it has first received focus. Each later focus gain installs a fresh listener in place
	 * of the previous one.
	 */
	public void loginDialog() {

		idencode_Et.setFocusable(true);
		idencode_Et.requestFocus();
		idencode_Et.setSelected(true);

		idencode_Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {


						if (hasFocus) {

							
							Logger.e("DialogLogin_Bind", "idencode_Et_hasFocus");

							// Making the other two views unfocusable keeps default D-pad
							// navigation from leaving the edit text; only the explicit moves below
							// change focus.
							bind_Btn.setSelected(false);
							bind_Btn.setFocusable(false);
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							Globals.KEYBOARD_LOCK = false;

							idencode_Et.setOnKeyListener(new View.OnKeyListener() {

								
								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									
									// Stays false for everything but Back, so D-pad and Enter
									// presses still reach the edit text's own handling after the
									// moves below.
									boolean isHandler = false;
									
									Logger.d(code + "", keyCode + "");

									// Acts on ACTION_DOWN only, and, apart from Back, only while
									// KEYBOARD_LOCK is clear. Enter or D-pad centre sets the lock, so later keys go
									// to text entry instead of moving focus. The lock is cleared
									// again on focus loss or an editor action.
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										// Back is let through even while locked, so the dialog can
										// always be closed from the edit text.
										if(!Globals.KEYBOARD_LOCK || keyCode == KeyEvent.KEYCODE_BACK){														
											// Up moves to the back button, which sits above the
											// intro image and input row.
											if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
												unFocusWeiget();
												bind_back_Btn.setFocusable(true);
												bind_back_Btn.requestFocus();
												bind_back_Btn.setSelected(true);
												
												Globals.KEYBOARD_LOCK = false;
												
												
											} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
												// Right moves to the bind button. Focusability of
												// the edit text and the back button is cleared again
												// here although unFocusWeiget has already done so.
												unFocusWeiget();
												
												
												idencode_Et.setSelected(false);
												idencode_Et.setFocusable(false);
												bind_back_Btn.setSelected(false);
												bind_back_Btn.setFocusable(false);
												Globals.KEYBOARD_LOCK = false;
												bind_Btn.setFocusable(true);
												bind_Btn.requestFocus();
												bind_Btn.setSelected(true);
												
												
											}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
												
													// Sets the lock without consuming the key, so the
													// press still reaches the edit text itself.
													Globals.KEYBOARD_LOCK = true;

											}else if (keyCode == KeyEvent.KEYCODE_BACK) {
												unFocusWeiget();
												
												Globals.KEYBOARD_LOCK = false;
												
												if (Globals.USER_STATUS == 6
														|| Globals.USER_STATUS == 9 
														|| Globals.USER_STATUS == 8) {
													handler.sendEmptyMessage(400);
												}
												dialogBind.cancel();
												isHandler = true; 
											}
										}						
									}
									return isHandler;
								}
							});
						} else {
							
							// Losing focus by any route clears the lock, so a later return to the
							// edit text starts with D-pad navigation enabled.
							Globals.KEYBOARD_LOCK = false;							
						}
					}
				});
		
		// Done and Go hide the soft keyboard and move focus to the bind button. Next moves focus
		// the same way but leaves the keyboard alone. Returning false lets the input method's own
		// action handling run as well.
		idencode_Et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE 
								|| actionId == EditorInfo.IME_ACTION_GO) {
							System.out.println("完成建触发");
							
						    Globals.KEYBOARD_LOCK = false;
							
							idencode_Et.setSelected(false);
							idencode_Et.setFocusable(false);
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);	
							
							// toggleSoftInput flips the keyboard state, so the keyboard is hidden
							// only if it is currently shown.
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
							
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
														
							Globals.KEYBOARD_LOCK = false;
							
						}else if(actionId == EditorInfo.IME_ACTION_NEXT){
							
							idencode_Et.setSelected(false);
							idencode_Et.setFocusable(false);
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							Globals.KEYBOARD_LOCK = false;
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						}
						
						return false;
					}
				});

		// Mirrors the edit text's handler: gaining focus makes the other two views unfocusable and
		// installs this button's key listener.
		bind_back_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					Logger.e("DialogLogin_Bind", "bind_back_Btn_hasFocus");

					bind_Btn.setSelected(false);
					bind_Btn.setFocusable(false);
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);
					Globals.KEYBOARD_LOCK = false;

					bind_back_Btn.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Starts as true, so Down, Up and Back presses are consumed. Any other
							// key, and every key release, returns false.
							boolean handled = true;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								 
								 // Down returns to the edit text, the only view below the back
								 // button in this focus scheme.
								 if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
									
									unFocusWeiget();
									idencode_Et.setFocusable(true);
									idencode_Et.requestFocus();
									idencode_Et.setSelected(true);
								}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
									// Up leaves the dialog. 400 is sent first for statuses 6, 9
									// and 8, then 505 is always sent, so the caller's queue gets
									// them in that order.
									if (Globals.USER_STATUS == 6 
											|| Globals.USER_STATUS == 9 
											|| Globals.USER_STATUS == 8) {
										handler.sendEmptyMessage(400);
									}
									handler.sendEmptyMessage(505);
									dialogBind.cancel();
								}else if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (Globals.USER_STATUS == 6 
											|| Globals.USER_STATUS == 9 
											|| Globals.USER_STATUS == 8) {
										handler.sendEmptyMessage(400);
									}
									dialogBind.cancel();
									bind_back_Btn.setFocusable(true);
									bind_back_Btn.requestFocus();
									bind_back_Btn.setSelected(true);
									Globals.KEYBOARD_LOCK = false;
								}else {
									handled = false;
								}
							} else {
								handled = false;
							}
							return handled;
						}
					});
				}
			}
		});

		// Unlike the other two handlers, this listener acts on ACTION_UP, so the bind button
		// reacts when a key is released rather than pressed.
		bind_Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					Logger.e("DialogLogin_Bind", "bind_back_Btn_hasFocus");

					bind_back_Btn.setSelected(false);
					bind_back_Btn.setFocusable(false);
					idencode_Et.setSelected(false);
					idencode_Et.setFocusable(false);
					Globals.KEYBOARD_LOCK = false;
					
					bind_Btn.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Only Back returns true; Up and Left releases change focus but are
							// still reported as unhandled.
							boolean result = false;
							if (event.getAction() == KeyEvent.ACTION_UP) {
								// Up goes to the back button directly, skipping the edit text.
								if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
									
									unFocusWeiget();
									bind_back_Btn.setFocusable(true);
									bind_back_Btn.requestFocus();
									bind_back_Btn.setSelected(true);
									
									
								}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
									unFocusWeiget();
									idencode_Et.setFocusable(true);
									idencode_Et.requestFocus();
									idencode_Et.setSelected(true);										
								
									Globals.KEYBOARD_LOCK = false;
									
								}else if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (Globals.USER_STATUS == 6 
											|| Globals.USER_STATUS == 9 
											|| Globals.USER_STATUS == 8) {
										handler.sendEmptyMessage(400);
									}
									dialogBind.cancel();
									
									Globals.KEYBOARD_LOCK = false;
									
									result = true;
								}
							}
							
							
							return result;

						}
					});
				}

			}
		});
	}

	/**
	 * Runs the request on a new thread and reports by message. Status 1 or 3 stores the user and
	 * sends 3 to the caller; any other status or a null response sends 1 to mhandler. Each outcome
	 * also records a statistics event with its own result value.
	 */
	private void getBind() {
		
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				BindUser bind = new BindUser();
				bind.setCode(code);
				// Only the code is sent; the device id field is left null.
				bind.setDid(null);
				// Connectivity is checked again because it can drop after the click. When offline,
				// only 134 is sent.
				if (!Utils.checkNetworkConnection(mcontext)) {
					handler.sendEmptyMessage(134);					
					return;
				} else {
					Load l = new Load();
					// The returned object replaces the request object. A null result falls through
					// to the last branch below.
					bind = (BindUser) l.LoadData(bind);	
				}

				if (bind != null) {
					int status = bind.getStatus();
					Logger.e("com.syrerio.tv.kids", "" + status);
					if (status == 1|| status ==3) {
						
						// Long.parseLong throws NumberFormatException for a non-numeric id, which
						// ends this thread before the statistics, preferences or success message
						// run.
						Globals.syreRioUserId = Long.parseLong(bind.getUserId());
						Globals.syrerioUserName = bind.getUserName();
						
						Map<String,String> broadParams = new HashMap<String,String>();
						broadParams.put("userID", Globals.syreRioUserId+"");
						broadParams.put("deviceID",Globals.deviceID);
						broadParams.put("Channel", "XiaoMiTV-ValidationCode");
						// Result value 1 marks success. The two failure branches record 2 for a
						// rejected status and a separate fixed text for a null response.
						broadParams.put("result", "1");
						Utils.addStatistics(mcontext.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", broadParams);
						
						// commit() writes to disk synchronously, which here happens on the worker
						// thread. Globals.SyreRioUserCode is set only after the write returns.
						SharedPreferences.Editor e = sp.edit();
						e.putString("SyreRioUserCode", code);
						e.putLong("syreRioUserId", Globals.syreRioUserId);
						e.putString("syreRioUserName", Globals.syrerioUserName);
						e.commit();
						Globals.SyreRioUserCode = code;
						
						// The caller is told of success before the dialog is cancelled.
						handler.sendEmptyMessage(3);
						
						dialogBind.cancel();
					} else {
						// The error image is shown through mhandler because this code runs on the
						// worker thread and must not touch views directly.
						mhandler.sendEmptyMessage(1);
						
						Map<String,String> broadParams = new HashMap<String,String>();
						// Nothing in this branch updates the user id, so the record carries
						// whatever id Globals held before the attempt.
						broadParams.put("userID", Globals.syreRioUserId+"");
						broadParams.put("deviceID",Globals.deviceID);
						broadParams.put("Channel", "XiaoMiTV-ValidationCode");
						broadParams.put("result", "2");
						Utils.addStatistics(mcontext.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", broadParams);
					}

				} else {
					mhandler.sendEmptyMessage(1);
					
					Map<String,String> broadParams = new HashMap<String,String>();
					broadParams.put("userID", Globals.syreRioUserId+"");
					broadParams.put("deviceID",Globals.deviceID);
					broadParams.put("Channel", "XiaoMiTV-ValidationCode");
					broadParams.put("result", "无效码");
					Utils.addStatistics(mcontext.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", broadParams);
				}
			}
		}).start();

	}

	/**
	 * Built while the constructor runs, so the no-argument Handler binds to the constructing
	 * thread's Looper, and view changes from getBind run there. Message 1 shows the error image
	 * and 2 hides it. Both keep the activity's soft input hidden, and other values are ignored.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
			default:
				break;
			}
		}
	};
	
	private int count = 1;
}
