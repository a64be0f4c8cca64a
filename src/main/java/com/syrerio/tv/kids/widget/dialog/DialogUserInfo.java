/*
 * Builds and shows an account dialog as soon as it is constructed, sized for the current screen.
 * It fills the dialog with the user's name, rank, id, device code and validity date. The
 * constructor inflates the layout, shows the dialog and calls init, which scales every view and
 * starts a VolleyGsonRequest whose reply goes to m_Handler. That handler stores the reply in
 * static Globals fields through onGetUserInfo and then redraws the text with setText, so all user
 * data is read from and written to Globals. The buttons dismiss the dialog and hand over to a
 * login dialog or to the payment listener.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.getUserInfo;
import com.syrerio.tv.kids.utils.Utils;

public class DialogUserInfo {

	private static final String TAG = "DialogUserInfo";

	WindowManager wm;
	WindowManager.LayoutParams param;
	private boolean isFirst=true;

	private Context m_Context;
	private SyrerioDialog dialogBind;
	private Handler mHandler = null;
	/**
	 * Ratio of the screen width to a 1920-pixel design width. Every DEFAULT_ size below is a
	 * design-pixel value multiplied by this ratio and truncated to int. It is set once in the
	 * constructor, before init uses it.
	 */
	private float m_fScale = 0;

	private static final int DEFAULT_DIALOG_HEIGHT = 610;
	private static final int DEFAULT_DIALOG_WIGHT = 1156;
	private static final int DEFAULT_BUTTON_RIGHT_MARGIN = 70;
	private static final int DEFAULT_TITLE_TOP_MARGIN = 42;
	private static final int DEFAULT_TITLE_LEFT_MARGIN = 42;
	private static final int DEFAULT_INFO_LEFT_MARGIN = 80;
	private static final int DEFAULT_NAME_TOP_MARGIN = 80;
	private static final int DEFAULT_RANK_TOP_MARGIN = 48;
	private static final int DEFAULT_OTHER_INFO_TOP_MARGIN = 26;
	private static final float DEFAULT_TITLE_SIZE = 48;
	private static final float DEFAULT_INFO_SIZE = 36;
	private static final int DEFAULT_COMPLET_LEFT_MARGIN = 22;
	private static final int DEFAULT_COMPLET_HEIGHT = 107;
	private static final int DEFAULT_COMPLET_WIDTH = 260;
	private static final int DEFAULT_DOUBLE_HEIGHT = 107;
	private static final int DEFAULT_DOUBLE_WIDTH = 260;
	private static final int DEFAULT_BUTTON_VERTICAL_MARGIN = 22;
	private static final int DEFAULT_BUTTON_TOP_MARGIN = 182;

	private TextView self_center;
	private RelativeLayout account_info_layout;
	private RelativeLayout account_function_layout;
	private ImageView complete_user_info;
	private TextView user_name;
	private TextView user_rank;
	private TextView user_id;
	private TextView user_code;
	private TextView user_valid;
	private ImageView upgraded_member;
	private ImageView qh_account;

	/** 设置请求支付回调 */
	private OnRequestPaymentListener mOnRequestPaymentListener = null;
	/**
	 * Optional; while it is unset, the upgrade button only closes the dialog.
	 */
	public void setOnRequestPaymentListener(OnRequestPaymentListener l) {
		mOnRequestPaymentListener = l;
	}

	/**
	 * Receives the reply to the user-info request started in init, which passes this handler along
	 * with the same value 2 that is checked below. The handler is bound to the looper of the
	 * thread that constructs this object.
	 */
	private Handler m_Handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 2) { 
				if (msg.arg1 == 0) { // 获取电视用户成功
					DialogUserInfo.this.onGetUserInfo((getUserInfo)msg.obj);
				}
				// setText runs whether or not the request succeeded, so after a failure the dialog
				// shows whatever Globals already held.
				DialogUserInfo.this.setText();
			}
			super.handleMessage(msg);
		};
	};

	public DialogUserInfo(Context context,Handler handler) {
		
		m_Context = context;
		mHandler = handler;	

		LayoutInflater bind_inflater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bindView = bind_inflater.inflate(
				R.layout.dialog_account_center, null);
		
		// Example: with Globals.WIDTH at 1280 the scale is 0.6667, which gives a dialog of 770 by
		// 406 pixels (1156 and 610 scaled and truncated).
		m_fScale = Globals.WIDTH / 1920.0F;
		param = new WindowManager.LayoutParams();
		param.width = (int)(DEFAULT_DIALOG_WIGHT * m_fScale);
		param.height =(int)(DEFAULT_DIALOG_HEIGHT * m_fScale) ;

		dialogBind = new SyrerioDialog(m_Context, R.style.dialog);
		dialogBind.setTag(StatPageVistorTimer.StatType.UserInfoDialog);
		dialogBind.setCancelable(true);
		Utils.getClickTime();
		Utils.statistics("mylekanpage", 2, 0, 0, 0, 0, 0, 0L, 0L,
						0, 0, 0, 0);
		// The content view is set and shown before init runs, and init looks up its views in the
		// same bindView. init assigns every view field before it starts the request whose reply
		// calls setText on them.
		dialogBind.setContentView(bindView, param);
		dialogBind.show();
		init(bindView);

		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// onKey sees each event for the key, not one per press. Returning false leaves
				// the dialog's own back handling in place.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Log.e("syrerio", "按了返回键，用户信息Dialog弹出框消失");
					dimissDialog();
				}
				return false;
			}
		});
		
		// This has to run after init, because complete_user_info and upgraded_member are only
		// assigned there. With no stored name, the complete-info button is made visible and
		// focused; otherwise focus starts on the upgrade button.
		if(Globals.syrerioUserName == null || "".equals(Globals.syrerioUserName) )
		{
			complete_user_info.setVisibility(View.VISIBLE);
			complete_user_info.requestFocus();
		}
		else
		{
			upgraded_member.requestFocus();
		}
	}

	/**
	 * Builds each line from a string resource formatted with values from Globals, and a missing
	 * name becomes an empty string. The rank is VIP only when syrerioUserType is exactly 1. That
	 * case also shows the validity line and swaps the upgrade button's background.
	 */
	private void setText()
	{
		String strName = "";
		if( Globals.syrerioUserName != null && !"".equals(Globals.syrerioUserName) )
		{
			strName = Globals.syrerioUserName;
		}

		String strUserName = m_Context.getResources().getString(R.string.user_name, strName);
		user_name.setText( strUserName );

		String strRank = m_Context.getResources().getString(R.string.user_rank_normal);
		if(Globals.syrerioUserType == 1) {
			strRank = m_Context.getResources().getString(R.string.user_rank_vip);
			user_valid.setVisibility(View.VISIBLE);
			upgraded_member.setBackgroundResource(R.drawable.bt_goon_pay_selector);
		}  else {
			strRank = m_Context.getResources().getString(R.string.user_rank_normal);
			user_valid.setVisibility(View.GONE);

		}
		user_rank.setText( strRank );

		// The id and validity texts are replaced only when there is a positive id or a non-empty
		// end time. Otherwise those views keep their earlier text.
		if( Globals.syreRioUserId > 0) {
			String strId = m_Context.getResources().getString(R.string.user_id, String.valueOf(Globals.syreRioUserId));
			user_id.setText( strId );
		}

		if( Globals.syrerioEndTime != null && !"".equals(Globals.syrerioEndTime)) {
			String strValid = m_Context.getResources().getString(R.string.user_valid, Globals.syrerioEndTime);
			user_valid.setText( strValid );
		}

		// The device code prefers Globals.MAC_ADDRESS, falls back to Utils.getMacAddress, and has
		// every colon removed. When both sources are null, the code is formatted with an empty
		// string.
		String strMacAddr = "";
		if( Globals.MAC_ADDRESS != null ) {
			strMacAddr = Globals.MAC_ADDRESS.replace(":", "");
		}
		else
		{
			String strTemp = Utils.getMacAddress(m_Context);
			if( strTemp != null ) {
				strMacAddr = strTemp.replace(":", "");
			}
		}

		String strCode = m_Context.getResources().getString(R.string.user_code, strMacAddr);
		user_code.setText( strCode );
	}

	/**
	 * Looks up each view in the inflated layout and overwrites its margins, size or text size with
	 * scaled design values, replacing the layout file's own numbers. Text sizes use
	 * COMPLEX_UNIT_PX because the scaled values are already in screen pixels.
	 */
	private void init(View view) {
		self_center = (TextView)view.findViewById(R.id.self_center);
		self_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE * m_fScale);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)self_center.getLayoutParams();
		titleLp.topMargin = (int)(DEFAULT_TITLE_TOP_MARGIN * m_fScale);
		titleLp.leftMargin = (int)(DEFAULT_TITLE_LEFT_MARGIN * m_fScale);
		self_center.setLayoutParams(titleLp);

		account_info_layout = (RelativeLayout)view.findViewById(R.id.account_info_layout_id);
		RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams)account_info_layout.getLayoutParams();
		infoLp.leftMargin = (int)(DEFAULT_INFO_LEFT_MARGIN * m_fScale);
		infoLp.topMargin = (int)(DEFAULT_NAME_TOP_MARGIN * m_fScale);
		account_info_layout.setLayoutParams(infoLp);

		user_name = (TextView)view.findViewById(R.id.user_name);
		user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INFO_SIZE * m_fScale);

		user_rank = (TextView)view.findViewById(R.id.user_rank);
		user_rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INFO_SIZE * m_fScale);
		RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams)user_rank.getLayoutParams();
		textLp.topMargin = (int)(DEFAULT_RANK_TOP_MARGIN * m_fScale);
		user_rank.setLayoutParams(textLp);

		user_id = (TextView)view.findViewById(R.id.user_id);
		user_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INFO_SIZE * m_fScale);
		RelativeLayout.LayoutParams textLp1 = (RelativeLayout.LayoutParams)user_id.getLayoutParams();
		textLp1.topMargin = (int)(DEFAULT_OTHER_INFO_TOP_MARGIN * m_fScale);
		user_id.setLayoutParams(textLp1);

		user_code = (TextView)view.findViewById(R.id.user_code);
		user_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INFO_SIZE * m_fScale);
		RelativeLayout.LayoutParams textLp2 = (RelativeLayout.LayoutParams)user_code.getLayoutParams();
		textLp2.topMargin = (int)(DEFAULT_OTHER_INFO_TOP_MARGIN * m_fScale);
		user_code.setLayoutParams(textLp2);

		user_valid = (TextView)view.findViewById(R.id.user_valid);
		user_valid.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INFO_SIZE * m_fScale);
		RelativeLayout.LayoutParams textLp3 = (RelativeLayout.LayoutParams)user_valid.getLayoutParams();
		textLp3.topMargin = (int)(DEFAULT_OTHER_INFO_TOP_MARGIN * m_fScale);
		user_valid.setLayoutParams(textLp3);

		upgraded_member = (ImageView)view.findViewById(R.id.upgraded_member);
		RelativeLayout.LayoutParams upgraded_Params = (RelativeLayout.LayoutParams)upgraded_member.getLayoutParams();
		upgraded_Params.width = (int)(DEFAULT_DOUBLE_WIDTH * m_fScale);
		upgraded_Params.height = (int)(DEFAULT_DOUBLE_HEIGHT * m_fScale);
		upgraded_member.setLayoutParams(upgraded_Params);

		qh_account = (ImageView)view.findViewById(R.id.qh_account);
		RelativeLayout.LayoutParams qh_account_Params = (RelativeLayout.LayoutParams)qh_account.getLayoutParams();
		qh_account_Params.width = (int)(DEFAULT_DOUBLE_WIDTH * m_fScale);
		qh_account_Params.height = (int)(DEFAULT_DOUBLE_HEIGHT * m_fScale);
		qh_account_Params.topMargin = (int)(DEFAULT_BUTTON_VERTICAL_MARGIN * m_fScale);
		qh_account.setLayoutParams(qh_account_Params);

		account_function_layout = (RelativeLayout)view.findViewById(R.id.account_buttons_layout_id);
		RelativeLayout.LayoutParams buttonsLp = (RelativeLayout.LayoutParams)account_function_layout.getLayoutParams();
		buttonsLp.width = (int)(DEFAULT_COMPLET_WIDTH * m_fScale);
		// The button column holds two 107-unit buttons plus one 22-unit gap: 107*2+22 = 236 units,
		// or 157 pixels at scale 0.6667.
		buttonsLp.height = (int)((DEFAULT_DOUBLE_HEIGHT * 2 + DEFAULT_BUTTON_VERTICAL_MARGIN) * m_fScale);
		buttonsLp.rightMargin = (int)(DEFAULT_BUTTON_RIGHT_MARGIN * m_fScale);
		account_function_layout.setLayoutParams(buttonsLp);

		// Each button gets its own ClickListener instance, and every instance dispatches on the
		// clicked view's id.
		upgraded_member.setOnClickListener(new ClickListener());
		qh_account.setOnClickListener(new ClickListener());

		complete_user_info = (ImageView)view.findViewById(R.id.complete_user_info_id);
		RelativeLayout.LayoutParams layout_complet = (RelativeLayout.LayoutParams)complete_user_info.getLayoutParams();
		layout_complet.width = (int)(DEFAULT_COMPLET_WIDTH * m_fScale);
		layout_complet.height = (int)(DEFAULT_COMPLET_HEIGHT * m_fScale);
		layout_complet.leftMargin = (int)(DEFAULT_COMPLET_LEFT_MARGIN * m_fScale);
		complete_user_info.setLayoutParams(layout_complet);
		complete_user_info.setOnClickListener(new ClickListener());

		// The request starts last, after every field that setText uses has been assigned. The
		// trailing 2 is the message code that m_Handler checks for.
		new VolleyGsonRequest(m_Context, SyrerioKidsUrls.getUserInfo(), getUserInfo.class, m_Handler, 2);
	}

	/**
	 * Opens a new login dialog with the caller's handler and true as its last argument. The
	 * complete-info path passes false instead.
	 */
	private void changeAccount()
	{
		new DialogUserLogin(m_Context, mHandler, true);
	}

	/** 点击事件监听 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every branch dismisses this dialog before opening the next dialog or calling the
			// payment listener. Statistics events are sent for the complete-info and
			// switch-account clicks only.
			switch (v.getId()) {
			case R.id.complete_user_info_id:
				Utils.sendUmengStatistics(m_Context, "registion", "tv-login-userinfo", -1, 0L);
				dimissDialog();
				new DialogUserLogin(m_Context, mHandler, false);
				break;

			case R.id.upgraded_member:
				dimissDialog();
				if( mOnRequestPaymentListener != null ) {
					mOnRequestPaymentListener.showPaymentDialog();
				}
				break;
			case R.id.qh_account:
				Utils.sendUmengStatistics(m_Context, "registion", "tv-login-changeuser", -1, 0L);
				dimissDialog();
				changeAccount();
				break;
			}
		}
	}
	
	/**
	 * A null reply leaves the Globals untouched. syreRioUserId is not in the reply, so the existing
	 * global id is saved alongside the new name, pay status and end time.
	 */
	private void onGetUserInfo(getUserInfo userInfo)
	{
		// 获取到电视用户信息,保存当前用户信息
		if( userInfo != null) {
			Globals.syrerioUserName = userInfo.getUserName();
			Globals.syrerioUserType = userInfo.getPayStatus();
			Globals.syrerioEndTime = userInfo.getEndTime();

			Log.d(TAG, "onGetUserInfo: "+Globals.syrerioUserName+", "+Globals.syrerioUserType+", "+Globals.syrerioEndTime);

			// 保存用户信息
			Utils.saveUserInfo(m_Context, Globals.syreRioUserId, Globals.syrerioUserType, Globals.syrerioUserName, Globals.syrerioEndTime, null);
		}
	}

	/**
	 * Public so that the owner can close the dialog. dismiss runs only on a showing dialog, but
	 * the field is cleared and the homepage statistic is sent on every call, including repeated
	 * ones.
	 */
	public void dimissDialog() {
		if (dialogBind != null) {
			if (dialogBind.isShowing()) {
				dialogBind.dismiss();
				isFirst=true;
			}
		}
		dialogBind = null;
		Utils.getClickTime();
        Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0L, 0L,
				0, 0, 0, 1);
	}
}
