/*
 * Shows a modal payment dialog, sized from a 1920-pixel-wide design, that loads a plan list into
 * four tiles and, when a tile is clicked, requests an order for that tile's plan id. Every network
 * reply arrives on payHandler under the code given to its VolleyGsonRequest. The order reply (6)
 * stores orderId and, by Globals.syrerioPayType, starts DangBeiPayActivity, draws a QR image into
 * the tile, or starts HuanPayActivity. Payment is confirmed by a five-second polling loop, the
 * pay-check button or checkUserPay. Each success path asks for user info (2), which updates
 * Globals and then either reports payment to the main handler or closes the dialog.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.DangbeiPay.DangbeiPayConfigure;
import com.syrerio.tv.kids.extension.huanpay.HuanPayConfigure;
import com.syrerio.tv.kids.extension.huanpay.activity.HuanPayActivity;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.PayPlanListInfo;
import com.syrerio.tv.kids.net.bean.PayPlanListManager;
import com.syrerio.tv.kids.net.bean.TDCPayResult;
import com.syrerio.tv.kids.net.bean.androidPayResultAjax;
import com.syrerio.tv.kids.net.bean.getUserInfo;
import com.syrerio.tv.kids.net.bean.getVerifyPayment;
import com.syrerio.tv.kids.net.bean.queryPayPlanInfoAjax;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

import tv.huan.huanpay4.util.DeviceInfo;

/**
 * Modal payment dialog that lists up to four plans, creates an order for the chosen plan and hands
 * it to the pay method selected by Globals.syrerioPayType. It then confirms payment by polling or by
 * an explicit check, and refreshes the user's info.
 */
public class DialogUserPay {
	

	/**
	 * payHandler codes: 352 carries the reply to checkUserPay's request, and 555 opens
	 * DialogUserInfo.
	 */
	protected static final int ALI_PAY_SUCESS = 352;
	protected static final int CHANGE_PAY_USER_SUCESS = 555;
    protected static final String TAG = "DialogUserPay";
    private static final boolean DEBUG_PAY_FLOW = false;

    /**
     * Design sizes in pixels for a 1920-wide screen. Each is multiplied by m_fScale before use, so
     * on a 1280-wide screen the 1160x612 dialog becomes 773x408.
     */
    private static final int DEFAULT_DIOLAG_WIDTH = 1160;
    private static final int DEFAULT_DIOLAG_HEIGHT = 612;
    private static final int DEFAULT_PAYCHECK_WIDTH = 260;
    private static final int DEFAULT_PAYCHECK_HEIGHT = 107;
    private static final int DEFAULT_PAYCHECK_MARGING_TO_RIGHT = 95;
    private static final int DEFAULT_PAYCHECK_MARGING_TO_TOP = 20;
    private static final int DEFAULT_PAYCHECK_FRAME_HEIGHT = 115;
    private static final int DEFAULT_PAYITEM_WIDTH = 300;
    private static final int DEFAULT_PAYITEM_HEIGHT = 415;
    private static final int DEFAULT_TITLE_LEFT_MARGIN = 120;
    private static final int DEFAULT_PAYLIST_MARGING_TO_RIGHT = 21;
    private static final int DEFAULT_PAYLIST_MARGING_TO_BOTTOM = 65;
    private static final int DEFAULT_PAYITEM_PADDING = 9;
    private static final int DEFAULT_PAYITEM_EDGE_MARGIN = 10;
    /**
     * Negative value, used as the left margin of the second to fourth tiles, while the first tile
     * gets the positive edge margin.
     */
    private static final int DEFAULT_PAYITEM_HORIZONTAL_MARGIN = -20;
    private static final int DEFAULT_TDC_PAYITEM_HORIZONTAL_PADDING = 30;
    private static final int DEFAULT_TDC_PAYITEM_TOP_PADDING = 38;
    private static final int DEFAULT_TDC_PAYITEM_BOTTOM_PADDING = 127;
	private static final int DEFAULT_PAYLIST_MARGING_TO_TOP = 160;
    private static final int DEFAULT_PAYITEM_MARGING_TO_LEFT = 11;
    
    /**
     * Code for the reply to the pay-check request. QUERY_DELAY_TIME is the gap in milliseconds
     * between two polls of the QR payment result.
     */
    private static final int GET_CHECK_USER_PAYINFO = 253;
    private static final int QUERY_DELAY_TIME = 5000;

    public static final int SC_SUCCESS = 1; // 成功
    private static final boolean DEBUG_HUAN_PAY = false;

    private Context m_Context;
    private TextView textView;
    private ImageView payed_check;
    private RelativeLayout dialog_pay_layout;
    private RelativeLayout ll_paymode;
    /**
     * payType is only read in the order reply, where it must be 1 for the QR image to be drawn.
     */
    private int payType = 1, payType_index = -1;
    private Handler m_MainHandler = null;
    private RelativeLayout pay_18, pay_50, pay_88, pay_178;
    /**
     * Holds the four tiles in the order 0 to 3. This is the same order as the indices of pids and
     * mSupports and the indices passed by the click listener.
     */
    private RelativeLayout[] month_button;
    /**
     * requestAliOrder only creates an order while this flag is false.
     */
    private boolean m_bShowTDC = false;

    private List<PayPlanListInfo> list = null;
    
