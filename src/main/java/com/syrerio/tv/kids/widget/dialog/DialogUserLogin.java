/*
 * Shows a scaled dialog that either logs into an existing account or registers a new one, chosen
 * by the constructor's bChangeAccount flag. The constructor sizes and shows the dialog, and init()
 * scales every view, wires both buttons and makes one of the two layouts visible. A click
 * validates the input and starts a VolleyGsonRequest that is given the internal handler and a
 * message code. The handler then chains the replies: a successful login or registration fills the
 * Globals user fields and re-posts itself as code 1, which asks for user info (code 2). That reply
 * is saved locally and, for pay type 1, leads to a DialogUserInfo and a toast.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.RegisterByUname;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.layout.syrerioEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogUserLogin {

	private static final String TAG = "DialogUserLogin";

	/**
	 * Pixel sizes for a 1920-pixel-wide screen; code that uses them first multiplies them by
	 * m_fScale, so the dialog keeps its proportions on any width.
	 */
	private static final int DEFAULT_COMPLETE_DIALOG_WIGHT = 1156;
	private static final int DEFAULT_COMPLETE_DIALOG_HEIGHT = 610;
	private static final int DEFAULT_LOGIN_DIALOG_HEIGHT = 456;
	private static final int DEFAULT_LOGIN_DIALOG_WIGHT = 1156;
	private static final int DEFAULT_RIGHT_BG_MARGIN_BOTOM = 100;
	private static final int DEFAULT_CHANGE_ACCOUNT_TITLE_HEIGHT = 86;
	private static final int DEFAULT_INFO_TITLE_HEIGHT = 129;
	private static final int DEFAULT_INFO_WIDTH = 570;
	private static final int DEFAULT_INFO_LEFT_MARGIN = 45;
	private static final int DEFAULT_LAYOUT_BG_WIGHT = 700;
	private static final int DEFAULT_LAYOUT_BG_HEIGHT = 560;
	private static final int DEFAULT_RIGHT_BG_WTGHT = 300;
	private static final int DEFAULT_RIGHT_BG_HEIGHT = 560;
	private static final int DEFAULT_TITLE_TOP_MARGIN = 42;
	private static final int DEFAULT_TITLE_LEFT_MARGIN = 42;
	private static final int DEFAULT_ACCOUNT_NOTIFY_LEFT_MARGIN = 60;
	private static final int DEFAULT_ACCOUNT_NOTIFY_TOP_MARGIN = 174;
	private static final int DEFAULT_REJESTLAYOUT_LEFT_MARGIN = 44;
	private static final int DEFAULT_REJESTLAYOUT_TOP_MARGIN = 65;
	private static final int DEFAULT_EDITTEXT_WIDTH = 620;
	private static final int DEFAULT_EDITTEXT_HEIGHT = 101;
	private static final int DEFAULT_BUTTON_WIDTH = 260;
	private static final int DEFAULT_BUTTON_HEIGHT = 107;
	private static final int DEFAULT_REJEST_DOUBLE_TOP_MARGIN = 10;
	private static final int DEFAULT_BUTTON_LOGIN_TOP_MARGIN = 12;
	private static final int DEFAULT_BUTTON_TOP_MARGIN = 43;
	private static final int DEFAULT_complete_ok_LEFT_MARGIN = 100;
	private static final int DEFAULT_complete_ok_BOTOM_MARGIN = 41;
	/**
	 * Text sizes in pixels at 1920 width; after scaling they are applied with COMPLEX_UNIT_PX, so
	 * the system font scale does not change them.
	 */
	private static final float DEFAULT_TITLE_SIZE = 36;
	private static final float DEFAULT_INFO_SIZE = 24;
	private static final float DEFAULT_TEXT_SIZE = 24;
	private static final float DEFAULT_EDIT_INFO_SIZE = 30;
	private static final float DEFAULT_HINT_SIZE = 14;
	private static final float DEFAULT_EDITTEXT_SIZE = 20;
	private static final float DEFAULT_PORTTEXT_SIZE = 12;
	private static final int DEFAULT_ERROR_PROMPT_HEIGHT = 25;
	/**
	 * Message code sent after a paid user's info has been stored; it leads to the "update
	 * complete" toast.
	 */
	private static final int CHANGE_PAY_USER_SUCESS = 230;
	/**
	 * Message code for "no network"; handled by showing the network_error string resource.
	 */
	private static final int NETWORK_ERROR = 201;

	private Context m_Context;
	private syrerioEditText login_input_username, login_input_password,
			register_input_username, register_input_password,
			register_double_input_password;
	private ImageButton btn_login;
	private ImageButton complete_ok;
	private SyrerioDialog dialogBind;
	private RelativeLayout register_layout, login_layout;
	private TextView register_username_prompt, register_password_prompt,
			register_double_password_prompt, login_username_prompt,
			login_password_prompt, completCount_title, info_phone;
	/**
	 * Ratio of Globals.WIDTH to 1920, set in the constructor before init() reads it; e.g. a
	 * 1280-wide screen gives about 0.667.
	 */
	private float m_fScale = 0.0f;

	/**
	 * Codes passed to the login and register requests; the handler reads msg.obj under these codes
	 * as a RegisterByUname or Login reply.
	 */
	private static final int REJEST = 200;
	private static final int LOGIN_SUCESS = 210;
	private static final int CHANGE_COUNT_TITLE_TO_MARGIN_LEFT = 230;
	private static final int SUCCESS = 100;
	private static final int FAIL = 101;
	/**
	 * Credentials of the last attempt, copied into Globals when its reply reports status 1.
	 * login() stores them URL-encoded and trimmed, register() stores them raw, so a later attempt
	 * overwrites what an earlier reply will use.
	 */
	private String userName;
	private String password;
	/**
	 * Kept so that a new request can cancel the previous one of the same kind before replacing it.
	 */
	private VolleyGsonRequest loginRequest;
	private VolleyGsonRequest registRequest;
	private VolleyGsonRequest getUserInfoRequest;
	/**
	 * True shows the login layout, false shows the registration layout and uses the taller dialog.
	 */
	private boolean m_bChangeAccount = false;
	/**
	 * Caller's handler: it is sent 701 after a successful login and is passed on to
	 * DialogUserInfo.
	 */
	private Handler mHandler;

	/**
	 * Receives the request replies and the codes this class posts to itself. A reply with arg1 ==
	 * 0 carries its bean in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reached when a login or registration reply with status 1 is re-posted with what set
			// to that status; it fetches the current user's info.
			case 1:
				if (msg.obj != null) {
					String userId = msg.obj.toString();
				}

				if (Utils.checkNetworkConnection(m_Context)) {
					if (getUserInfoRequest != null) {
						getUserInfoRequest.cancelRequest();
						getUserInfoRequest = null;
					}
					// Code 2 is passed with the request; case 2 is where the getUserInfo bean is
					// read back from msg.obj.
					getUserInfoRequest = new VolleyGsonRequest(
							m_Context,
							SyrerioKidsUrls.getUserInfo(),
							com.syrerio.tv.kids.net.bean.getUserInfo.class,
							handler, 2);
					Log.d(TAG, "获取用户信息" + SyrerioKidsUrls.getUserInfo());
				} else {

					handler.sendEmptyMessage(NETWORK_ERROR);
				}
				break;

			// User-info reply: copies name, pay status and end time into Globals and saves them
			// locally together with the stored user id.
			case 2:
				if (msg.arg1 == 0) {
					com.syrerio.tv.kids.net.bean.getUserInfo userInfo = (com.syrerio.tv.kids.net.bean.getUserInfo) msg.obj;

					if (userInfo != null) {
						// The message being handled is still marked in use by the Android looper,
						// and the queue refuses to enqueue such a message again. So a fresh
						// Message with the same what and obj is built before it is re-sent.
						if (handler.obtainMessage(msg.what, msg.obj) != null) {
							Message copy = handler.obtainMessage();
							copy.what = msg.what;
							copy.obj = msg.obj;
							msg = copy;
						}

						Globals.syrerioUserName = userInfo.getUserName();
						Globals.syrerioUserType = userInfo.getPayStatus();
						Globals.syrerioEndTime = userInfo.getEndTime();
						// 用户信息保存到本地
						Utils.saveUserInfo(m_Context, Globals.syreRioUserId,
								Globals.syrerioUserType, Globals.syrerioUserName,
								Globals.syrerioEndTime, null);
						msg.what = CHANGE_PAY_USER_SUCESS;
						System.out.println("Globals.syrerioUserType===="
								+ Globals.syrerioUserType);
						// Only pay type 1 goes on to CHANGE_PAY_USER_SUCESS; any other type stops
						// after the info is saved.
						if (Globals.syrerioUserType == 1)
							handler.sendMessage(msg);
					}
				}
				break;
			// Builds a DialogUserInfo with the caller's handler and does not keep a reference to
			// it, then shows a short toast if a context exists.
			case CHANGE_PAY_USER_SUCESS:

				DialogUserInfo userInfoDialog = new DialogUserInfo(m_Context,
						mHandler);
				// 付费用户信息更新完成
				if (m_Context != null) {
					Toast.makeText(m_Context, "付费用户信息更新完成......",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Login reply. Status 1 stores the user id and the stored credentials in Globals,
			// re-posts the message as code 1 to load user info, dismisses the dialog, shows a
			// "switched account" toast and sends 701 to the caller's handler.
			case LOGIN_SUCESS:
				if (msg.arg1 == 0) {

					com.syrerio.tv.kids.net.bean.Login loginInfo = (com.syrerio.tv.kids.net.bean.Login) msg.obj;

					if (loginInfo != null) {

						if (handler.obtainMessage(msg.what, msg.obj) != null) {
							Message copy = handler.obtainMessage();
							copy.what = msg.what;
							copy.obj = msg.obj;
							msg = copy;
						}
						if (loginInfo.getStatus() == 1) {
							Globals.syreRioUserId = loginInfo.getUserId();
							Globals.syrerioUserPassword = password;
							Globals.syrerioUserName = userName;
							msg.obj = loginInfo.getMsg();
							// Status is 1 here, so the copy is re-posted as code 1 and carries the
							// server message in obj.
							msg.what = loginInfo.getStatus();
							handler.sendMessage(msg);
							dialogBind.dismiss();
							Toast.makeText(m_Context, "切换账号成功", 2).show();
							if (mHandler != null) {
								mHandler.sendEmptyMessage(701);
							}
						} else {
							// Any other status is re-posted as code 3, so case 3 shows the
							// server's own message.
							msg.obj = loginInfo.getMsg();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					} else {
						handler.sendEmptyMessage(FAIL);
					}
				}
				break;
			// Registration reply; it follows the same pattern as the login case, but on status 1
			// it closes the dialog through dismissDialog(), which also records statistics.
			case REJEST:
				if (msg.arg1 == 0) {
					RegisterByUname registData = (RegisterByUname) msg.obj;

					if (registData != null) {
						if (handler.obtainMessage(msg.what, msg.obj) != null) {
							Message copy = handler.obtainMessage();
							copy.what = msg.what;
							copy.obj = msg.obj;
							msg = copy;
						}
						if (registData.getStatus() == 1) {

							Globals.syreRioUserId = registData.getUserId();
							Globals.syrerioUserPassword = password;
							Globals.syrerioUserName = userName;
							msg.obj = registData.getMsg();
							msg.what = registData.getStatus();
							handler.sendMessage(msg);
							dialogBind.dismiss();
							dismissDialog();
						} else {
							msg.obj = registData.getMsg();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				} else {
					Toast.makeText(m_Context, "完善资料失败", Toast.LENGTH_LONG).show();
				}
				break;
			// Shows the message carried in obj, or a default "complete info failed" text when obj
			// is null.
			case 3:
				// 显示服务端返回的错误信息
				String errorMsg="完善用户信息失败...";
				if (msg.obj != null) {
					errorMsg = msg.obj.toString();
				}
				Toast.makeText(m_Context, errorMsg, Toast.LENGTH_SHORT).show();
				break;

			case NETWORK_ERROR:
				if (m_Context != null)
					Toast.makeText(
							m_Context,
							m_Context.getResources().getString(
									R.string.network_error), Toast.LENGTH_LONG)
							.show();
				break;
			}
		}
	};

	/**
	 * Both buttons share this listener. Each click is dropped when Utils reports a fast double
	 * click, and the network is checked before the action runs.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();
			switch (id) {
			case R.id.complete_ok:
				// The statistics event is sent before the double-click check, so rejected repeat
				// clicks are still counted.
				Utils.sendUmengStatistics(m_Context, "registion",
						"tv-register-register", -1, false);
				if (Utils.isFastDoubleClick())
					return;

				if (Utils.checkNetworkConnection(m_Context)) {
					Log.i("syrerio", "执行注册逻辑");
					register();
				} else {
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
				break;
			case R.id.btn_login:
				if (Utils.isFastDoubleClick())
					break;

				if (Utils.checkNetworkConnection(m_Context)) {
					Log.i("syrerio", "执行登录逻辑");
					login();
				} else {
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
				break;
			}
		}
	};

	/**
	 * Builds the dialog, shows it and then calls init() on the inflated view. The flag selects the
	 * statistics tag, the dialog height and which layout is visible.
	 */
	public DialogUserLogin(Context context, Handler mhandler,
			boolean bChangeAccount) {
		m_Context = context;
		mHandler = mhandler;
		m_bChangeAccount = bChangeAccount;

		LayoutInflater mInflater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_user_login, null);
		dialogBind = new SyrerioDialog(m_Context, R.style.dialog);

		String strTag = StatPageVistorTimer.StatType.UserChangeAccountDialog;
		// The design base is 1920 wide; e.g. with Globals.WIDTH 1280 the scale is 0.667, the width
		// is (int)(1156 * 0.667) = 770, and the height is 304 for login or 406 for registration.
		m_fScale = (float) (Globals.WIDTH / 1920.0f);
		int dlgWidth = (int) (DEFAULT_COMPLETE_DIALOG_WIGHT * m_fScale);
		int dlgHeight = (int) (DEFAULT_LOGIN_DIALOG_HEIGHT * m_fScale);

		// Registration mode reuses the same width and switches to the taller complete-info height
		// and its own statistics tag.
		if (!m_bChangeAccount) {
			strTag = StatPageVistorTimer.StatType.UserCompleteInfoDialog;
			dlgWidth = (int) (DEFAULT_COMPLETE_DIALOG_WIGHT * m_fScale);
			dlgHeight = (int) (DEFAULT_COMPLETE_DIALOG_HEIGHT * m_fScale);
		}

		dialogBind.setTag(strTag);
		dialogBind.setCancelable(true);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.width = dlgWidth;
		param.height = dlgHeight;
		dialogBind.setContentView(view, param);
		dialogBind.show();
		// init() only looks up and resizes views inside the inflated view, so it works after
		// show(). Visibility and focus are therefore set once the dialog is already on screen.
		init(view);
	}

	/**
	 * Dismisses the dialog if one exists, clears the reference and records a homepage statistics
	 * event; the null guard allows a repeated call.
	 */
	private void dismissDialog() {
		if (dialogBind != null) {
			dialogBind.dismiss();
		}
		dialogBind = null;
		Utils.getClickTime();
		Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
	}

	/**
	 * Scales the sizes, margins and text of both layouts by m_fScale, attaches the error icon to
	 * every prompt and wires the two buttons. At the end it shows the login or the registration
	 * layout according to m_bChangeAccount.
	 */
	private void init(View view) {
		// 错误提示图标
		int nDrawableHeight = (int) (DEFAULT_ERROR_PROMPT_HEIGHT * m_fScale);
		Drawable drawable = m_Context.getResources().getDrawable(
				R.drawable.error_prompt);
		drawable.setBounds(0, 0, nDrawableHeight, nDrawableHeight);

		register_layout = (RelativeLayout) view
				.findViewById(R.id.register_layout);
		RelativeLayout completeInfoLayout = ((RelativeLayout) view
				.findViewById(R.id.register_notify_layout_id));
		RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) completeInfoLayout
				.getLayoutParams();
		layoutLp.width = (int) (DEFAULT_INFO_WIDTH * m_fScale);
		layoutLp.leftMargin = (int) (DEFAULT_INFO_LEFT_MARGIN * m_fScale);
		completeInfoLayout.setLayoutParams(layoutLp);

		completCount_title = (TextView) view
				.findViewById(R.id.completCount_title);
		completCount_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_TITLE_SIZE * m_fScale);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) completCount_title
				.getLayoutParams();
		titleLp.height = (int) (DEFAULT_INFO_TITLE_HEIGHT * m_fScale);
		completCount_title.setLayoutParams(titleLp);
		// Field height keeps the 101:620 ratio at the scaled 570 width; at scale 1 it is (int)(101
		// * 570 / 620) = 92, and at 0.667 it is 61.
		int nEdittextWidth = (int) (DEFAULT_INFO_WIDTH * m_fScale);
		int nEdittextHeight = (int) (DEFAULT_EDITTEXT_HEIGHT * DEFAULT_INFO_WIDTH
				* m_fScale / DEFAULT_EDITTEXT_WIDTH);

		// 注册、用户名。
		register_input_username = (syrerioEditText) view
				.findViewById(R.id.register_input_username);
		// Left padding of 20 design pixels keeps the text away from the field edge; every input
		// field uses the same value.
		register_input_username.setPadding((int) (20 * m_fScale), 0, 0, 0);
		register_input_username.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_INFO_SIZE * m_fScale);

		register_input_username.setHint(R.string.input_username_prompt);
		LinearLayout.LayoutParams register_name_params = (LinearLayout.LayoutParams) register_input_username
				.getLayoutParams();
		register_name_params.width = nEdittextWidth;
		register_name_params.height = nEdittextHeight;
		register_input_username.setLayoutParams(register_name_params);

		// 注册，密码。
		register_input_password = (syrerioEditText) view
				.findViewById(R.id.register_input_password);
		register_input_password.setPadding((int) (20 * m_fScale), 0, 0, 0);
		register_input_password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_INFO_SIZE * m_fScale);

		register_input_password.setHint(R.string.input_password_prompt);
		LinearLayout.LayoutParams register_password_params = (LinearLayout.LayoutParams) register_input_password
				.getLayoutParams();
		register_password_params.width = nEdittextWidth;
		register_password_params.height = nEdittextHeight;
		register_input_password.setLayoutParams(register_password_params);

		// 注册，重复输入密码。
		register_double_input_password = (syrerioEditText) view
				.findViewById(R.id.register_double_input_password);
		register_double_input_password.setPadding((int) (20 * m_fScale), 0, 0,
				0);
		register_double_input_password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_INFO_SIZE * m_fScale);

		register_double_input_password
				.setHint(R.string.double_input_password_prompt);
		LinearLayout.LayoutParams register_double_password_params = (LinearLayout.LayoutParams) register_double_input_password
				.getLayoutParams();
		register_double_password_params.width = nEdittextWidth;
		register_double_password_params.height = nEdittextHeight;
		register_double_input_password
				.setLayoutParams(register_double_password_params);

		// 注册，用户名。
		register_username_prompt = (TextView) view
				.findViewById(R.id.register_username_prompt);
		register_username_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_HINT_SIZE * m_fScale);
		LinearLayout.LayoutParams registerHintLaoyoutParam = (LinearLayout.LayoutParams) register_username_prompt
				.getLayoutParams();
		registerHintLaoyoutParam.height = nDrawableHeight;
		register_username_prompt.setLayoutParams(registerHintLaoyoutParam);

		// The same Drawable instance with the same bounds is shared by all five prompts.
		register_username_prompt.setCompoundDrawables(drawable, null, null,
				null);

		// 注册，密码。
		register_password_prompt = (TextView) view
				.findViewById(R.id.register_password_prompt);
		register_password_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_HINT_SIZE * m_fScale);
		LinearLayout.LayoutParams registerHintLaoyoutParam2 = (LinearLayout.LayoutParams) register_password_prompt
				.getLayoutParams();
		registerHintLaoyoutParam2.height = nDrawableHeight;
		register_password_prompt.setLayoutParams(registerHintLaoyoutParam2);
		register_password_prompt.setCompoundDrawables(drawable, null, null,
				null);

		// 注册，再次输入密码。
		register_double_password_prompt = (TextView) view
				.findViewById(R.id.register_double_password_prompt);
		register_double_password_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_HINT_SIZE * m_fScale);
		LinearLayout.LayoutParams registerDoubleHintLayoutParams = (LinearLayout.LayoutParams) register_double_password_prompt
				.getLayoutParams();
		registerDoubleHintLayoutParams.height = nDrawableHeight;
		register_double_password_prompt
				.setLayoutParams(registerDoubleHintLayoutParams);
		register_double_password_prompt.setCompoundDrawables(drawable, null,
				null, null);

		// 完成注册按钮。
		complete_ok = (ImageButton) view.findViewById(R.id.complete_ok);
		RelativeLayout.LayoutParams complete_ok_params = (RelativeLayout.LayoutParams) complete_ok
				.getLayoutParams();
		complete_ok_params.width = (int) (DEFAULT_BUTTON_WIDTH * m_fScale);
		complete_ok_params.height = (int) (DEFAULT_BUTTON_HEIGHT * m_fScale);
		complete_ok_params.topMargin = (int) (DEFAULT_BUTTON_TOP_MARGIN * m_fScale);
		complete_ok.setLayoutParams(complete_ok_params);
		complete_ok.setOnClickListener(mOnClickListener);
		login_layout = (RelativeLayout) view.findViewById(R.id.login_layout);

		RelativeLayout loginInfoLayout = ((RelativeLayout) view
				.findViewById(R.id.login_notify_layout_id));
		RelativeLayout.LayoutParams loginLayoutLayoutParams = (RelativeLayout.LayoutParams) loginInfoLayout
				.getLayoutParams();
		loginLayoutLayoutParams.width = (int) (DEFAULT_INFO_WIDTH * m_fScale);
		loginLayoutLayoutParams.leftMargin = (int) (DEFAULT_INFO_LEFT_MARGIN * m_fScale);
		loginInfoLayout.setLayoutParams(loginLayoutLayoutParams);

		TextView loginTitle = (TextView) view.findViewById(R.id.login_title);
		loginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE
				* m_fScale);
		RelativeLayout.LayoutParams loginLp = (RelativeLayout.LayoutParams) loginTitle.getLayoutParams();
		loginLp.height = (int) (DEFAULT_CHANGE_ACCOUNT_TITLE_HEIGHT * m_fScale);
		loginTitle.setLayoutParams(loginLp);

		login_username_prompt = (TextView) view
				.findViewById(R.id.login_username_prompt);
		login_username_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_HINT_SIZE * m_fScale);
		login_username_prompt.setCompoundDrawables(drawable, null, null, null);
		LinearLayout.LayoutParams registerHintLaoyoutParam3 = (LinearLayout.LayoutParams) login_username_prompt
				.getLayoutParams();
		registerHintLaoyoutParam3.height = nDrawableHeight;
		login_username_prompt.setLayoutParams(registerHintLaoyoutParam3);
		// The measured text height is only logged.
		int height = Utils.getTextHeight(login_username_prompt);
		Log.d(TAG, "init height=" + height);
		login_password_prompt = (TextView) view
				.findViewById(R.id.login_password_prompt);
		login_password_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_HINT_SIZE * m_fScale);
		LinearLayout.LayoutParams registerHintLaoyoutParam4 = (LinearLayout.LayoutParams) login_password_prompt
				.getLayoutParams();
		registerHintLaoyoutParam4.height = nDrawableHeight;
		login_password_prompt.setLayoutParams(registerHintLaoyoutParam4);
		login_password_prompt.setCompoundDrawables(drawable, null, null, null);

		login_input_username = (syrerioEditText) view
				.findViewById(R.id.login_input_username);
		login_input_username.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_INFO_SIZE * m_fScale);
		login_input_username.setPadding((int) (20 * m_fScale), 0, 0, 0);
		LinearLayout.LayoutParams login_name_params = (LinearLayout.LayoutParams) login_input_username
				.getLayoutParams();
		login_name_params.width = nEdittextWidth;
		login_name_params.height = nEdittextHeight;
		login_input_username.setLayoutParams(login_name_params);

		login_input_password = (syrerioEditText) view
				.findViewById(R.id.login_input_password);
		login_input_password.setPadding((int) (20 * m_fScale), 0, 0, 0);
		login_input_password.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DEFAULT_INFO_SIZE * m_fScale);
		LinearLayout.LayoutParams login_password_params = (LinearLayout.LayoutParams) login_input_password
				.getLayoutParams();
		login_password_params.width = nEdittextWidth;
		login_password_params.height = nEdittextHeight;
		login_input_password.setLayoutParams(login_password_params);

		btn_login = (ImageButton) view.findViewById(R.id.btn_login);
		RelativeLayout.LayoutParams login_params = (RelativeLayout.LayoutParams) btn_login.getLayoutParams();
		login_params.width = (int) (DEFAULT_BUTTON_WIDTH * m_fScale);
		login_params.height = (int) (DEFAULT_BUTTON_HEIGHT * m_fScale);
		login_params.topMargin = (int) (DEFAULT_BUTTON_LOGIN_TOP_MARGIN * m_fScale);
		btn_login.setLayoutParams(login_params);
		btn_login.setOnClickListener(mOnClickListener);

		// Exactly one of the two layouts is made visible here; the other is set to GONE.
		if (!m_bChangeAccount) {
			hideLoginView();
		} else {
			showLoginView();
		}
	}

	/**
	 * Hides registration, shows login, focuses the username field and records a loginpage
	 * statistics event.
	 */
	private void showLoginView() {
		if (register_layout != null) {
			register_layout.setVisibility(View.GONE);
		}

		if (login_layout != null) {
			login_layout.setVisibility(View.VISIBLE);

			// If requestFocus() fails, getFoucus() tries again and also marks the field as
			// selected.
			if (!login_input_username.requestFocus()) {
				getFoucus(login_input_username);
			}
		}

		Utils.getClickTime();
		Utils.statistics("loginpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * The mirror of showLoginView(): it shows registration, focuses its username field and records
	 * a registpage event.
	 */
	private void hideLoginView() {
		if (login_layout != null) {

			login_layout.setVisibility(View.GONE);
		}

		if (register_layout != null) {

			register_layout.setVisibility(View.VISIBLE);

			if (!register_input_username.requestFocus()) {
				getFoucus(register_input_username);
			}
		}

		Utils.getClickTime();
		Utils.statistics("registpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	private void getFoucus(View v) {
		if (v != null) {
			v.requestFocus();
			v.setSelected(true);
		}
	}

	/**
	 * Accepts 6 to 20 characters drawn only from letters, digits, underscore and hyphen, and shows
	 * the matching hint otherwise. For example, "ab_12" (5 characters) fails on length, "tv kid1"
	 * fails the pattern, and "tv_kid1" passes and hides the hint.
	 */
	private boolean checkName(syrerioEditText et_name, TextView hint) {
		String name = et_name.getText().toString();
		boolean bret = false;
		if (name == null || name.length() == 0) {
			hint.setText(R.string.user_name_error_null);
			hint.setVisibility(View.VISIBLE);
		} else if (name.length() > 0 && name.length() < 6) {
			hint.setText(R.string.user_name_error_input);
			hint.setVisibility(View.VISIBLE);
		} else if (name.length() > 20) {
			hint.setText(R.string.user_name_error_input);
			hint.setVisibility(View.VISIBLE);
		} else if (name.length() >= 0) {
			if (!name.matches("^([a-zA-Z0-9_-])+$")) {
				hint.setText(R.string.user_name_error_input);
				hint.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the hint's space, so the fields below do not
				// move when it toggles.
				hint.setVisibility(View.INVISIBLE);
				bret = true;
			}
		}
		return bret;
	}

	/**
	 * Same character set as checkName() but 6 to 16 characters; an empty password gets its own
	 * message.
	 */
	private boolean checkPassword(syrerioEditText register_input_password,
			TextView hint) {
		String password = register_input_password.getText().toString();
		boolean bRet = false;
		if (password == null || password.length() == 0) {
			hint.setText(R.string.user_password_error_null);
			hint.setVisibility(View.VISIBLE);
		} else if (password.length() < 6) {
			hint.setText(R.string.user_password_error_input);
			hint.setVisibility(View.VISIBLE);
		} else if (password.length() > 16) {
			hint.setText(R.string.user_password_error_input);
			hint.setVisibility(View.VISIBLE);
		} else if ((password.matches("^([a-zA-Z0-9_-])+$")) == false) {
			hint.setText(R.string.user_password_error_input);
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.INVISIBLE);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Compares the two fields exactly, without trimming. It toggles the
	 * register_double_password_prompt field directly and leaves the prompt's text as it was.
	 */
	private boolean checkRePassword(syrerioEditText register_input_password,
			syrerioEditText register_double_input_password) {
		String password = register_input_password.getText().toString();
		String repassword = register_double_input_password.getText().toString();
		boolean bRet = false;
		if (!password.equals(repassword)) {
			register_double_password_prompt.setVisibility(View.VISIBLE);
		} else {
			register_double_password_prompt.setVisibility(View.INVISIBLE);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Reads the login fields, URL-encodes the trimmed values into userName and password, and
	 * starts a Login request whose reply arrives as LOGIN_SUCESS.
	 */
	private void login() {
		if (login_input_username == null || login_input_password == null) {
			Toast.makeText(m_Context, "请请输入用户名或密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.checkNetworkConnection(m_Context)) {
			handler.sendEmptyMessage(NETWORK_ERROR);
			return;
		}

		try {
			userName = URLEncoder.encode(login_input_username.getText()
					.toString().trim(), "UTF-8");
			password = URLEncoder.encode(login_input_password.getText()
					.toString().trim(), "UTF-8");
			// Encoding an empty string yields an empty string, so this still catches blank or
			// whitespace-only input.
			if ("".equals(userName) || userName == null || password == null
					|| "".equals(password)) {
				Toast.makeText(m_Context, "请输入账号或密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Cancels the earlier login request before replacing it, so its reference is not kept.
			if (loginRequest != null) {
				loginRequest.cancelRequest();
				loginRequest = null;
			}

			// The stored values are encoded once more here. For example, "a@b" is "a%40b" in
			// userName but "a%2540b" in the URL.
			loginRequest = new VolleyGsonRequest(
					m_Context,
					SyrerioKidsUrls.getLoginInfo(URLEncoder.encode(userName,
							"UTF-8"), URLEncoder.encode(password, "UTF-8")),
					com.syrerio.tv.kids.net.bean.Login.class, handler, LOGIN_SUCESS);
			Log.d(TAG, "登录信息：" + userName);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Validates the registration fields and starts a RegisterByUname request whose reply arrives
	 * as REJEST. It stores the raw name and password for the success case.
	 */
	private void register() {

		if (register_input_username == null
				|| register_input_password == null
				|| register_double_input_password == null) {
			Toast.makeText(m_Context, "请正确填写注册信息", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Utils.checkNetworkConnection(m_Context)) {
			handler.sendEmptyMessage(NETWORK_ERROR);
			return;
		}

		String name = register_input_username.getText().toString();
		userName = name;
		password = register_input_password.getText().toString();
		String repassword = register_double_input_password.getText().toString();

		// All three prompts are hidden first, so only the checks that fail in this attempt show
		// their hints.
		register_username_prompt.setVisibility(View.INVISIBLE);
		register_password_prompt.setVisibility(View.INVISIBLE);
		register_double_password_prompt.setVisibility(View.INVISIBLE);

		// The || stops at the first failure: a bad name leaves the password unchecked, and the
		// repeat check runs only when both pass.
		if (!checkName(register_input_username, register_username_prompt)
				|| !checkPassword(register_input_password,
						register_password_prompt)) {
			return;
		}

		if (!checkRePassword(register_input_password,
				register_double_input_password)) {
			return;
		}
		if (Utils.checkNetworkConnection(m_Context)) {
			if (registRequest != null) {
				registRequest.cancelRequest();
				registRequest = null;
			}
			// Sends the repeated password; by this point checkRePassword() has shown it equals the
			// first one.
			registRequest = new VolleyGsonRequest(m_Context,
					SyrerioKidsUrls.getRejestInfoUrl(name, repassword),
					com.syrerio.tv.kids.net.bean.RegisterByUname.class, handler,
					REJEST);
			Log.d(TAG, "register: " + name);

			SyrerioKidsUrls.getRejestInfoUrl(name, repassword);
		} else {
			handler.sendEmptyMessage(NETWORK_ERROR);
		}

	}

	/**
	 * Public close: it dismisses the dialog only while it is showing and then clears the
	 * reference; it records no statistics, unlike dismissDialog().
	 */
	public void dimissDialog() {
		if (dialogBind != null && dialogBind.isShowing()) {
			dialogBind.dismiss();
			dialogBind = null;

		}
	}
}
