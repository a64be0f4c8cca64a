/*
 * Shows a pre-roll ad overlay before a video: a title bar, a skip button, a countdown badge and a
 * clickable ad image, all built in code and scaled from a 1920-pixel-wide design. showPreAdv(true)
 * on a hidden layout starts a Volley request whose result comes back on mPreAdvHandler as
 * MSG_PRE_ADV_INFO. onPreAdvInfo then gives the ad URLs to the shared SyrerioMediaPlayer, sets up
 * the first ad and starts a countdown that re-posts itself every second. With no network, no list
 * or an empty list, the player is told the ad phase is complete. Hiding cancels the request, the
 * pending messages and the countdown, and setVisibility then resets the views.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.media.SyrerioMediaPlayer;
import com.syrerio.tv.kids.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PreAdvLayout extends RelativeLayout {
	private static final String TAG = "PreAdvLayout";
	
	private RelativeLayout mAdvInfoLayout = null;
	private TextView mCountDownTextView = null;
	private TextView mTitleTextView = null;
	private Button mSkipButton = null;
	private NetworkImageView mMoreInfoButton = null;
    private VolleyGsonRequest mPreAdvInfoRequest = null;
    private AdInfoList mPreAdInfoList = null;
    /**
     * One video URL per ad, in list order, handed to the player as its play list.
     */
    private List<String> mVideoUrls = null;
    private OnPreAdvSkipListener mOnPreAdvSkipListener = null;
    private PreAdvView.OnPreAdvListener mOnPreAdvListener = null;
    
	/**
	 * Sum of getAdTimeLength over all ads; it is compared with player positions divided by 1000,
	 * so it counts seconds.
	 */
	private int mCountDownTime = 0;
	private int mVideoIdx = 0;
	/**
	 * Start offset of each ad within the whole run. For ad lengths 15, 10 and 5 this is [0, 15,
	 * 25], with a total of 30.
	 */
	private int[] mTimePasseds = null;
	private long mVideoId = 0;
	
	private static final int MSG_PRE_ADV_COUNTDOWN = 1;
	private static final int MSG_PRE_ADV_INFO = MSG_PRE_ADV_COUNTDOWN + 1;
    private static final int COUNTDOWN_DELAY_TIME = 1000;
	/**
	 * The no-argument Handler uses the looper of the thread that creates the view, so view updates
	 * run on that thread.
	 */
	private Handler mPreAdvHandler = new Handler () {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PRE_ADV_COUNTDOWN:
				updateCountDown();
				break;
			case MSG_PRE_ADV_INFO:
				// An arg1 of 0 is taken as a delivered list in obj. Any other value ends the ad
				// phase without showing anything.
				if (msg.arg1 == 0) {
					onPreAdvInfo((AdInfoList)msg.obj);
				} else {
					SyrerioMediaPlayer.getInstance(getContext())
						.reportAdvComplete();
				}
				break;
			}
		}
	};

	public PreAdvLayout(Context context) {
		super(context);
		initPreAdvLayout();
	}
	
	public PreAdvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreAdvLayout();
	}
	
	public PreAdvLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreAdvLayout();
	}

	/**
	 * Removing both message types keeps a late tick or a late request result from touching the
	 * views after teardown.
	 */
	public void onDestroy() {
		if (mPreAdvHandler != null) {
			mPreAdvHandler.removeMessages(MSG_PRE_ADV_COUNTDOWN);
			mPreAdvHandler.removeMessages(MSG_PRE_ADV_INFO);
		}
		cancelPreAdvInfoRequest();
		removeAllViews();
	}

	/**
	 * The id is used by the next fetch and by the request stat. The index fills the title label
	 * and is also reported.
	 */
	public void setVideoInfo(long vid, int vidx) {
		mVideoId = vid;
		mVideoIdx = vidx;
		if (mTitleTextView != null) {
			mTitleTextView.setText(getContext().getString(
					R.string.next_play_label, mVideoIdx));
		}
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
	}

	/**
	 * A fetch starts only when the layout is not already visible, so repeated show calls do not
	 * refetch. The layout itself only becomes visible later, in onPreAdvInfo.
	 */
	public void showPreAdv(boolean shown) {
		Log.d(TAG, "showPreAdv: shown=" + shown);
		int visibility = getVisibility();
		if (shown) {
			if (visibility != View.VISIBLE) {
				getPreAdvInfo(mVideoId);
			}
		} else {
			cancelPreAdvInfoRequest();
			if (mPreAdvHandler != null) {
				// Dropping a queued info message keeps a result that arrives after hiding from
				// showing the layout again.
				mPreAdvHandler.removeMessages(MSG_PRE_ADV_INFO);
			}
			stopCountingDown();
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resumes the ad and shows the remaining time at once. updateCountDown also queues the next
	 * one-second tick.
	 */
	public void playPreAdv() {
		SyrerioMediaPlayer.getInstance(getContext()).advPlay();
		updateCountDown();
	}
	
	/**
	 * Removing the queued tick freezes the countdown text until playPreAdv runs again.
	 */
	public void pausePreAdv() {
		SyrerioMediaPlayer.getInstance(getContext()).advPause();
		if (mPreAdvHandler != null) {
			mPreAdvHandler.removeMessages(MSG_PRE_ADV_COUNTDOWN);
		}
	}
	
	public void setOnPreAdvSkipListener(OnPreAdvSkipListener l) {
		mOnPreAdvSkipListener = l;
	}
	
	/**
	 * The same listener is also passed on to the shared player.
	 */
	public void setOnPreAdvListener(PreAdvView.OnPreAdvListener l) {
		mOnPreAdvListener = l;
		SyrerioMediaPlayer.getInstance(getContext()).setOnPreAdvListener(l);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing moves focus to the skip button. Any other value, INVISIBLE as well as GONE,
		// clears the image and countdown and stops ticking.
		if (visibility == View.VISIBLE) {
			if (mSkipButton != null) {
				mSkipButton.requestFocus();
			}
		} else {
			resetPreAdvLayout();
		}
	}
	
	private void addPreAdvView(boolean add) {
		Log.d(TAG, "addPreAdvView: add=" + add);
	}
	
	/**
	 * Pixel sizes for a 1920-wide screen. initPreAdvLayout multiplies each one by Globals.WIDTH /
	 * 1920.
	 */
	private static final float DEFAULT_TITLE_TEXT_SIZE = 34;
	private static final int DEFAULT_TITLE_TEXT_HEIGHT = 78;
	private static final int DEFAULT_SKIP_HEIGHT = 112;
	private static final int DEFAULT_SKIP_WIDTH = 272;
	private static final int DEFAULT_SKIP_RIGHT_MARGIN = 21;
	private static final int DEFAULT_SKIP_TOP_MARGIN = 13;
	private static final int DEFAULT_COUNTDOWN_TEXT_WIDTH_HEIGHT = 79;
	private static final float DEFAULT_COUNTDOWN_TEXT_SIZE = 45;
	private static final float DEFAULT_SKIP_TEXT_SIZE = 39;
	private static final int DEFAULT_COUNTDOWN_TOP_MARGIN = 30;
	private static final int DEFAULT_COUNTDOWN_RIGHT_MARGIN = 1;
	private static final int DEFAULT_MOREINFO_WIDTH = 845;
	private static final int DEFAULT_MOREINFO_HEIGHT = 213;
	private static final int DEFAULT_MOREINFO_MARGIN = 27;
	private static final int DEFAULT_MOREINFO_PADDING = 23;
	
	/**
	 * These ids serve as RelativeLayout anchors, as focus targets and as the keys the click
	 * listener switches on.
	 */
	private static final int PREADV_BASE_ID = 9200;
	private static final int PREADV_TITLE_ID = PREADV_BASE_ID;
	private static final int PREADV_SKIP_ID = PREADV_BASE_ID + 1;
	private static final int PREADV_MOREINFO_ID = PREADV_BASE_ID + 2;
	
	private void initPreAdvLayout() {
		// The null check makes the view tree get built only once, even though every constructor
		// calls this method.
		if (mAdvInfoLayout == null) {
			Context context = getContext();
			// For example, a Globals.WIDTH of 1280 gives a scale of about 0.667, so the skip
			// button becomes about 181 by 74 pixels.
			float scale = Globals.WIDTH / 1920f;
			int tmpWidth = 0;
			
			mAdvInfoLayout = new RelativeLayout(context);
			LayoutParams infoLp = new LayoutParams(
		        	LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mAdvInfoLayout.setLayoutParams(infoLp);
			addView(mAdvInfoLayout, infoLp);
		
			mTitleTextView = new TextView(context);
			mTitleTextView.setId(PREADV_TITLE_ID);
			mTitleTextView.setTextColor(0xffffffff);
			mTitleTextView.setGravity(Gravity.CENTER);
			mTitleTextView.setSingleLine();
			mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
			mTitleTextView.setBackgroundResource(R.drawable.player_titlebar_bg);
			LayoutParams titleLp = new LayoutParams(
		        	LayoutParams.MATCH_PARENT, (int)(DEFAULT_TITLE_TEXT_HEIGHT * scale));
			mTitleTextView.setLayoutParams(titleLp);
			mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DEFAULT_TITLE_TEXT_SIZE * scale);
			mAdvInfoLayout.addView(mTitleTextView, titleLp);
			
			mSkipButton = new Button(context);
			mSkipButton.setId(PREADV_SKIP_ID);
			mSkipButton.setText(R.string.pre_adv_skip_string);
			mSkipButton.setTextColor(0xffffffff);
			mSkipButton.setGravity(Gravity.CENTER);
			mSkipButton.setBackgroundResource(R.drawable.selector_ad_skip);
			LayoutParams skipLp = new LayoutParams(
					(int)(DEFAULT_SKIP_WIDTH * scale),
					(int)(DEFAULT_SKIP_HEIGHT * scale));
			skipLp.addRule(ALIGN_PARENT_RIGHT);
			// The skip button sits at the right edge, just under the title bar.
			skipLp.addRule(BELOW, PREADV_TITLE_ID);
			skipLp.topMargin = (int)(DEFAULT_SKIP_TOP_MARGIN * scale);
			skipLp.rightMargin = (int)(DEFAULT_SKIP_RIGHT_MARGIN * scale);
			mSkipButton.setLayoutParams(skipLp);
			mSkipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DEFAULT_SKIP_TEXT_SIZE * scale);
			mSkipButton.setOnClickListener(mOnClickListener);
			// From the skip button, down and left lead to the ad image, while up and right keep
			// focus where it is. D-pad focus therefore only moves between these two views.
			mSkipButton.setNextFocusDownId(PREADV_MOREINFO_ID);
			mSkipButton.setNextFocusLeftId(PREADV_MOREINFO_ID);
			mSkipButton.setNextFocusRightId(PREADV_SKIP_ID);
			mSkipButton.setNextFocusUpId(PREADV_SKIP_ID);
			mAdvInfoLayout.addView(mSkipButton, skipLp);
			
			tmpWidth = (int)(DEFAULT_COUNTDOWN_TEXT_WIDTH_HEIGHT * scale);
			mCountDownTextView = new TextView(context);
			LayoutParams countDownLp = new LayoutParams(tmpWidth, tmpWidth);
			countDownLp.addRule(BELOW, PREADV_TITLE_ID);
			// The countdown badge sits just left of the skip button, under the title.
			countDownLp.addRule(LEFT_OF, PREADV_SKIP_ID);
			countDownLp.topMargin = (int)(DEFAULT_COUNTDOWN_TOP_MARGIN * scale);
			countDownLp.rightMargin = (int)(DEFAULT_COUNTDOWN_RIGHT_MARGIN * scale);
			mCountDownTextView.setLayoutParams(countDownLp);
			mCountDownTextView.setTextColor(0xffffffff);
			mCountDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DEFAULT_COUNTDOWN_TEXT_SIZE * scale);
			mCountDownTextView.setGravity(Gravity.CENTER);
			mCountDownTextView.setSingleLine();
			mCountDownTextView.setBackgroundResource(R.drawable.ad_count_down);
			mAdvInfoLayout.addView(mCountDownTextView, countDownLp);
			
			int marginSize = (int)(DEFAULT_MOREINFO_MARGIN * scale);
			int moreinfoPadding = (int)(DEFAULT_MOREINFO_PADDING * scale);
			mMoreInfoButton = new NetworkImageView(context);
			LayoutParams moreLp = new LayoutParams(
					(int)(DEFAULT_MOREINFO_WIDTH * scale),
					(int)(DEFAULT_MOREINFO_HEIGHT * scale));
			moreLp.leftMargin = marginSize;
			moreLp.bottomMargin = marginSize;
			moreLp.addRule(ALIGN_PARENT_BOTTOM);
			moreLp.addRule(ALIGN_PARENT_LEFT);
			mMoreInfoButton.setLayoutParams(moreLp);
			mMoreInfoButton.setPadding(moreinfoPadding, moreinfoPadding,
					moreinfoPadding, moreinfoPadding);
			mMoreInfoButton.setScaleType(ImageView.ScaleType.FIT_XY);
			mMoreInfoButton.setId(PREADV_MOREINFO_ID);
			mMoreInfoButton.setBackgroundResource(R.drawable.selector_ad_pre_click_niv);
			mMoreInfoButton.setFocusable(true);
			mMoreInfoButton.setFocusableInTouchMode(true);
			mMoreInfoButton.setClickable(true);
			mMoreInfoButton.setOnClickListener(mOnClickListener);
			// The mirror of the skip button's focus rules: right and up go to skip, left and down
			// stay on the image.
			mMoreInfoButton.setNextFocusRightId(PREADV_SKIP_ID);
			mMoreInfoButton.setNextFocusUpId(PREADV_SKIP_ID);
			mMoreInfoButton.setNextFocusLeftId(PREADV_MOREINFO_ID);
			mMoreInfoButton.setNextFocusDownId(PREADV_MOREINFO_ID);
			mAdvInfoLayout.addView(mMoreInfoButton, moreLp);
		}
	}
	
	private void resetPreAdvLayout() {
		// Only the displayed state is cleared here. mTimePasseds and mCountDownTime stay until the
		// next list arrives.
		mMoreInfoButton.setImageBitmap(null);
		mCountDownTextView.setText("");
		stopCountingDown();
	}
	
	private void cancelPreAdvInfoRequest() {
		if (mPreAdvInfoRequest != null) {
			mPreAdvInfoRequest.cancelRequest();
			mPreAdvInfoRequest = null;
		}
	}
	
	private void stopCountingDown() {
		if (mPreAdvHandler != null) {
			mPreAdvHandler.removeMessages(MSG_PRE_ADV_COUNTDOWN);
		}
	}
	
	/**
	 * The text is written first, then a tick is queued for 1000 ms later. That tick calls this
	 * method again, so the loop runs until stopCountingDown, pausePreAdv, showPreAdv(false) or
	 * onDestroy removes it. It does not stop on its own at zero.
	 */
	private void updateCountDown() {
		String strTime = getCountDownTime();
		mCountDownTextView.setText(strTime);
		if (mPreAdvHandler != null) {
			mPreAdvHandler.sendEmptyMessageDelayed(
					MSG_PRE_ADV_COUNTDOWN, COUNTDOWN_DELAY_TIME);
		}
	}
	
	/**
	 * Remaining time is the total minus the offset of the current ad minus whole seconds into it.
	 * With offsets [0, 15, 25], a total of 30, ad index 1 and a position of 4200 ms, the result is
	 * 30 - 15 - 4 = 11. The ad index must be within the offset array.
	 */
	private String getCountDownTime() {
		int adPosition = SyrerioMediaPlayer.getInstance(getContext()).getCurrentAdPosition();
		int current = SyrerioMediaPlayer.getInstance(getContext()).getAdvCurrentPosition();
		int timePassed = 0;
		if (mTimePasseds != null) {
			timePassed = mTimePasseds[adPosition];
		}
		String strTime = String.valueOf((mCountDownTime - timePassed -
				(current / 1000)));
		Log.d(TAG, "getCountDownTime: mCountDownTime=" + mCountDownTime
				+ ", timePassed=" + timePassed + ", current=" + current);
		return strTime;
	}

    private void getPreAdvInfo(long videoId) {
        // Cancelling first leaves at most one info request in flight.
        if (mPreAdvInfoRequest != null) {
            mPreAdvInfoRequest.cancelRequest();
            mPreAdvInfoRequest = null;
        }
        Context context = getContext();
        if (Utils.isNetworkConnected(context)) {
	        // The URL is built from the video id, a 0 and the ad ids the recorder returns from
	        // getTimeUpAdvIds. The parsed AdInfoList comes back to mPreAdvHandler as
	        // MSG_PRE_ADV_INFO.
	        mPreAdvInfoRequest = new VolleyGsonRequest(context,
	                SyrerioAdvUrls.getPreAdInfoUrl(videoId, 0,
	                        SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds()),
	                        AdInfoList.class, mPreAdvHandler, MSG_PRE_ADV_INFO);
        } else {
        	// Without a network no request is made, and the player is told the ad phase is
        	// complete right away.
        	SyrerioMediaPlayer.getInstance(getContext())
        		.reportAdvComplete();
        }
    }
    
    private void onPreAdvInfo(AdInfoList list) {
    	if (list != null) {
    		mPreAdInfoList = list;
    		// Becoming visible first gives focus to the skip button. setAdvInfo may then move it
    		// to the image.
    		setVisibility(View.VISIBLE);
    		mVideoUrls = new ArrayList<String>();
    		List<AdInfo> infoLst = mPreAdInfoList.getAdList();
    		if (infoLst != null && infoLst.size() > 0) {
    			int count = infoLst.size();
    			mTimePasseds = new int[count];
    			mCountDownTime = 0;
    			for (int i = 0; i < count; ++i) {
    				mVideoUrls.add(infoLst.get(i).getVideoUrl());
    				// The offset is stored before this ad's length is added, so each entry covers
    				// only the ads before it.
    				mTimePasseds[i] = mCountDownTime;
    				mCountDownTime += infoLst.get(i).getAdTimeLength();
    			}
    			if (mCountDownTextView != null) {
    				mCountDownTextView.setText(String.valueOf(mCountDownTime));
    			}
    			SyrerioMediaPlayer.getInstance(getContext())
    				.setVideoUrlList(mVideoUrls);
    			// Only the first ad is set up here, and then the countdown starts.
    			setAdvInfo(0);
    			updateCountDown();
    		} else {
    			SyrerioMediaPlayer.getInstance(getContext())
    				.reportAdvComplete();
    		}
    	} else {
    		SyrerioMediaPlayer.getInstance(getContext())
    			.reportAdvComplete();
    	}
    }
    
    /**
     * A null list, an out-of-range position or a null entry leaves everything unchanged.
     */
    private void setAdvInfo(int position) {
    	if (mPreAdInfoList != null) {
    		List<AdInfo> list = mPreAdInfoList.getAdList();
    		if (list != null && list.size() > position) {
		    	AdInfo adInfo = list.get(position);
		    	if (adInfo != null) {
			    	int adId = adInfo.getAdId();
			    	String strAdFlag = SyrerioAdvStat.getAdFlag(adId);
		    		// The start time and flag stored on the AdInfo are read back in onMoreInfo to
		    		// time and tag a click.
		    		adInfo.setStatStartTime(System.currentTimeMillis());
		    		adInfo.setStatFlag(strAdFlag);
		    		SyrerioMediaPlayer.getInstance(getContext())
		    			.setPreAdvInfo(adInfo);
			    	
			    	//广告请求上报
			    	SyrerioAdvStat.AdvRequestStat(adId, strAdFlag, mVideoId, mVideoIdx);
					//显示广告图片以及为内容
					String strImgUrl = adInfo.getImgUrl();
					// Without an image URL the clickable image is hidden, so only the skip button
					// can take focus.
					if (TextUtils.isEmpty(strImgUrl)) {
						mMoreInfoButton.setVisibility(View.GONE);
						mMoreInfoButton.setImageBitmap(null);
					} else {
						mMoreInfoButton.setVisibility(View.VISIBLE);
						mMoreInfoButton.setImageUrl(adInfo.getImgUrl(),
								VolleyManager.getInstance(getContext()).getImageLoader());
						// The tag carries the AdInfo to onMoreInfo when the image is clicked.
						mMoreInfoButton.setTag(adInfo);
						mMoreInfoButton.requestFocus();
					}
		    	}
    		}
    	}
    }
    
    /**
     * When the image has no AdInfo tag, the click only pauses the ad.
     */
    private void onMoreInfo() {
		// The ad is paused before the event is reported and the action is handed to
		// ADTools.goToSyreRio.
		SyrerioMediaPlayer.getInstance(getContext())
			.advPause();
    	if (mMoreInfoButton != null) {
    		AdInfo adInfo = (AdInfo) mMoreInfoButton.getTag();
    		if (adInfo != null) {
	    		// Milliseconds since setAdvInfo stamped this ad's start.
	    		long timer = System.currentTimeMillis() -
	    				adInfo.getStatStartTime();
	    		int adId = adInfo.getAdId();
	    		String action = adInfo.getActionUrl();
	    		//广告事件上报
    			SyrerioAdvStat.AdvEventStat(adId, timer, action,
    					adInfo.getStatFlag());
    			
    			ADTools.goToSyreRio(adId, action, getContext());
    		}
    	}
    }
    
    /**
     * After pausing and stopping the countdown, the listener decides what happens next. With no
     * listener set, the ad simply stays paused.
     */
    private void onSkipButton() {
		SyrerioMediaPlayer.getInstance(getContext())
			.advPause();
    	stopCountingDown();
    	if (mOnPreAdvSkipListener != null) {
    		mOnPreAdvSkipListener.onSkip();
    	}
    }
    
    private void onPreAdvStart() {
    	updateCountDown();
    }
    
    /**
     * One listener serves both clickable views and dispatches on their ids.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case PREADV_MOREINFO_ID:
				onMoreInfo();
				break;
			case PREADV_SKIP_ID:
				onSkipButton();
				break;
			}
		}
	};
	
	/**
	 * Called when skip is pressed, after the ad has been paused and its countdown stopped.
	 */
	public interface OnPreAdvSkipListener {
		public void onSkip();
	}
}