    /**
     * Set from the order reply. It is then read by the QR image URL, by every poll and by
     * checkUserPay, so those steps depend on an order having been received.
     */
    private String orderId;
    private String url;
    private VolleyGsonRequest getUserInfoRequest;
    private SyrerioDialog dialogBind;
    private ImageLoader imageLoader;
    private WindowManager wm;
    private int singal;
    private ImageView progressBar;
    private AnimationDrawable hprogressBar;
    private WindowManager.LayoutParams param;
    

	private VolleyGsonRequest getPayInfoList = null;

	private VolleyGsonRequest gotoPayRequest = null;

	private VolleyGsonRequest checkPayedRequest = null;

	private VolleyGsonRequest yunPayedRequest = null;

	String support1;
	String support2;
	String support3;
	String support4;
	/**
	 * Filled by makePayLayout at the tile's index. Until the list arrives, the entries stay 0 and
	 * null.
	 */
	private String[] mSupports;
	int pid1;
	int pid2;
	int pid3;
	int pid4;
	private int[] pids;
    /**
     * Polling codes: 666 fires one result query, and 667 carries that query's reply.
     */
    private static final int MSG_QUERY_PAY_RESULT_TIMER = 666;
    private static final int MSG_QUERY_PAY_RESULT = 667;

	/**
	 * Screen width divided by 1920, set in the constructor before any size is computed.
	 */
	private float m_fScale = 0.0f;
	private int mPayImageWidth = 0;
	private int mPayImageHeight = 0;
	private int mAliPayItemPadding = 0;
	private int mTDCLeftPadding = 0;
	private int mTDCRightPadding = 0;
	private int mTDCTopPadding = 0;
	private int mTDCBottomPadding = 0;
	/**
	 * Set just before the dialog is dismissed after a confirmed payment, so the dismiss listener
	 * does not also send 1001.
	 */
	private boolean mIsUserPaid = false;
	/**
	 * Tile last zoomed in by month_changeFocus. Used to zoom it back out when focus moves.
	 */
	private View mFocusedView = null;
	/**
	 * Tile that currently shows a QR image. clearLastTDCView restores it before another order.
	 */
	private RelativeLayout mTDCSelectedView = null;
	/**
	 * Statistics tag sent when the dialog is dismissed. The three-argument constructor overrides
	 * it.
	 */
	private String mPageTag = "homepage";

