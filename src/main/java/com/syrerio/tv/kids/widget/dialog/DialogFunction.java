/*
 * Shows a full-screen-scaled menu dialog with three image buttons, a caption and a remote banner,
 * all sized from a 1920-pixel-wide design by one scale factor. The constructor inflates the
 * layout, shows the dialog, sends an open statistic and then calls init, which sizes the child
 * views and attaches the focus and click listeners. Focusing a button changes the caption, and
 * clicking one closes this dialog, records statistics and opens the next dialog. mIsNotBackKey is
 * shared between dimissDialog and the dismiss listener so that only closes not made through
 * dimissDialog reach OnMenuPageDismissListener.onBack.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.utils.Utils;

public class DialogFunction {
	private static final String TAG = "DialogFunction";
	
	/**
	 * Banner image fetched in init through the shared Volley image loader.
	 */
	private static final String BANNER_URL = "http://res.example/android/kids/tv/res-4.0/dialog_exit_bottom.png";
	// sizes for a 1920-pixel-wide screen
	private static final int DEFAULT_DIALOG_WIDTH = 1456;
	private static final int DEFAULT_DIALOG_HEIGHT = 748;
	
	private static final int DEFAULT_TITLE_WIDTH = 1250;
	private static final int DEFAULT_TITLE_HEIGHT = 70;
	
	private static final int DEFAULT_BANNER_WIDTH = 1248;
	private static final int DEFAULT_BANNER_HEIGHT = 228;
	
	private static final int DEFAULT_ITEM_WIDTH = 216;
	private static final int DEFAULT_ITEM_HEIGHT = 319;
	
	private static final int DEFAULT_HORIZONTAL_MARGIN = 190;

	private static final float DEFAULT_TITLE_TEXT_SIZE = 48.0f;

	private static final int DEFAULT_BANNER_TOP_MARGIN = 50;
	private static final int DEFAULT_TITLE_TOP_MARGIN = 32;
	
	private Context m_Context;

	private TextView info_txt;
	private NetworkImageView mBannerView = null;

	/**
	 * Ratio of Globals.WIDTH to the 1920-pixel design width; every DEFAULT_ size is multiplied by
	 * it and truncated to int, so it must be set before init runs.
	 */
	private float m_fScale = 0;

	private ImageView upgrade_member;

	private ImageView my_syrerio;

	private ImageView exit;

	private SyrerioDialog dialogBind;

	private Handler mHandler;
	
	// set when the dialog is closed from code, so the dismiss is not reported as a back key
	private boolean mIsNotBackKey = false;
	
	private OnMenuPageDismissListener mOnMenuPageDismissListener = null;
	private OnRequestPaymentListener mOnRequestPaymentListener = null;

	public DialogFunction(Context context, Handler handler) {
		mHandler = handler;
		m_Context = context;
		LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View bindView = inflater.inflate(R.layout.dialog_pop_function, null);
		
		dialogBind = new SyrerioDialog(m_Context, R.style.dialog);
		
		dialogBind.setTag(StatPageVistorTimer.StatType.FunctionDialog);
		dialogBind.setCancelable(true);
		// Closes made through dimissDialog set mIsNotBackKey first and stay silent, so onBack
		// fires only for other closes, such as a cancel while the dialog is cancelable.
		dialogBind.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!mIsNotBackKey && mOnMenuPageDismissListener != null)
					mOnMenuPageDismissListener.onBack();
			}
		});

		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		
		// Example: a 1280-pixel-wide screen gives 0.667, so the dialog is 970 by 498 pixels (1456
		// and 748 scaled, then truncated).
		m_fScale = Globals.WIDTH / 1920f;
		param.width = (int) (DEFAULT_DIALOG_WIDTH * m_fScale);
		param.height = (int) (DEFAULT_DIALOG_HEIGHT * m_fScale);
		
		dialogBind.setContentView(bindView, param);
		// The dialog is already showing when init resizes the child views; the new layout params
		// are picked up on the next layout pass.
		dialogBind.show();

		sendOpenStatistic();

		init(bindView);
	}
	
	public void setOnMenuPageDismissListener(OnMenuPageDismissListener l) {
		mOnMenuPageDismissListener = l;
	}
	
	public void setOnRequestPaymentListener(OnRequestPaymentListener l) {
		mOnRequestPaymentListener = l;
	}

	/**
	 * Applies m_fScale to the caption, the button row, the three items and the banner, then wires
	 * each item to the shared focus listener and its own ClickListener.
	 */
	private void init(View view) {
		int titleWidth = (int) (DEFAULT_TITLE_WIDTH * m_fScale);
		int titleHeight = (int) (DEFAULT_TITLE_HEIGHT * m_fScale);
		int itemWidth = (int) (DEFAULT_ITEM_WIDTH * m_fScale);
		int itemHeight = (int) (DEFAULT_ITEM_HEIGHT * m_fScale);
		int horizontalMargin = (int) (DEFAULT_HORIZONTAL_MARGIN * m_fScale);
		
		info_txt = (TextView) view.findViewById(R.id.dialog_function_info_id);
		// Pixel units keep the text on the same scale factor as the view sizes instead of the
		// display density.
		info_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_TEXT_SIZE * m_fScale);
		LayoutParams labelLp = (LayoutParams) info_txt.getLayoutParams();
		labelLp.width = titleWidth;
		labelLp.height = titleHeight;
		labelLp.topMargin = (int) (DEFAULT_TITLE_TOP_MARGIN * m_fScale);
		info_txt.setLayoutParams(labelLp);
		
		LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.dialog_function_button_layout_id);
		LayoutParams layoutLp = (LayoutParams) buttonLayout.getLayoutParams();
		layoutLp.height = itemHeight;
		buttonLayout.setLayoutParams(layoutLp);

		upgrade_member = (ImageView) view.findViewById(R.id.upgrade_member);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upgrade_member.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		upgrade_member.setLayoutParams(lp);

		my_syrerio = (ImageView) view.findViewById(R.id.my_syrerio);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) my_syrerio.getLayoutParams();
		lp1.width = itemWidth;
		lp1.height = itemHeight;
		// Only the second and third items get a left margin, which spaces the three items apart
		// without padding before the first.
		lp1.leftMargin = horizontalMargin;
		my_syrerio.setLayoutParams(lp1);

		exit = (ImageView) view.findViewById(R.id.exit);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) exit.getLayoutParams();
		lp2.width = itemWidth;
		lp2.height = itemHeight;
		lp2.leftMargin = horizontalMargin;
		exit.setLayoutParams(lp2);

		upgrade_member.setOnClickListener(new ClickListener());
		upgrade_member.setOnFocusChangeListener(m_OnFocusChangeListener);

		my_syrerio.setOnClickListener(new ClickListener());
		my_syrerio.setOnFocusChangeListener(m_OnFocusChangeListener);

		exit.setOnClickListener(new ClickListener());
		exit.setOnFocusChangeListener(m_OnFocusChangeListener);
		
		mBannerView = (NetworkImageView) view.findViewById(R.id.dialog_function_banner_id);
		LayoutParams bannerLp = (LayoutParams) mBannerView.getLayoutParams();
		bannerLp.width = (int) (DEFAULT_BANNER_WIDTH * m_fScale);
		bannerLp.height = (int) (DEFAULT_BANNER_HEIGHT * m_fScale);
		bannerLp.topMargin = (int) (DEFAULT_BANNER_TOP_MARGIN * m_fScale);
		mBannerView.setLayoutParams(bannerLp);
		// NetworkImageView requests the image asynchronously, so the banner may appear after the
		// dialog is already visible.
		mBannerView.setImageUrl(BANNER_URL, VolleyManager.getInstance(m_Context).getImageLoader());
	}

	/**
	 * Only gaining focus changes the caption, so it keeps naming the most recently focused item; a
	 * view with any other id leaves the text unchanged.
	 */
	private View.OnFocusChangeListener m_OnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int viewId = v.getId();
			if (hasFocus) {
				if (viewId == R.id.upgrade_member) {
					info_txt.setText(R.string.upgraded_members);
				} else if (viewId == R.id.my_syrerio) {
					info_txt.setText(R.string.my_syrerio);
				} else if (viewId == R.id.exit) {
					info_txt.setText(R.string.exit_finish);
				}
			}
		}
	};

	/**
	 * Every branch calls dimissDialog, so none of these closes reaches onBack; each then hands off
	 * to a new dialog or to the payment listener.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upgrade_member:
				// The menu is closed before the payment listener is told; if no listener was set,
				// the click only closes the menu and records statistics.
				dimissDialog();
				Utils.sendUmengStatistics(m_Context, "channel", "tv-payment", -1, 0);
				Utils.getClickTime();
				Utils.statistics("Membership", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				if (mOnRequestPaymentListener != null)
					mOnRequestPaymentListener.showPaymentDialog();
				break;
			case R.id.my_syrerio:
				Utils.sendUmengStatistics(m_Context, "channel", "tv-mylekan", -1, 0);
				Utils.getClickTime();
				Utils.statistics("mylekan", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				dimissDialog();
				
				// A positive user id opens the user info dialog with the same payment listener;
				// zero or a negative id opens the login dialog instead.
				if (Globals.syreRioUserId > 0) {
					Log.e("syrerio", "userid存在，跳转到用户信息界面----");
					DialogUserInfo infoDialog = new DialogUserInfo(m_Context, mHandler);
					infoDialog.setOnRequestPaymentListener(mOnRequestPaymentListener);
				}
				else {// 注册
					Log.e("syrerio", "userid不存在，跳转到注册登陆界面----");
					new DialogUserLogin(m_Context, mHandler, true);
				}
				break;
			case R.id.exit:
				dimissDialog();
				Utils.getClickTime();
				Utils.statistics("quit", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				new Dialog_Exit(m_Context, mHandler);
				break;
			}
		}
	}
	
	/**
	 * The flag is set before dismiss() so the dismiss listener sees it; nulling dialogBind makes
	 * later calls no-ops and this instance cannot be shown again.
	 */
	public void dimissDialog() {
		mIsNotBackKey = true;
		if (dialogBind != null && dialogBind.isShowing()) {
			dialogBind.dismiss();
		}
		dialogBind = null;
	}

	/**
	 * Routed through dimissDialog, so this close is treated like a programmatic one and does not
	 * call onBack.
	 */
	public void onBackPressed() {
		dimissDialog();
	}

	/**
	 * Records that the menu page was opened; called once from the constructor, right after show().
	 */
	private void sendOpenStatistic() {
		Utils.getClickTime();
		Utils.statistics("menupage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Told when the dialog closes by any path other than dimissDialog.
	 */
	public interface OnMenuPageDismissListener {
		void onBack();
	}
}
