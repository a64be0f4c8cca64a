/*
 * Shows a full-width dialog where the user types a code and binds the device to an account with
 * it. Pressing the bind button reads the text, hides any earlier error through mhandler, and
 * getBind sends the code on a background thread. If the reply status is 1 or 3, the user id, name
 * and code go into Globals and SharedPreferences, and the caller's handler gets message 3. Any
 * other outcome shows the error image. D-pad navigation between the text field and the two buttons
 * is not installed by the constructor; it only starts once loginDialog is called.
 */
package com.syrerio.tv.kids.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.BindUser;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class DialogToPay {
	private Context context;
	private Activity activity;
	private SharedPreferences sp;
	private Handler handler;
	private InputMethodManager imm;
	
	private View bindView;
	private ImageView bind_Btn;						//登录按钮
	private ImageView bind_back_Btn;						//回退按钮
	private ImageView bind_errorinfo;
	private EditText idencode_Et;

	/**
	 * Static, so each new DialogToPay replaces it. The click listeners, the key listener and the
	 * worker thread in getBind all reach the dialog through this field, not through the instance
	 * that created them.
	 */
	public static Dialog dialogBind;							
	private boolean isEditTextGetFocus = false;
	private boolean isBackButtonGetFocus = false;
	private boolean isBindButtonGetFocus = false;

	/**
	 * Written on the UI thread by the bind click just before getBind starts the thread that reads
	 * it.
	 */
	private String code;

	public DialogToPay(Context context, final Activity activity,
			SharedPreferences sp, Handler handler) {
		this.context = context;
		this.activity = activity;
		this.sp = sp;
		this.handler = handler;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		bindView = layoutInflater.inflate(R.layout.dialog_bind, null);
		
		dialogBind = new Dialog(activity,R.style.dialog);
		Window win = dialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// A screen taller than 820 gets a 1920x800 window raised 170 pixels. Otherwise the window
		// is 1280x520, raised 100 pixels.
		if (Globals.HEIGHT > 820) {
			param.width = 1920;
			param.height = 800;
			param.x = 0;
			param.y = -170;
		} else {
			param.width = 1280;
			param.height = 520;
			param.x = 0;
			param.y = -100;
		}

		win.setAttributes(param);
		dialogBind.setContentView(bindView, param);
		// The dialog is shown only when context is non-null. setLayout after show resizes the
		// window to 810 or 550 tall, 10 or 30 pixels more than the height set in param.
		if (context != null) {
				dialogBind.show();
				if (Globals.HEIGHT > 820) {
					dialogBind.getWindow().setLayout(1920, 810);
				} else {
					dialogBind.getWindow().setLayout(1280, 550);
				}
		}
		idencode_Et = (EditText) bindView.findViewById(R.id.et_bind_name);
		
		bind_back_Btn = (ImageView) bindView.findViewById(R.id.login_btn_back);
		bind_Btn = (ImageView) bindView.findViewById(R.id.iv_bind_log);
		bind_errorinfo = (ImageView) bindView.findViewById(R.id.iv_bind_error);
		
		
		isBackButtonGetFocus = this.idencode_Et.isFocused();
		isBindButtonGetFocus = this.bind_Btn.isFocused();
		isEditTextGetFocus = this.idencode_Et.isFocused();
		bind_back_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only for user statuses 6, 8 and 9 does the caller's handler get message 400
				// before the dialog closes; other statuses just close it.
				if(Globals.USER_STATUS==6||Globals.USER_STATUS==9||Globals.USER_STATUS==8){
					handler.sendEmptyMessage(400);
				}
				dialogBind.cancel();
			}
		});

		// 登陆点击事件
		bind_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The text is trimmed, and an empty result is still sent to the server.
				code = idencode_Et.getText().toString().trim();
				// Message 2 hides the error image from a previous failed attempt before the new
				// request starts.
				mhandler.sendEmptyMessage(2);
				getBind();
			}
		});
	}
	/**
	 * Makes all four views unfocusable. Nothing in this class calls it.
	 */
	public void unFocusWeiget(){
		idencode_Et.setFocusable(false);
		bind_back_Btn.setFocusable(false);
		bind_Btn.setFocusable(false);
		bind_errorinfo.setFocusable(false);
	}

	/**
	 * The constructor does not install this key listener, so it must be called separately. It
	 * returns true for every key except select and enter, which go on to the focused button.
	 */
	public void loginDialog() {
		
			dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only key-down events change focus. Each arrow turns off focusability on the
					// view being left and turns it on for the target, so requestFocus lands where
					// intended. For example, DPAD_UP from the text field moves to the back button,
					// and DPAD_UP from the back button closes the dialog.
					if(event.getAction()==KeyEvent.ACTION_DOWN){
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialogBind.cancel();
					}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
						if (idencode_Et.isFocused()) {
							idencode_Et.setFocusableInTouchMode(false);
							bind_back_Btn.setFocusable(true);
							bind_back_Btn.requestFocus();
							bind_back_Btn.setSelected(true);
						} else if (bind_back_Btn.isFocused()) {
							dialogBind.cancel();
						} else if (bind_Btn.isFocused()) {
							bind_Btn.setFocusable(false);
							bind_back_Btn.setFocusable(true);
							bind_back_Btn.requestFocus();
							bind_back_Btn.setSelected(true);
						}
					}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
						if (idencode_Et.isFocused()) {
							idencode_Et.setFocusableInTouchMode(false);
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						} else if (bind_back_Btn.isFocused()) {
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							idencode_Et.setFocusableInTouchMode(true);
							idencode_Et.requestFocus();
						} else if (bind_Btn.isFocused()) {
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						} 
					}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
						if (idencode_Et.isFocused()) {
							idencode_Et.setFocusableInTouchMode(false);
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						} else if (bind_back_Btn.isFocused()) {
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						} else if (bind_Btn.isFocused()) {
							bind_Btn.setSelected(false);
							bind_Btn.setFocusable(false);
							idencode_Et.setFocusableInTouchMode(true);
							idencode_Et.requestFocus();
						}
					}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
						if (idencode_Et.isFocused()) {
							idencode_Et.setFocusableInTouchMode(false);
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						} else if (bind_back_Btn.isFocused()) {
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							idencode_Et.setFocusableInTouchMode(true);
							idencode_Et.requestFocus();
						} else if (bind_back_Btn.isFocused()) {
							bind_back_Btn.setSelected(false);
							bind_back_Btn.setFocusable(false);
							bind_Btn.setFocusable(true);
							bind_Btn.requestFocus();
							bind_Btn.setSelected(true);
						}
					}
				}

			// This return value applies to up events as well as down events.
			return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
		}
	});
		}

	/**
	 *使用验证码绑定
	 */
	private void getBind() {
		// The request runs on a new thread, so the UI changes go through mhandler. mhandler is
		// bound to the thread that constructed this object. dialogBind.cancel() is called directly
		// from this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BindUser bind = new BindUser();
				bind.setCode(code);
				bind.setDid(null);
				BindUser bindUser=(BindUser) new Load().LoadData(bind);
					if (bindUser != null) {
						int status = bindUser.getStatus();
						// Statuses 1 and 3 count as success. A user id that is not a decimal long
						// makes parseLong throw, which ends the thread without sending any
						// message.
						if (status == 1 || status == 3) {
							Globals.syreRioUserId = Long.parseLong(bindUser.getUserId());
							Globals.syrerioUserName = bindUser.getUserName();
							Map<String, String> infors = new HashMap<String, String>();
							infors.put("userID", Globals.syreRioUserId+"");
							infors.put("deviceID", Globals.deviceID);
							infors.put("Channel", "XiaoMiTV-ValidationCode");
							infors.put("result", "1");
							Utils.addStatistics(context.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", infors);
							
							// commit writes synchronously, which runs here on the worker thread
							// rather than the UI thread. These keys are where the code, id and
							// name are kept.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("SyreRioUserCode", code);
							editor.putLong("syreRioUserId", Globals.syreRioUserId);
							editor.putString("syreRioUserName", Globals.syrerioUserName);
							editor.commit();
							Globals.SyreRioUserCode = code;
							// Message 3 tells the caller that binding succeeded. The statistics
							// call just before it records result 1.
							handler.sendEmptyMessage(3);
							dialogBind.cancel();
						}else{
							// A reply with any other status shows the error image and records
							// result 2.
							mhandler.sendEmptyMessage(1);
							Map<String, String> infors = new HashMap<String, String>();
							infors.put("userID", Globals.syreRioUserId+"");
							infors.put("deviceID", Globals.deviceID);
							infors.put("Channel", "XiaoMiTV-ValidationCode");
							infors.put("result", "2");
							Utils.addStatistics(context.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", infors);
						}
					} else {
						// A null reply also shows the error image but records a different result
						// value from the rejected-status case.
						mhandler.sendEmptyMessage(1);
						Map<String, String> infors = new HashMap<String, String>();
						infors.put("userID", Globals.syreRioUserId+"");
						infors.put("deviceID", Globals.deviceID);
						infors.put("Channel", "XiaoMiTV-ValidationCode");
						infors.put("result", "无效码");
						Utils.addStatistics(context.getApplicationContext(), "channel", "XiaoMiTV-ValidationCode", infors);
					}

			}

		}).start();
	}

	/**
	 * Created while the object is constructed, so it posts to that thread's looper. Message 1
	 * shows the error image and 2 hides it. Both keep the activity's soft keyboard hidden, and any
	 * other message is ignored.
	 */
	Handler mhandler = new Handler() {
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
			}
		};
	};


}