    /**
     * Inflates the layout, shows the dialog, and then calls init. init resizes the views and
     * starts the plan-list request, so loading begins with the dialog already visible.
     */
    public DialogUserPay(Context context, Handler mainHandler) {
        m_Context = context;
        m_MainHandler = mainHandler;
        LayoutInflater bind_inflater = (LayoutInflater) m_Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bindView = bind_inflater.inflate(R.layout.dialog_pay, null);
        bindView.setSelected(false);
        bindView.setFocusable(false);
        Utils.getClickTime();
        m_fScale = Globals.WIDTH / 1920.0f;
        imageLoader = VolleyManager.getInstance(m_Context).getImageLoader();
        Utils.getClickTime();
        Utils.statistics("paymentpage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
        dialogBind = new SyrerioDialog(m_Context, R.style.dialog);
        dialogBind.setTag(StatPageVistorTimer.StatType.UserPayDialog);
        dialogBind.setCancelable(true);
        // Runs on every dismissal, whether from the back key (the dialog is cancelable) or from
        // dimissDialog. It tells the main handler 1001 unless a payment was confirmed.
        dialogBind.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!mIsUserPaid && m_MainHandler != null) {
					m_MainHandler.sendEmptyMessage(1001);
				}
			}
		});

        // The window size is scaled the same way as the design constants, for example 1160x612
        // becomes 1160x612 on a 1920-wide screen.
        param = new WindowManager.LayoutParams();
        param.width = (int)(DEFAULT_DIOLAG_WIDTH * m_fScale);
        param.height = (int)(DEFAULT_DIOLAG_HEIGHT * m_fScale);
        dialogBind.setContentView(bindView, param);
        dialogBind.show();
        init(bindView);
    }
    
	/**
	 * Reply handler for the plan list. It records the list, fills the tiles with obj.getNumber()
	 * entries and stops the loading animation.
	 */
	private void onPayListInfo(PayPlanListManager obj) {
		if (obj != null) {
			list = obj.getList();
			makePayLayout(obj.getNumber(), obj.getList());
            Log.d(TAG, obj.toString());
            progressBar.setVisibility(View.GONE);
            Utils.cancleAnimation(hprogressBar);
		} else {
			Toast.makeText(m_Context, "没有获取数据", 2).show();
		}

	}
    
    /**
     * The delegated constructor has already shown the dialog and started loading. mPageTag is only
     * read on dismissal, so setting it afterwards still takes effect.
     */
    public DialogUserPay(Context context, Handler mainHandler, String pageTag) {
			this(context, mainHandler);
			mPageTag = pageTag;
    }
    
    //查询用户是否付费
    public void checkUserPay(){
    	Log.d(TAG, "checkUserPay: orderId=" + orderId);
    	// Cancels a previous check so only one is outstanding. The new request reports to
    	// payHandler under ALI_PAY_SUCESS. orderId is the one from the latest order reply.
    	if (yunPayedRequest != null) {
    		yunPayedRequest.cancelRequest();
    		yunPayedRequest = null;
    	}
    	yunPayedRequest = new VolleyGsonRequest(m_Context,
    			SyrerioKidsUrls.getYunPayInfo(orderId + "", 1, 2), androidPayResultAjax.class,
    			payHandler, ALI_PAY_SUCESS);
    }
    
	/**
	 * Scales every view from the design constants and builds the tile array. The plan-list request
	 * comes last, because its reply writes into pids and mSupports, which must already exist.
	 */
	private void init(View view) {
		progressBar = (ImageView) view
				.findViewById(R.id.dialog_pay_progress_id);
		payed_check = (ImageView) view.findViewById(R.id.payed_check);
		RelativeLayout.LayoutParams payed_check_params = (RelativeLayout.LayoutParams) payed_check.getLayoutParams();
		payed_check_params.rightMargin = (int)(DEFAULT_PAYCHECK_MARGING_TO_RIGHT * m_fScale);
		payed_check_params.width = (int)(DEFAULT_PAYCHECK_WIDTH * m_fScale);
		payed_check_params.height = (int)(DEFAULT_PAYCHECK_HEIGHT * m_fScale);
		payed_check.setLayoutParams(payed_check_params);
		payed_check.setOnClickListener(mOnClickListener);
		
		// Cached scaled sizes. clearLastTDCView and showPayPlanTDC switch a tile between its
		// normal padding and its QR padding with these values.
		mPayImageWidth = (int)(DEFAULT_PAYITEM_WIDTH * m_fScale);
		mPayImageHeight = (int)(DEFAULT_PAYITEM_HEIGHT * m_fScale);
		mAliPayItemPadding = (int)(DEFAULT_PAYITEM_PADDING * m_fScale);
		mTDCLeftPadding = (int)(DEFAULT_TDC_PAYITEM_HORIZONTAL_PADDING * m_fScale);
		mTDCRightPadding = (int)(DEFAULT_TDC_PAYITEM_HORIZONTAL_PADDING * m_fScale);
		mTDCTopPadding = (int)(DEFAULT_TDC_PAYITEM_TOP_PADDING * m_fScale);
		mTDCBottomPadding = (int)(DEFAULT_TDC_PAYITEM_BOTTOM_PADDING * m_fScale);

		// With scale 0.5, marginLeft is 5 and margin is -10 pixels.
		int marginLeft = (int)(DEFAULT_PAYITEM_EDGE_MARGIN * m_fScale);
		int margin = (int)(DEFAULT_PAYITEM_HORIZONTAL_MARGIN * m_fScale);

		pay_18 = (RelativeLayout) view.findViewById(R.id.pay_18);
		RelativeLayout.LayoutParams layoutParams_18 = (RelativeLayout.LayoutParams) pay_18.getLayoutParams();
		layoutParams_18.width = (int)(DEFAULT_PAYITEM_WIDTH * m_fScale);
		layoutParams_18.height = (int)(DEFAULT_PAYITEM_HEIGHT * m_fScale);
		layoutParams_18.leftMargin = marginLeft;
		pay_18.setLayoutParams(layoutParams_18);
		pay_18.setBackgroundResource(R.drawable.selector_pay_plan_item);
		pay_18.setOnFocusChangeListener(mOnFocusChangeListener);
		pay_18.setOnClickListener(mOnClickListener);
		pay_18.setPadding(mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding);

		pay_50 = (RelativeLayout) view.findViewById(R.id.pay_50);
		RelativeLayout.LayoutParams layoutParams_55 = (RelativeLayout.LayoutParams) pay_50.getLayoutParams();
		layoutParams_55.width = (int)(DEFAULT_PAYITEM_WIDTH * m_fScale);
		layoutParams_55.height = (int)(DEFAULT_PAYITEM_HEIGHT * m_fScale);
		layoutParams_55.leftMargin = margin;
		pay_50.setLayoutParams(layoutParams_55);
		pay_50.setBackgroundResource(R.drawable.selector_pay_plan_item);
		pay_50.setOnFocusChangeListener(mOnFocusChangeListener);
		pay_50.setOnClickListener(mOnClickListener);
		pay_50.setPadding(mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding);

		pay_88 = (RelativeLayout) view.findViewById(R.id.pay_88);
        RelativeLayout.LayoutParams layoutParams_88 = (RelativeLayout.LayoutParams) pay_88.getLayoutParams();
		layoutParams_88.width = (int)(DEFAULT_PAYITEM_WIDTH * m_fScale);
		layoutParams_88.height = (int)(DEFAULT_PAYITEM_HEIGHT * m_fScale);
		layoutParams_88.leftMargin = margin;
		pay_88.setLayoutParams(layoutParams_88);
		pay_88.setBackgroundResource(R.drawable.selector_pay_plan_item);
		pay_88.setOnFocusChangeListener(mOnFocusChangeListener);
		pay_88.setOnClickListener(mOnClickListener);
		pay_88.setPadding(mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding);
		
		pay_178 = (RelativeLayout) view.findViewById(R.id.pay_178);
		RelativeLayout.LayoutParams layoutParams_178 = (RelativeLayout.LayoutParams) pay_178.getLayoutParams();
		layoutParams_178.width = (int)(DEFAULT_PAYITEM_WIDTH * m_fScale);
		layoutParams_178.height = (int)(DEFAULT_PAYITEM_HEIGHT * m_fScale);
		layoutParams_178.leftMargin = margin;
		pay_178.setLayoutParams(layoutParams_178);
		pay_178.setBackgroundResource(R.drawable.selector_pay_plan_item);
		pay_178.setOnFocusChangeListener(mOnFocusChangeListener);
		pay_178.setOnClickListener(mOnClickListener);
		pay_178.setPadding(mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding);

		textView = (TextView) view.findViewById(R.id.pay_dialog_title_id);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * m_fScale);

		dialog_pay_layout = (RelativeLayout) view
				.findViewById(R.id.dialog_pay_layout_id);
		RelativeLayout.LayoutParams dialog_pay_Params = (RelativeLayout.LayoutParams) dialog_pay_layout.getLayoutParams();
		dialog_pay_Params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// Same result as DEFAULT_PAYCHECK_HEIGHT * m_fScale, computed from Globals.WIDTH directly.
		dialog_pay_Params.height = (int) (Globals.WIDTH*DEFAULT_PAYCHECK_HEIGHT/1920.0f);
		dialog_pay_Params.topMargin = (int)(DEFAULT_PAYCHECK_MARGING_TO_TOP * m_fScale);
		dialog_pay_Params.leftMargin = (int)(DEFAULT_TITLE_LEFT_MARGIN * m_fScale);
		dialog_pay_layout.setLayoutParams(dialog_pay_Params);

		ll_paymode = (RelativeLayout) view.findViewById(R.id.ll_paymode);
		RelativeLayout.LayoutParams ll_paymode_pramas = (RelativeLayout.LayoutParams) ll_paymode.getLayoutParams();
		
		ll_paymode.setLayoutParams(ll_paymode_pramas);
		// This order (pay_18, pay_50, pay_88, pay_178) must match the case indices in the click
		// listener and in makePayLayout.
		month_button = new RelativeLayout[] { pay_18, pay_50, pay_88, pay_178};
		pids = new int[month_button.length];
		mSupports = new String[month_button.length];

		
		showPayPlanlist();

	}

    /**
     * Asks the server whether this device has paid. The reply comes back as
     * GET_CHECK_USER_PAYINFO, and the click is also counted for statistics.
     */
    private void onPayCheck() {
		if (checkPayedRequest != null) {
			checkPayedRequest.cancelRequest();
			checkPayedRequest = null;
		}
		checkPayedRequest = new VolleyGsonRequest(m_Context,
				SyrerioKidsUrls.getUserPayCheckInfo(),
				getVerifyPayment.class, payHandler, GET_CHECK_USER_PAYINFO);

		Log.d(TAG, "获取验证付费地址：" + SyrerioKidsUrls.getUserPayCheckInfo());
    	Utils.getClickTime();
    	Utils.statistics("paycheck", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * In QR mode the previous QR tile is restored first, so at most one tile shows a code. The
	 * tile index selects the plan id and the supported pay types filled in by makePayLayout.
	 */
	private void onPayPlanItemClick(int index) {
		if (Globals.syrerioPayType == 2) {
			clearLastTDCView();
		}
		requestAliOrder(pids[index], mSupports[index]);
	}

	private void clearLastTDCView() {
		// The tile's tag holds its plan image URL, set in makePayLayout. A tile without a tag is
		// left as it is.
		if (mTDCSelectedView != null) {
			Object object = mTDCSelectedView.getTag();
			if (object != null) {
				String strUrl = object.toString();
				mTDCSelectedView.setBackgroundResource(R.drawable.selector_pay_plan_item);
				NetworkImageView image = (NetworkImageView) mTDCSelectedView.getChildAt(0);
				image.setImageUrl(strUrl, imageLoader);
				mTDCSelectedView.setPadding(mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding, mAliPayItemPadding);
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click first checks connectivity. Offline, no tile or check action runs and
			// only the network-error toast is shown.
			if (Utils.isNetworkConnected(m_Context)) {
				int viewId = v.getId();
				switch (viewId) {
				case R.id.pay_18:
					onPayPlanItemClick(0);
					break;
				case R.id.pay_50:
					onPayPlanItemClick(1);
					break;
				case R.id.pay_88:
					onPayPlanItemClick(2);
					break;
				case R.id.pay_178:
					onPayPlanItemClick(3);
					break;
				case R.id.payed_check:
					onPayCheck();
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(
						m_Context,
						m_Context.getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Offline, it sends 201 to the main handler and starts no request. Online, it starts the
	 * loading animation and requests the plan list under code 5, replacing any earlier request.
	 */
	private void showPayPlanlist() {
		if (!Utils.checkNetworkConnection(m_Context)) {
			m_MainHandler.sendEmptyMessage(201);
		} else {
            progressBar.setVisibility(View.VISIBLE);
            hprogressBar = (AnimationDrawable)progressBar.getDrawable();
            Utils.setAnimation(hprogressBar);
			new PayPlanListManager();
			if (getPayInfoList != null) {
				getPayInfoList.cancelRequest();
				getPayInfoList = null;
			}
			getPayInfoList = new VolleyGsonRequest(m_Context,
					SyrerioKidsUrls.getPayListInfo(),
					PayPlanListManager.class, payHandler,
					5);

			Log.d(TAG, SyrerioKidsUrls.getPayListInfo());
		}

	}
    
    /**
     * Makes only the tile at index focusable and focused, and makes the others unfocusable and
     * unselected. It zooms only when the focus actually moves to a different tile, so repeated
     * calls for the same index do not restart the animation.
     */
    private void month_changeFocus(int index) {
        if (month_button != null) {
            for (int i = 0; i < month_button.length; i++) {
                if (month_button[i] != null) {
                    if (i == index) {
                    	month_button[i].setFocusable(true);
                    	month_button[i].requestFocus();
                        month_button[i].setSelected(true);
                    } else {
                        month_button[i].setSelected(false);
                        month_button[i].setFocusable(false);
                    }
                }
            }

            if (month_button[index] != mFocusedView) {
            	month_button[index].bringToFront();
            	switchAnimation(month_button[index], mFocusedView);
        		mFocusedView = month_button[index];
            }
        }
    }
	
    private void switchAnimation(View focusedView, View unfocusedView) {
		if (focusedView != null) {
			startZoomAnimation(focusedView, true);
		}
    	if (unfocusedView != null) {
    		startZoomAnimation(unfocusedView, false);
    	}
	}

	/**
	 * clearAnimation stops any zoom still running before the new one starts. bringToFront on
	 * zoom-in makes the enlarged tile draw above its neighbours.
	 */
	private void startZoomAnimation(View view, boolean bZoomIn) {
		if (view != null) {
			view.clearAnimation();
			Animation zoomAnim = null;
			if (bZoomIn) {
				view.bringToFront();
				zoomAnim = AnimationUtils.loadAnimation(dialogBind.getContext(), R.anim.syrerio_kids_zoom_in);
			} else {
				zoomAnim = AnimationUtils.loadAnimation(dialogBind.getContext(), R.anim.syrerio_kids_zoom_out);
			}
			view.startAnimation(zoomAnim);
		}
	}

    /**
     * Zooms a tile in when it gains focus and out when it loses focus.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			startZoomAnimation(v, hasFocus);
    	}
    };
  
    // Fills the plan items with their images, plan ids and supported pay types
    private void makePayLayout(int length, List<PayPlanListInfo> list) {
    	// Entry i goes to tile i, and entries past the fourth are ignored by the switch. The tag
    	// keeps the plan image URL so a tile can be restored after it has shown a QR image. The
    	// pidN fields let showPayPlanTDC find a tile from a plan id.
    	ImageLoader imageLoader = VolleyManager.getInstance(m_Context)
        		.getImageLoader();
    	for (int i = 0; i < length; i++) {
    		NetworkImageView image =null;

    		switch (i) {
    		case 0:
    			image = (NetworkImageView) pay_18.getChildAt(0);
    			image.setImageUrl(list.get(i).getPlanImg(), imageLoader);
    			pay_18.setTag(list.get(i).getPlanImg());

    			pid1 = list.get(i).getPlanId();
    			pids[0] = pid1;
    			support1 = list.get(i).getSupport();
    			mSupports[0] = support1;
    			break;
    		case 1:
    			image = (NetworkImageView) pay_50.getChildAt(0);
    			image.setImageUrl(list.get(i).getPlanImg(), imageLoader);
    			pay_50.setTag(list.get(i).getPlanImg());
    			pid2 = list.get(i).getPlanId();
    			pids[1] = pid2;
    			support2 = list.get(i).getSupport();
    			mSupports[1] = support2;
    			break;
    		case 2:
    			image = (NetworkImageView) pay_88.getChildAt(0);
    			image.setImageUrl(list.get(i).getPlanImg(), imageLoader);
    			pay_88.setTag(list.get(i).getPlanImg());
    			pid3 = list.get(i).getPlanId();
    			pids[2] = pid3;
    			support3 = list.get(i).getSupport();
    			mSupports[2] = support3;
    			break;
    		case 3:
    			image = (NetworkImageView) pay_178.getChildAt(0);
    			image.setImageUrl(list.get(i).getPlanImg(), imageLoader);
    			pay_178.setTag(list.get(i).getPlanImg());
    			pid4 = list.get(i).getPlanId();
    			pids[3] = pid4;
    			support4 = list.get(i).getSupport();
    			mSupports[3] = support4;
    			break;
    		}
    	}
    }

	/**
	 * Central dispatcher. Codes 5, 6, 2, 253, 352 and 667 carry request replies, where arg1 == 0
	 * is treated as success. Codes 0, 3, 4, 7, 8, 555 and 666 are steps this class posts to
	 * itself.
	 */
	private Handler payHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				if (msg.arg1 == 0) {
                    queryPayPlanInfoAjax result = (queryPayPlanInfoAjax) msg.obj;
					// Stored before dispatching, because the QR URL, polling and checkUserPay all
					// read orderId.
					orderId = result.getOrderId();
					// Pay types 1 and 4 both start DangBeiPayActivity, and type 3 starts
					// HuanPayActivity. Type 2 draws the order's QR image into the selected tile.
					if (Globals.syrerioPayType == 1) {
						startDangbeiPay(result);
					} else if (Globals.syrerioPayType == 2) {
						if (payType == 1) {
							// The QR image URL carries the order id and user id, with
							// Globals.COOKIE appended directly after the user id.
							url = Globals.SyreRioApiUrl + "/payment/codeImg?"
									+ "orderId=" + orderId + "&userId="
									+ Globals.syreRioUserId + Globals.COOKIE;

							Log.d(TAG, "showPayPlanTDC:" + url);
							showPayPlanTDC(url);
							// weixin_pay becomes true once showPayPlanTDC has drawn a code. Code 3
							// then runs checkUserPay immediately, alongside the five-second
							// polling.
							if (weixin_pay) {
								payHandler.sendEmptyMessage(3);
							}
						}

					} else if (Globals.syrerioPayType == 3) {
						startHuanPay(result);
					} else if (Globals.syrerioPayType == 4) {
						startDangbeiPay(result);
					}
					Log.d(TAG, "orderId" + orderId);
				} else {
					// On a failed order request, the main handler is told (201) only if the device
					// is offline.
					Log.e(TAG, "paying while network error, cancel pay.");
					if (!Utils.checkNetworkConnection(m_Context)) {
						m_MainHandler.sendEmptyMessage(201);
					}
				}
				break;
			case 5:

				if (msg.arg1 == 0) {
					onPayListInfo((PayPlanListManager) msg.obj);
				} else {
					Toast.makeText(m_Context, "获取付费列表失败", 2)
							.show();
				}
				break;
			// Reply to the user-info request. The 701 is sent whether or not the request
			// succeeded. On failure the decision below uses whatever Globals.syrerioUserType already
			// held.
			case 2:
				m_MainHandler.sendEmptyMessage(701);
				if (msg.arg1 == 0) {
					getUserInfo userInfo = (getUserInfo) msg.obj;
					if (userInfo != null) {
						Message message = payHandler.obtainMessage(msg.what,
								msg.obj);
						if (message != null) {
							Message _msg = payHandler.obtainMessage();
							_msg.what = msg.what;
							_msg.obj = msg.obj;
						}
						// A successful reply overwrites the cached user name, pay status and end
						// time, and persists them with the current user id.
						Globals.syrerioUserName = userInfo.getUserName();
						Globals.syrerioUserType = userInfo.getPayStatus();
						Globals.syrerioEndTime = userInfo.getEndTime();

						Utils.saveUserInfo(m_Context, Globals.syreRioUserId,
								Globals.syrerioUserType, Globals.syrerioUserName,
								Globals.syrerioEndTime, null);

					}
				}
				// A pay status of 1 goes to case 0, which reports success and closes the dialog.
				// Any other status closes the dialog through onBackPressed, which sends 1001.
				if (Globals.syrerioUserType == 1) {
					payHandler.sendEmptyMessage(0);
				} else {
					onBackPressed();
				}
				break;
			case 0:
				// mIsUserPaid is set before dismissing, so the dismiss listener skips its 1001.
				m_MainHandler.sendEmptyMessage(0);
			    mIsUserPaid = true;
			    dimissDialog();
				break;
			case 3:
				checkUserPay();
				break;
			// Refreshes user info under code 2 when online. Case 7 posts this after a successful
			// pay check.
			case 4:
				if (Utils.checkNetworkConnection(m_Context)) {
					if (getUserInfoRequest != null) {
						getUserInfoRequest.cancelRequest();
						getUserInfoRequest = null;
					}
					getUserInfoRequest = new VolleyGsonRequest(m_Context,
							SyrerioKidsUrls.getUserInfo(), getUserInfo.class,
							payHandler, 2);
					Log.d(TAG, "获取用户信息" + SyrerioKidsUrls.getUserInfo());
				} else {
					payHandler.sendEmptyMessage(201);
				}
				break;
			// Posted by the pay-check reply when the server reports status 1.
			case 7:
				payHandler.sendEmptyMessage(4);
				Toast.makeText(m_Context, "验证成功!", 2).show();
				break;
			// Passes payHandler to DialogUserInfo so it can post back here.
			case CHANGE_PAY_USER_SUCESS:
				new DialogUserInfo(m_Context, payHandler);
				if (m_Context != null) {
					Toast.makeText(m_Context, "付费用户信息更新完成......", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case GET_CHECK_USER_PAYINFO:
				// Drops any pending code 3, so the one-off check queued after showing a QR code
				// does not also run.
				payHandler.removeMessages(3);
				if (msg.arg1 == 0) {
	                getVerifyPayment userPayStateInfo = (getVerifyPayment) msg.obj;
					if (userPayStateInfo != null) {
						System.out.println("Globals.syrerioUserType===="
								+ Globals.syrerioUserType);
						msg = payHandler.obtainMessage();
						// Status 1 stores the returned user id and continues through case 7 and
						// then case 4 to a user-info refresh. Any other status, or an empty reply,
						// leads to case 8's toast.
						if (userPayStateInfo.getStatus() == 1) {
							Globals.syreRioUserId = userPayStateInfo.getUserId();
							msg.what = 7;
						} else {
							msg.what = 8;
						}
					} else
						msg.what = 8;
					payHandler.sendMessage(msg);
				} else {
					Toast.makeText(m_Context, "获取付费信息失败...", 3)
							.show();
				}
				payHandler.removeMessages(3);
				break;
			case ALI_PAY_SUCESS:
				if (msg.arg1 == 0) {
					androidPayResultAjax ali_pay_result = (androidPayResultAjax) msg.obj;
					if (ali_pay_result != null) {
						Message message = payHandler.obtainMessage(msg.what,
								msg.obj);
						if (message != null) {
							Message _msg = payHandler.obtainMessage();
							_msg.what = msg.what;
							_msg.obj = msg.obj;
						}
						// Only status 1 stores the returned user id and requests user info. Other
						// statuses end the check silently.
						if (ali_pay_result.getStatus() == 1) {
							Globals.syreRioUserId = ali_pay_result.getUserId();
							if (Utils.checkNetworkConnection(m_Context)) {
								if (getUserInfoRequest != null) {
									getUserInfoRequest.cancelRequest();
									getUserInfoRequest = null;
								}
								getUserInfoRequest = new VolleyGsonRequest(
										m_Context, SyrerioKidsUrls.getUserInfo(),
										getUserInfo.class, payHandler,
										2);
								Log.d(TAG,
										"获取用户信息" + SyrerioKidsUrls.getUserInfo());
							} else {
								payHandler.sendEmptyMessage(201);
							}
						}

					}

				} else {
					Toast.makeText(m_Context, "获取支付返回结果失败", 2)
							.show();
				}
				break;
			case 8:
				Toast.makeText(m_Context, "暂未在此设备上查到付费信息!", Toast.LENGTH_LONG)
						.show();
				break;
            // Each tick issues one result query. Its reply (667) either ends polling or arms the
            // next tick.
            case MSG_QUERY_PAY_RESULT_TIMER:
            	queryTDCPayResult();
            	break;
            case MSG_QUERY_PAY_RESULT:
            	// A failed query arms the next tick, so polling continues through network errors
            	// until dimissDialog cancels the timer.
            	if (msg.arg1 == 0) {
            		onQueryResult((TDCPayResult) msg.obj);
            	} else {
            		setQueryTimer(true);
            	}
                break;
            default:
                break;

			}

		}

	};
	
	public void dimissDialog() {
		// dialogBind is nulled even if it was not showing. The statistics call records mPageTag,
		// and the pending poll tick is removed.
		if (dialogBind != null && dialogBind.isShowing()) {
			dialogBind.dismiss();
		}
		dialogBind = null;
    	Utils.getClickTime();
    	Utils.statistics(mPageTag, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		setQueryTimer(false);
	}

	private void requestAliOrder(int pid, String support) {
		// Statistics are recorded before the network check, so a click is counted even when
		// offline.
		Utils.sendUmengStatistics(m_Context, "payment", "tv-payment-planid",
				pid, 0);
    	Utils.getClickTime();
    	Utils.statistics("payment-plan", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, pid);
		if (Utils.checkNetworkConnection(m_Context)) {
			
			new queryPayPlanInfoAjax();
			if (!m_bShowTDC) {
				// Without a MAC address or a positive user id, a login dialog opens instead of an
				// order request. Otherwise the order reply returns under code 6.
				if (Utils.getMacAddress(m_Context) == null) {
					new DialogUserLogin(m_Context,
							m_MainHandler, true);
				} else if (Utils.getMacAddress(m_Context) != null
						&& Globals.syreRioUserId > 0) {
					if (gotoPayRequest != null) {
						gotoPayRequest.cancelRequest();
						gotoPayRequest = null;
					}
					gotoPayRequest = new VolleyGsonRequest(m_Context,
							SyrerioKidsUrls.getPayOrderInfo(pid),
							queryPayPlanInfoAjax.class, payHandler,
							6);
					Log.d(TAG, "获取申请付费支付地址" + SyrerioKidsUrls.getPayOrderInfo(pid));
				} else {

					new DialogUserLogin(m_Context,
							m_MainHandler, true);
				}
				// Set on every online path, including the login-dialog ones. showPayPlanTDC and
				// startDangbeiPay read Globals.planId later.
				Globals.support = support;
				Globals.planId = pid;
			}
		} else {
			m_MainHandler.sendEmptyMessage(201);
		}
	}

	private void showPayPlanTDC(String strUrl) {
		// Finds the tile whose plan id equals Globals.planId, checking pid1 to pid4 in order so
		// the first match wins. For example, if planId equals pid3, pay_88 gets the QR image. If
		// no tile matches, nothing is drawn and polling does not start.
		RelativeLayout view = null;
		if (Globals.planId == pid1) {
			view = pay_18;
		} else if (Globals.planId == pid2) {
			view = pay_50;
		} else if (Globals.planId == pid3) {
			view = pay_88;
		} else if (Globals.planId == pid4) {
			view = pay_178;
		}
		if (view != null) {
			NetworkImageView image = (NetworkImageView) (view.getChildAt(0));
			image.setImageUrl(strUrl, imageLoader);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			
			Log.d(TAG, "扫描二维码：" + strUrl);
			// The QR padding (30, 38, 30, 127 design pixels) replaces the uniform 9-pixel padding.
			// clearLastTDCView switches it back.
			view.setPadding(mTDCLeftPadding, mTDCTopPadding, mTDCRightPadding, mTDCBottomPadding);
			view.setBackgroundResource(R.drawable.selector_tdc_pay_plan_item);
			mTDCSelectedView = view;
            weixin_pay = true;
            setQueryTimer(true);
		}
	}

    private boolean weixin_pay = false;
    /**
     * Removing the pending tick first keeps at most one tick queued. Passing false only cancels.
     */
    private void setQueryTimer(boolean bStart) {
    	payHandler.removeMessages(MSG_QUERY_PAY_RESULT_TIMER);
    	if (bStart) {
    		payHandler.sendEmptyMessageDelayed(MSG_QUERY_PAY_RESULT_TIMER, QUERY_DELAY_TIME);
    	}
    }
    
    /**
     * Polls the QR payment result for the current orderId. The reply comes back as
     * MSG_QUERY_PAY_RESULT.
     */
    private void queryTDCPayResult() {
		new VolleyGsonRequest(m_Context, SyrerioKidsUrls.getTDCPayResultUrl(orderId),
                TDCPayResult.class, payHandler, MSG_QUERY_PAY_RESULT);
    }
    
    /**
     * Status 2 counts as paid: user info is requested and no new tick is armed, so polling stops.
     * A null result or any other status, for example 1, is logged and the next poll is armed 5
     * seconds later.
     */
    private void onQueryResult(TDCPayResult result) {
		if (result != null) {
			if (result.getStatus() == 2) {
				if (Utils.checkNetworkConnection(m_Context)) {
					if (getUserInfoRequest != null) {
						getUserInfoRequest.cancelRequest();
						getUserInfoRequest = null;
					}
					getUserInfoRequest = new VolleyGsonRequest(
							m_Context, SyrerioKidsUrls.getUserInfo(),
							getUserInfo.class, payHandler, 2);
					Log.d(TAG, "获取用户信息" + SyrerioKidsUrls.getUserInfo());
				} else {
					payHandler.sendEmptyMessage(201);
				}
				Log.i(TAG, "onQueryResult, 付费成功: " + result.getMsg());
				return;
			} else {
				Log.i(TAG, "onQueryResult: " + result.getMsg());
			}
		}
        setQueryTimer(true);
	}

	/**
	 * Closes the dialog and sends 1001 to the main handler. Case 2 also calls this when the
	 * refreshed pay status is not 1.
	 */
	public void onBackPressed() {
		dimissDialog();
		if (m_MainHandler != null) {
			m_MainHandler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Returns null after dimissDialog has run.
	 */
	public SyrerioDialog getDialogBind() {
		return dialogBind;
	}

	public void setDialogBind(SyrerioDialog dialogBind) {
		this.dialogBind = dialogBind;
	}

	/**
	 * The price string is converted to cents, for example "12.5" becomes 1250 and is sent as
	 * "1250". m_Context must be an Activity for the cast to succeed. The result goes to that
	 * activity under request code 2017, not to this class.
	 */
	private void startHuanPay(queryPayPlanInfoAjax planInfo) {
        if (planInfo != null)
        {
            String noticeUrl = HuanPayConfigure.getCallbackUrl();
            Intent intent = new Intent(m_Context, HuanPayActivity.class);
            intent.putExtra("productName", planInfo.getProductName().trim());
            intent.putExtra("productCount", "1");
            intent.putExtra("productPrice", String.valueOf((int)(Float.parseFloat(planInfo.getMoney())*100)));
            intent.putExtra("appSerialNo", planInfo.getOrderId());
            intent.putExtra("appPayKey", "HUAN_APP_PAY_KEY_PLACEHOLDER");
            intent.putExtra("noticeUrl", noticeUrl);
            intent.putExtra("huan", 0);
            DeviceInfo deviceInfo = DeviceInfo.getInstance(m_Context);
            if (deviceInfo != null) {
            	Log.d(TAG, "startHuanPay: deviceInfo=" + deviceInfo.toString()
            			+ ", mac=" + deviceInfo.mac
            			+ ", huanId=" + deviceInfo.huanID
            			+ ", termUnitNo=" + deviceInfo.termUnitNo
            			+ ", termUnitParam=" + deviceInfo.termUnitParam
            			+ ",productName=" + planInfo.getProductName()
            			+ ", productPrice=" + planInfo.getMoney()
            			+ ", appSerialNo=" + planInfo.getOrderId()
            			+ ", noticeUrl=" + noticeUrl);
            }
            ((Activity)m_Context).startActivityForResult(intent, 2017);
        }
	}
	
	/**
	 * Sends Globals.planId as the product id and the order id as the extra. The activity result
	 * returns to m_Context, which must be an Activity, under request code 0.
	 */
	private void startDangbeiPay(queryPayPlanInfoAjax planInfo) {
        if (planInfo != null)
        {
        	String Pchannel = DangbeiPayConfigure.getPChannel();
        	Intent intent = new Intent();
            intent.setClass(m_Context, DangBeiPayActivity.class);
            intent.putExtra("PID", String.valueOf(Globals.planId));
            intent.putExtra("Pname", "乐看儿童VIP会员：" + planInfo.getPlanDesc());
            intent.putExtra("Pprice", planInfo.getMoney());
            intent.putExtra("Pdesc", planInfo.getPlanDesc());
            intent.putExtra("Pchannel", Pchannel);
            intent.putExtra("extra", planInfo.getOrderId());
            ((Activity)m_Context).startActivityForResult(intent, 0);
            Log.d(TAG, "startDangbeiPay: productName=" + planInfo.getProductName()
        			+ ", productPrice=" + planInfo.getMoney()
        			+ ", appSerialNo=" + planInfo.getOrderId()
        			+ ", planId=" + Globals.planId
        			+ ", Pchannel=" + Pchannel);
        }
	}
}
