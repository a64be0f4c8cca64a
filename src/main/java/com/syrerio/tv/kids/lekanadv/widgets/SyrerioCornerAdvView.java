/*
 * Shows a timed corner advertisement over a video player and keeps two countdowns, an interval
 * wait and a display period, as delayed messages on one Handler. setVideoId requests a
 * configuration; its reply sets the interval and the ad id and, if
 * startIntervalTimerAfterConfigure was called, starts the interval countdown. When the interval
 * expires, ad info is requested; its reply sets both durations and either loads one image or
 * builds a frame animation on a worker thread, then starts the display countdown. When the display
 * countdown expires, the overlay hides, statistics and the play record are sent, and the interval
 * countdown starts again. addCornerLayout must run before any view method has an effect, and
 * recycleView ends the object's use.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdConfigure;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a View itself: it inflates its views into the host layout given to addCornerLayout and
 * drives them from mHandler and the listener callbacks.
 */
public class SyrerioCornerAdvView {
	private static final String TAG = "SyrerioCornerAdvView";
	private static final boolean TEST_MODE = false;
	/**
	 * Sizes are pixels for a screen whose longer side is 1920 and are multiplied by mScale; at
	 * scale 0.6667 this width becomes (int)(473*0.6667) = 315.
	 */
	private static final int DEFAULT_CORNER_LAYOUT_WIDTH = 473;
	private static final int DEFAULT_CORNER_MARGIN = 50;
	private static final int DEFAULT_CORNER_FRAME_WIDTH = 443;
	private static final int DEFAULT_CORNER_FRAME_HEIGHT = 254;
	private static final int DEFAULT_CORNER_IMAGE_WIDTH = 402;
	private static final int DEFAULT_CORNER_IMAGE_HEIGHT = 212;
	private static final int DEFAULT_CORNER_LIST_WIDTH = 450;
	private static final float RESOURCE_REFERENCE_WIDTH = 1920;//reference screen width
	
	/**
	 * Message codes for mHandler; the ad info reply arrives under the literal code 2001 instead of
	 * a named constant.
	 */
	private static final int MSG_CORNER_ADV_CONFIG = 1;
	private static final int MSG_CORNER_ADV_INTERVAL_TIMER = 2;
	private static final int MSG_CORNER_ADV_DISPLAY_TIMER = 3;
	private static final int MSG_ANIMATION_IMAGE_READY = 4;
	
	private Context mContext = null;
	private AnimationDrawable mAnimationDrawable = null;
	private RelativeLayout mCornerAdvLayout = null;
	private RelativeLayout mFocusLayout = null;
	private NetworkImageView mCornerAdvImageView = null;
	private ListView mAdvListView = null;
	private AdInfo mImageInfo = null;
	private List<String> mImgLst = null;
	/**
	 * Set from the configuration reply and replaced by the ad info id when that id is positive;
	 * used as the key for statistics and the play record.
	 */
	private int mLastId = 0;//0 for NOT set ID
	private int mCornerIntervalTime = 0;//time to get the corner advertise info(in seconds)
	private int mCornerDisplayTime = 0;//time to show the corner advertise(in seconds)
	private int mVideoIdx = 0;
	private int mAdPlayTimes = 0;//how many times running the ad
	/**
	 * Milliseconds still to run in the current display period; each pause subtracts the time run
	 * since mCornerDisplayTimeStart.
	 */
	private long mCornerDisplayTimeLeft = 0;
	private long mCornerDisplayTimeStart = 0;
	/**
	 * Milliseconds still to wait before the next ad info request, kept the same way as the display
	 * value.
	 */
	private long mCornerIntervalTimeLeft = 0;
	private long mCornerIntervalTimeStart = 0;
	/**
	 * When positive, reported display durations are wall-clock time since the ad info reply rather
	 * than the value from getDisplayTime.
	 */
	private long mDisplayTimeStat = 0;//would be set value after sending AdvRequestStat
	private boolean mIsConfigured = false;
	/**
	 * Read only when a configuration reply arrives, so it must be set before that reply to start
	 * the interval countdown.
	 */
	private boolean mStartTimerAfterConfigure = false;
	private boolean mIsPlayerPaused = false;
	/**
	 * Read by the handler and by the frame download thread so that work arriving after recycleView
	 * is dropped.
	 */
	private boolean mIsCornerAdvRecycled = false;
	private long mVideoId = 0;
	private float mScale = 0f;
	private String mAdFlag = "";
	
	private BaseAdapter mAdapter = null;
	
	private OnCornerAdvListener mOnCornerAdvListener = null;
	
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that creates this
	 * object; all timer and reply handling runs there.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Late Volley replies and timer messages are ignored once recycled, because the views
            // and context are null by then.
            if(mIsCornerAdvRecycled){
            	return;
            }
            switch (msg.what) {
            case MSG_CORNER_ADV_CONFIG:
            	if(msg.arg1 == 0){//request succeeded
            		onConerConfig((AdConfigure)msg.obj);
            	}
            	break;
            case MSG_CORNER_ADV_INTERVAL_TIMER:
            	// The wait is over, so nothing remains to resume if the interval is paused later.
            	mCornerIntervalTimeLeft = 0;
            	getConerAdvInfo();
            	break;
            case MSG_CORNER_ADV_DISPLAY_TIMER:
            	mCornerDisplayTimeLeft = 0;
            	setCornerLayoutVisible(false);
            	if(mOnCornerAdvListener != null){
            		mOnCornerAdvListener.onCornerAdDismiss();
            	}
            	SyrerioAdvStat.reportAdvComplete(mLastId);
            	// Fallback duration is full display time minus time left; with mDisplayTimeStat
            	// set, the wall-clock span since the reply is used instead.
            	long displayTime = getDisplayTime();
            	if(mDisplayTimeStat > 0){
            		displayTime = System.currentTimeMillis() - mDisplayTimeStat;
            	}
            	SyrerioAdvStat.AdvDisplayStat(mLastId, displayTime, mAdFlag);
            	// The next wait restarts from the full configured interval, not from any
            	// remainder.
            	mCornerIntervalTimeLeft = mCornerIntervalTime*1000;
            	startIntervalTimerCount(true);
            	SyrerioAdvRecorder.getInstance(mContext).updateAdvRecord(mLastId, mAdPlayTimes);
            	break;
            case MSG_ANIMATION_IMAGE_READY:
            	// The frames are ready: the countdown starts only if enough video remains and
            	// playback is not paused, while showFrameImage does its own pause check.
            	if(canCornelAdvDisplay() && !mIsPlayerPaused){
                	startDisplayTimerCount(true);
                }
                showFrameImage();
            	break;
            case 2001://corner ad info response
            	if(msg.arg1 == 0){//request succeeded
            		onConerAdvInfo((AdInfoList)msg.obj);
            	}
            	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * The scale is computed once here, so a later change in display size is not picked up.
     */
    public SyrerioCornerAdvView(Context context) {
    	mContext = context;
    	mScale = getResScale(context);
    	Log.i(TAG, "SyrerioCornerAdvView, test mode:" + TEST_MODE);
	}
    
    /**
     * Sets the recycled flag first so the handler and the download thread stop, then removes both
     * countdown messages and drops all views, the context and the image data; the object cannot be
     * used again afterwards.
     */
    public void recycleView(){
    	mIsCornerAdvRecycled = true;
    	mHandler.removeMessages(MSG_CORNER_ADV_DISPLAY_TIMER);
    	mHandler.removeMessages(MSG_CORNER_ADV_INTERVAL_TIMER);
    	mContext = null;
    	if(mAnimationDrawable != null){
    		mAnimationDrawable.stop();
    		mAnimationDrawable = null;
    	}
    	if(mCornerAdvImageView != null){
    		APICompatibility.setImageBackground(mCornerAdvImageView, null);
    		mCornerAdvImageView.setImageDrawable(null);
    		mCornerAdvImageView = null;
    	}
    	if(mFocusLayout != null){
    		mFocusLayout.removeAllViews();
    		mFocusLayout.setBackgroundResource(0);
    		mFocusLayout = null;
    	}
    	if(mAdvListView != null){
    		mAdvListView = null;
    	}
    	if(mCornerAdvLayout != null){
    		mCornerAdvLayout.removeAllViews();
    		mCornerAdvLayout = null;
    	}
    	mImageInfo = null;
    	if(mImgLst != null){
    		mImgLst.clear();
    		mImgLst = null;
    	}
    	mAdapter = null;
    }
    
    /**
     * Inflates the overlay, scales the container, frame, image and list from the 1920 reference
     * sizes, attaches it left-aligned at full height to the given layout, and leaves it hidden
     * with focus on the frame; nothing happens if the layout or context is null.
     */
    @SuppressWarnings("deprecation")
	public void addCornerLayout(RelativeLayout layout)
    {
    	if(layout == null){
    		return;
    	}
    	
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
    	if(mContext != null){
    		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		mCornerAdvLayout = (RelativeLayout)inflater.inflate(R.layout.layout_corner_adv, null);
    		if(mCornerAdvLayout != null){
    			int width = (int)(DEFAULT_CORNER_LAYOUT_WIDTH*mScale);
        		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
        				width, RelativeLayout.LayoutParams.MATCH_PARENT);
        		containerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		mCornerAdvLayout.setLayoutParams(containerLp);
        		// Shared left and bottom margin; at scale 1.0 it truncates from 29.5 to 29 pixels.
        		int margin = (int)(29.5f*mScale);
    			mFocusLayout = (RelativeLayout)mCornerAdvLayout.findViewById(R.id.corner_adv_container_id);
        		RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams)mFocusLayout.getLayoutParams();
        		focusLp.width = (int)(DEFAULT_CORNER_FRAME_WIDTH*mScale);
        		focusLp.height = (int)(DEFAULT_CORNER_FRAME_HEIGHT*mScale);
        		focusLp.leftMargin = margin;
        		focusLp.bottomMargin = margin;
        		mFocusLayout.setLayoutParams(focusLp);
        		mFocusLayout.setOnClickListener(mOnClickListener);
        		mCornerAdvImageView = (NetworkImageView)mCornerAdvLayout.findViewById(R.id.corner_adv_image_id);
        		RelativeLayout.LayoutParams cornerLp = (RelativeLayout.LayoutParams)mCornerAdvImageView.getLayoutParams();
        		cornerLp.width = (int)(DEFAULT_CORNER_IMAGE_WIDTH*mScale);
        		cornerLp.height = (int)(DEFAULT_CORNER_IMAGE_HEIGHT*mScale);
        		mCornerAdvImageView.setLayoutParams(cornerLp);
        		mCornerAdvImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		mAdvListView = (ListView)mCornerAdvLayout.findViewById(R.id.corner_adv_list_id);
        		RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams)mAdvListView.getLayoutParams();
        		listLp.width = (int)(DEFAULT_CORNER_LIST_WIDTH*mScale);
        		listLp.bottomMargin = margin;
        		mAdvListView.setLayoutParams(listLp);
        		mAdvListView.setOnKeyListener(mOnKeyListener);
        		mAdvListView.setOnItemClickListener(mOnItemClickListener);
    			layout.addView(mCornerAdvLayout, containerLp);
    			// Stays hidden until a display countdown starts and calls
    			// setCornerLayoutVisible(true).
    			mCornerAdvLayout.setVisibility(View.GONE);
    			mFocusLayout.requestFocus();
    		}
    	}
    }
    
    public void setOnCornerAdvListener(OnCornerAdvListener l){
    	mOnCornerAdvListener = l;
    }
    
    /**
     * Pauses both countdowns so their remaining time is captured, hides the list and frame, stores
     * the new video and asks for a fresh configuration for it.
     */
    public void setVideoId(long vid, int idx){
    	mIsPlayerPaused = false;
    	startIntervalTimerCount(false);
    	startDisplayTimerCount(false);
    	if(mAdvListView != null && mAdvListView.isShown()){
    		mAdvListView.setVisibility(View.GONE);
    	}
    	if(mFocusLayout != null && mFocusLayout.isShown()){
    		mFocusLayout.setVisibility(View.GONE);
    	}
    	mVideoId = vid;
    	mVideoIdx = idx;
    	getCornerConfig();
    }
    
    public boolean isCornerConfigured(){
    	return mIsConfigured;
    }
    
    /**
     * Pausing resets the interval to its full length, so after a pause the wait starts over; it
     * does not stop a pending countdown message itself.
     */
    public void setPlayerPaused(boolean bPaused){
    	mIsPlayerPaused = bPaused;
    	if(mIsPlayerPaused){
    		mCornerIntervalTimeLeft = mCornerIntervalTime*1000;
    	}
    }
    
    /**
     * Changes only the flag and keeps the interval time already counted down.
     */
    public void setPlayerPausedButNotClear(boolean bPaused){
    	mIsPlayerPaused = bPaused;
    }

    public void setPlayerSeekPaused(boolean bPaused){
    	mIsPlayerPaused = bPaused;
    }
    
    public boolean isPlayerPaused(){
    	return mIsPlayerPaused;
    }
    
    public void startIntervalTimerAfterConfigure(){
    	mStartTimerAfterConfigure = true;
    }
    
    /**
     * True only when all three views exist, the container and its ancestors are shown, and either
     * the image or the list is visible.
     */
    public boolean isCornerAdvShown(){
    	boolean bShown = false;
    	if(mCornerAdvLayout == null || mCornerAdvImageView == null || mAdvListView == null){
    		return bShown;
    	}
    	if((mCornerAdvLayout.isShown()) && (mCornerAdvImageView.isShown() || mAdvListView.isShown())){
    		bShown = true;
    	}
    	return bShown;
    }
    
    /**
     * Compares against the video id stored as a Long tag by setAdvAdapter; with no tag yet the
     * result is false.
     */
    public boolean isPlayListReady(long vid){
    	boolean bReady = false;
    	if(mAdvListView != null){
    		Object obj = mAdvListView.getTag();
    		if(obj != null){
    			long lastVid = (Long)obj;
    			if(lastVid == vid){
    				bReady = true;
    			}else{
    				bReady = false;
    			}
    		}
    	}
    	return bReady;
    }
    
    public boolean isCornerAdToWebView(int adId){
    	return (adId == mLastId);
    }
    
    /**
     * Showing the list hides the frame and pauses the display countdown; hiding it brings the
     * frame back and resumes the countdown if none is pending.
     */
    public void showPlayList(boolean bShown){
    	if(mAdvListView != null){
    		if(bShown){
        		mAdvListView.setVisibility(View.VISIBLE);
        		mFocusLayout.setVisibility(View.GONE);
        		setCornerLayoutVisible(true);
        		setDisplayTimer(false);
    		}else{
    			mAdvListView.setVisibility(View.GONE);
    			mFocusLayout.setVisibility(View.VISIBLE);
    			setCornerLayoutVisible(true);
    			setDisplayTimer(true);
    		}
    	}
    }
    
    /**
     * Routes the start or pause to the display countdown while the ad is visible, and to the
     * interval countdown otherwise.
     */
    public void setCornerTimer(boolean bStart){
    	if(isCornerAdvShown()){
    		startDisplayTimerCount(bStart);
    	}else{
    		startIntervalTimerCount(bStart);
    	}
    }
    
    public void setIntervalTimer(boolean bStart){
    	startIntervalTimerCount(bStart);
    }
    
    public void setDisplayTimer(boolean bStart){
    	if(bStart){
    		if(!mHandler.hasMessages(MSG_CORNER_ADV_DISPLAY_TIMER)){
    			startDisplayTimerCount(bStart);
    		}
    	}else{
    		startDisplayTimerCount(bStart);
    	}
    }
    
    public boolean shouldContinueDisplayAd(){
    	Log.e(TAG, "shouldContinueDisplayAd: mCornerIntervalTimeLeft=" + mCornerIntervalTimeLeft + ", mCornerDisplayTimeLeft=" + mCornerDisplayTimeLeft);
    	// True while some of the current display period is still left, including after a pause.
    	return (mCornerDisplayTimeLeft > 0) ? true : false;
    }
    
    
    /**
     * Tags the list with the video id for isPlayListReady, shows it and pauses the display
     * countdown; the interval message is removed without recording the time already waited.
     */
    public void setAdvAdapter(BaseAdapter adapter, long vid){
    	if(mAdvListView != null && adapter != null){
    		Log.e(TAG, "setAdvAdapter: vid=" + vid);
    		mAdapter = adapter;
    		mAdvListView.setTag(vid);
    		mAdvListView.setAdapter(adapter);
    		setAdvListVisible(true);
    		mHandler.removeMessages(MSG_CORNER_ADV_INTERVAL_TIMER);
    	}
    }
    
    /**
     * The two views switch together: the list replaces the frame and the display countdown pauses,
     * or the frame returns and the countdown resumes.
     */
    public void setAdvListVisible(boolean bShown){
    	if(mAdvListView != null){
    		if(bShown){
    			mAdvListView.setVisibility(View.VISIBLE);
    			mFocusLayout.setVisibility(View.GONE);
    			startDisplayTimerCount(false);
    		}else{
    			mAdvListView.setVisibility(View.GONE);
    			mFocusLayout.setVisibility(View.VISIBLE);
    			startDisplayTimerCount(true);
    		}
    	}
    }
    
    /**
     * Hiding also stops a running frame animation so it does not keep cycling while invisible.
     */
    public void setCornerLayoutVisible(boolean bVisible){
    	if(mCornerAdvLayout != null){
    		Log.e(TAG, "setCornerLayoutVisible: visible=" + bVisible);
    		if(bVisible){
    			mCornerAdvLayout.setVisibility(View.VISIBLE);
    		}else{
    			if(mAnimationDrawable != null){
    				if(mAnimationDrawable.isRunning()){
    					mAnimationDrawable.stop();
    				}
    			}
    			mCornerAdvLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
    public void startAnimationIfNeed(){
    	if(mAnimationDrawable != null){
    		if(!mAnimationDrawable.isRunning()){
    			mAnimationDrawable.start();
    		}
    	}
    }
    
	/**
	 * Reports how long the current ad was on screen, using the same duration rule as the display
	 * timer expiry.
	 */
	public void sendCornerHideStat(){
		long displayTime = getDisplayTime();
    	if(mDisplayTimeStat > 0){
    		displayTime = System.currentTimeMillis() - mDisplayTimeStat;
    	}
    	SyrerioAdvStat.AdvDisplayStat(mLastId, displayTime, mAdFlag);
	}
    
    /**
     * Acts only when the wanted state differs from whether a display message is pending, so
     * repeated calls change nothing. Either change removes both countdown messages, so at most one
     * is ever pending. Example: with 30000 ms left, started at t and stopped at t+12000, 18000 ms
     * remain and the next start schedules 18000. A start with no time left schedules nothing.
     */
    private void startDisplayTimerCount(boolean bStart){
    	if(bStart != mHandler.hasMessages(MSG_CORNER_ADV_DISPLAY_TIMER)){
    		mHandler.removeMessages(MSG_CORNER_ADV_DISPLAY_TIMER);
        	mHandler.removeMessages(MSG_CORNER_ADV_INTERVAL_TIMER);
        	Log.e(TAG, "startDisplayTimerCount: start=" + bStart + ", timeLeft=" + mCornerDisplayTimeLeft);

    		if(bStart){
    			if(mCornerDisplayTimeLeft > 0){
    				setCornerLayoutVisible(true);
        			mCornerDisplayTimeStart = System.currentTimeMillis();
        		    mHandler.sendEmptyMessageDelayed(MSG_CORNER_ADV_DISPLAY_TIMER, mCornerDisplayTimeLeft);
    			}
    		}else{
    			mCornerDisplayTimeLeft -= System.currentTimeMillis() - mCornerDisplayTimeStart;
    		}
    	}
    }
    
    /**
     * Same toggle rule as the display countdown, applied to the wait before the next ad info
     * request; it does not change overlay visibility.
     */
    private void startIntervalTimerCount(boolean bStart){
    	if(bStart != mHandler.hasMessages(MSG_CORNER_ADV_INTERVAL_TIMER)){
    		mHandler.removeMessages(MSG_CORNER_ADV_INTERVAL_TIMER);
        	mHandler.removeMessages(MSG_CORNER_ADV_DISPLAY_TIMER);
        	Log.e(TAG, "startIntervalTimerCount: start=" + bStart + ", timeLeft=" + mCornerIntervalTimeLeft);

    		if(bStart){
    			if(mCornerIntervalTimeLeft > 0){
    				mCornerIntervalTimeStart = System.currentTimeMillis();
    	        	mHandler.sendEmptyMessageDelayed(MSG_CORNER_ADV_INTERVAL_TIMER, mCornerIntervalTimeLeft);
    			}
    		}else{
    			mCornerIntervalTimeLeft -= System.currentTimeMillis() - mCornerIntervalTimeStart;
    		}
    	}
    }
    
    /**
     * Without a listener the ad may always show; otherwise the listener's remaining video time is
     * compared directly with mCornerDisplayTime, which holds seconds.
     */
    private boolean canCornelAdvDisplay(){
    	boolean bCanDisplay = true;
    	if(mOnCornerAdvListener != null){
    		int timeLeft = mOnCornerAdvListener.getVideoTimeLeft();
    		if(timeLeft < mCornerDisplayTime){
    			bCanDisplay = false;
    		}else{
    			bCanDisplay = true;
    		}
    	}
    	return bCanDisplay;
    }
	
    /**
     * Uses the longer screen side so orientation does not matter: 1280x720 gives 0.6667 and
     * 3840x2160 gives 2.0.
     */
    private float getResScale(Context context){
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);
    	int screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
    	return (float)screenWidth/RESOURCE_REFERENCE_WIDTH;
    }

	/**
	 * Acts only when the ad has an action URL: reports display and event statistics, opens the
	 * action, hides the frame while keeping the container shown, and pauses the display countdown.
	 */
	private void onAdvImageClick(){
		if(mImageInfo != null){
			String strEvent = mImageInfo.getActionUrl();
			if(strEvent != null){
				long displayTime = getDisplayTime();
		    	if(mDisplayTimeStat > 0){
		    		displayTime = System.currentTimeMillis() - mDisplayTimeStat;
		    	}
		    	SyrerioAdvStat.AdvDisplayStat(mLastId, displayTime, mAdFlag);
				SyrerioAdvStat.AdvEventStat(mLastId, getDisplayTime(), strEvent, mAdFlag);
				ADTools.goToSyreRio(mLastId, strEvent, mContext);
				mFocusLayout.setVisibility(View.GONE);
    			setCornerLayoutVisible(true);
    			setDisplayTimer(false);
			}
		}
	}
	
	private void onListItemSelected(int position){
		if(mAdapter != null){
			ListTVListInfo info = (ListTVListInfo)mAdapter.getItem(position);
			// Defaults to the 1-based list position and is replaced by the item's own index when
			// the adapter returns an item.
			int index = position+1;
			long vid = getAdvListVid();
			// A list without a positive video id tag does nothing on selection.
			if(vid > 0){
				if(info != null){
					index = info.getIdx();
				}
				Utils.leaveTo(mContext, 
						1,
						vid,
						"1",
						"" + index,
						"1",
						"" + Globals.syreRioUserId,
						"1",
						1,
						"null",
						1, 0);
				if(mOnCornerAdvListener != null){
	        		mOnCornerAdvListener.onListItemClicked();
	        	}
			}
		}
	}
	
	/**
	 * Milliseconds shown so far, as full length minus time left plus the running segment when a
	 * countdown is pending; with 30 s, 18000 ms left and 5000 ms running, 30000 - 18000 + 5000 =
	 * 17000.
	 */
	private long getDisplayTime(){
		long time = mCornerDisplayTime*1000 - mCornerDisplayTimeLeft;
    	if(mHandler.hasMessages(MSG_CORNER_ADV_DISPLAY_TIMER)){
    		time += System.currentTimeMillis() - mCornerDisplayTimeStart;
    	}
    	return time;
	}
	
	/**
	 * Needs mAdvListView to exist; an untagged list gives 0.
	 */
	private long getAdvListVid(){
		long vid = 0;
		Object obj = mAdvListView.getTag();
		if(obj != null){
			vid = (Long)obj;
		}
		return vid;
	}
	
	/**
	 * Sends the current video id and the ad ids the recorder reports as used up; the reply comes
	 * back to mHandler as MSG_CORNER_ADV_CONFIG.
	 */
	private void getCornerConfig(){
		new VolleyGsonRequest(mContext,
				SyrerioAdvUrls.getCornerAdConfigure(
						SyrerioAdvRecorder.getInstance(mContext)
							.getTimeUpAdvIds(), mVideoId), 
							AdConfigure.class, mHandler, MSG_CORNER_ADV_CONFIG, 0);
	}
	
	/**
	 * A null configuration leaves all state unchanged and the listener is not told.
	 */
	private void onConerConfig(AdConfigure configure){
    	if(configure != null){
    		mCornerIntervalTime = configure.getTime();
    		mLastId = configure.getAdId();
    		// The first wait runs for the full configured interval, in milliseconds.
    		mCornerIntervalTimeLeft = mCornerIntervalTime*1000;
    		
    		Log.e(TAG, "onConerConfig: interval=" + mCornerIntervalTime + ", id=" + mLastId);
    		
    		mIsConfigured = true;
    		if(mStartTimerAfterConfigure){
    			startIntervalTimerCount(true);
    		}
    		if(mOnCornerAdvListener != null){
    			mOnCornerAdvListener.onConfigure();
    		}
    	}
	}
	
	/**
	 * The interval message has already been delivered at this point, so the pause call finds none
	 * pending and changes nothing. The frame is shown and the list hidden before the request, and
	 * the reply returns as code 2001.
	 */
	private void getConerAdvInfo(){
		startIntervalTimerCount(false);
		if(mAdvListView != null){
			mAdvListView.setVisibility(View.GONE);
		}
		if(mFocusLayout != null){
			mFocusLayout.setVisibility(View.VISIBLE);
		}
		new VolleyGsonRequest(mContext, 
				SyrerioAdvUrls.getCornerAdInfoUrl(mVideoId, mLastId,  
						SyrerioAdvRecorder.getInstance(mContext).getTimeUpAdvIds()),
						AdInfoList.class, mHandler,
						2001, 0);
		// The URL is built a second time only for this log line.
		Log.e(TAG, "getConerAdvInfo: url=" + SyrerioAdvUrls.getCornerAdInfoUrl(mVideoId, mLastId,  
				SyrerioAdvRecorder.getInstance(mContext).getTimeUpAdvIds()));
	}
	
	/**
	 * Uses only the first ad in the list. Its show length and hide interval replace both
	 * countdowns in full. One image goes straight into the image view. More images, or an empty
	 * list, go to the frame animation; an empty list installs no animation, but the ready message
	 * is still sent.
	 */
	private void onConerAdvInfo(AdInfoList info){
		if(info != null && mCornerAdvImageView != null){
	    	Log.e(TAG, "onConerAdvInfo...");
	    	List<AdInfo> lst = info.getAdList();	  
	    	if(lst != null && lst.size() > 0){
	    		mImageInfo = lst.get(0);
	    		if(mImageInfo != null){
	    			int adId = mImageInfo.getAdId();
		    		if(adId > 0){
		    			mLastId = adId;
		    		}
		    		mImgLst = mImageInfo.getImages();
		    		mAdFlag = SyrerioAdvStat.getAdFlag(mLastId);
		    		mCornerDisplayTime = mImageInfo.getShowTimeLength();
		    		mCornerDisplayTimeLeft = mCornerDisplayTime*1000;
		    		mCornerIntervalTime = mImageInfo.getHideTimeInterval();
		    		mCornerIntervalTimeLeft = mCornerIntervalTime*1000;
		    		mAdPlayTimes = mImageInfo.getPlayTimes();
		    		// The request statistic and the timestamp are recorded even if display is
		    		// later skipped because of a pause or too little video.
		    		SyrerioAdvStat.AdvRequestStat(mLastId, SyrerioAdvStat.getAdFlag(mLastId), mVideoId, mVideoIdx);
		    		mDisplayTimeStat = System.currentTimeMillis();
		    		if(mImgLst != null){
		    			int size = mImgLst.size();
		    			if(size == 1){
		    				// While paused a single image is neither loaded nor timed; nothing
		    				// shows until a later timer start.
		    				if(!mIsPlayerPaused){
		    					APICompatibility.setImageBackground(mCornerAdvImageView, null);
								mCornerAdvImageView.setImageUrl(mImgLst.get(0),
												VolleyManager.getInstance(mContext).getImageLoader());
								if(canCornelAdvDisplay()){
		        		        	startDisplayTimerCount(true);
		        		        }
		    				}
		    			}else{
		    				createAnimationDrawable();
		    			}
		    		}else{
		    			//no images: wait for the next interval
		    			startDisplayTimerCount(false);
		    			startIntervalTimerCount(true);
		    		}
	    		}
	    	}
		}
	}
	
	/**
	 * Stops any old animation and drops a pending ready message, then downloads every image one
	 * after another on a new thread. Frames that fail to load are skipped. The result is handed
	 * back through mHandler and kept only if this object is not recycled and the same AdInfo
	 * object is still current, so a newer reply overrides an older download.
	 */
	private void createAnimationDrawable(){
		clearAnimationDrawable();
		mHandler.removeMessages(MSG_ANIMATION_IMAGE_READY);
		// The copy keeps the thread's loop stable if mImgLst is replaced or cleared on the handler
		// thread.
		final List<String> imgLst = (mImgLst != null) ? new ArrayList<String>(mImgLst) : null;
		final AdInfo imageInfo = mImageInfo;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String strImg = null;
				BitmapDrawable drawable = null;
				
				if(imgLst != null && imageInfo != null){
					final int count = imgLst.size();
					// Frame length is in seconds; 1.0 gives 1000 ms per frame.
					int frame = (int)((imageInfo.getFrameLength()*1000));
					final AnimationDrawable animation = new AnimationDrawable();
					for(int i=0; i<count; i++){
						if(mIsCornerAdvRecycled){
							return;
						}
						strImg = imgLst.get(i);
						drawable = getHttpDrawable(strImg);
						if(drawable != null){
							animation.addFrame(drawable, frame);
						}
					}
					if(!mIsCornerAdvRecycled){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(!mIsCornerAdvRecycled && imageInfo == mImageInfo){
									// count is the number of image URLs, so the animation is kept
									// even if some downloads failed.
									if(count > 0){
										mAnimationDrawable = animation;
									}
									mHandler.sendEmptyMessage(MSG_ANIMATION_IMAGE_READY);
								}
							}
						});
					}
				}
			}
		}).start();
	}
	
	/**
	 * Blocking download for the worker thread only; connect timeout is 500 ms, no read timeout is
	 * set, and any exception yields null after the stream and connection are closed.
	 */
	private BitmapDrawable getHttpDrawable(String strUrl){
		BitmapDrawable drawable = null;
		HttpURLConnection http = null;
		InputStream is = null;
		try {
			URL url = new URL(strUrl);
			http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(500);
			http.connect();
			is = http.getInputStream();
			if(is != null){
				drawable = new BitmapDrawable(mContext.getResources(), is);
			}
		} catch (Exception e) {
			Log.e(TAG, "getHttpDrawable error:" + e);
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "getHttpDrawable close error:" + e);
				}
			}
			if(http != null){
				http.disconnect();
			}
		}
		return drawable;
	}
	
	
	private void clearAnimationDrawable(){
		if(mAnimationDrawable != null){
			mAnimationDrawable.stop(); 
			mAnimationDrawable = null;
		}
	}
	
	/**
	 * Clears the foreground image so the animation, set as the background, is visible, and plays
	 * it in a loop; paused playback skips this.
	 */
	private void showFrameImage(){
		if(!mIsPlayerPaused && mCornerAdvImageView != null && mAnimationDrawable != null){
			Log.e(TAG, "showFrameImage...");
			mCornerAdvImageView.setImageDrawable(null);
			mAnimationDrawable.setVisible(true, false);
			mAnimationDrawable.setOneShot(false);
			mCornerAdvImageView.setBackground(mAnimationDrawable);
			mAnimationDrawable.start();
		}
	}
	
	/**
	 * Builds a fixed sample ad list in memory; the second setActionUrl call replaces the first.
	 */
	private AdInfoList getTestAdvInfo(){
		AdInfoList lst = new AdInfoList();
		List<AdInfo> adList = new ArrayList<AdInfo>();
		List<String> images = new ArrayList<String>();
		AdInfo info = new AdInfo();
		
		lst.setType(2);
		lst.setNum(5);
		
		info.setActionUrl("goto://kids.app.example/browser?openParentDoor=true&url=http://www.baidu.com");
		images.add("http://res3.media.example/kids/textlink/tv3.0_lghpyxl_1280x460.jpg");
		images.add("http://res2.media.example/kids/textlink/tv3.0_zmj_1280x460.jpg");
		images.add("http://res1.media.example/kids/textlink/tv3.0_djczj_1280x460.jpg");
		images.add("http://res5.media.example/kids/textlink/tv3.0_qkdmx_1280x460.jpg");
		images.add("http://res3.media.example/kids/textlink/tv3.0_hyrz_1280x460.jpg");
		info.setImages(images);
		info.setActionUrl("goto://kids.app.example/leftPlayList?vid=133739");
		info.setShowTimeLength(20);
		info.setAdId(9);
		info.setAdTimeLength(15);
		info.setHideTimeInterval(240);
		info.setFrameLength(1f);
		adList.add(info);
		
		lst.setAdList(adList);
		
		return lst;
	}
	
    /**
     * Feeds a fixed configuration through the same handler path as a successful reply, with arg1
     * set to 0.
     */
    private void sendTestConfigure(){
    	AdConfigure config = new AdConfigure();
    	config.setAdId(123);
    	config.setTime(25);
    	Message msg =  mHandler.obtainMessage(MSG_CORNER_ADV_CONFIG, 0, 0, config);
		mHandler.sendMessage(msg);
    }
    
    /**
     * Feeds a fixed five-image ad through the handler under the ad info reply code, as if the
     * server had answered.
     */
    private void sendTestCornerInfo(){
    	AdInfoList lst = new AdInfoList();
		List<AdInfo> adList = new ArrayList<AdInfo>();
		List<String> images = new ArrayList<String>();
		AdInfo info = new AdInfo();
		
		lst.setType(2);
		lst.setNum(5);
		
		images.add("http://res3.media.example/kids/textlink/tv3.0_lghpyxl_1280x460.jpg");
		images.add("http://res2.media.example/kids/textlink/tv3.0_zmj_1280x460.jpg");
		images.add("http://res1.media.example/kids/textlink/tv3.0_djczj_1280x460.jpg");
		images.add("http://res5.media.example/kids/textlink/tv3.0_qkdmx_1280x460.jpg");
		images.add("http://res3.media.example/kids/textlink/tv3.0_hyrz_1280x460.jpg");
		info.setImages(images);
		info.setActionUrl("goto://kids.app.example/leftPlayList?vid=133739");
		info.setShowTimeLength(30);
		info.setAdId(9);
		info.setAdTimeLength(15);
		info.setHideTimeInterval(24);
		info.setFrameLength(1f);
		info.setPlayTimes(6);
		adList.add(info);
		
		lst.setAdList(adList);
		
		Message msg =  mHandler.obtainMessage(2001, 0, 0, lst);
		mHandler.sendMessage(msg);
    }
    
    /**
     * The frame layout's click handler, set in addCornerLayout.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onAdvImageClick();
		}
	};

	/**
	 * Back on the list is consumed for both down and up so it does not reach the host; only the
	 * down press returns to the frame, resumes the display countdown and refocuses the frame.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bConsumed = false;
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Log.e(TAG, "back button event catched!!!");
				int action = event.getAction();
				if(action == KeyEvent.ACTION_DOWN){
					showPlayList(false);
					startDisplayTimerCount(true);
					mFocusLayout.requestFocus();
				}
				bConsumed = true;
			}
			return bConsumed;
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Log.e(TAG, "onItemClick: position=" + position + ", id=" + id);
			onListItemSelected(position);
		}
	};
	
	/**
	 * Performs the same navigation as a click whenever a row gets selected.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			Log.e(TAG, "onItemSelected: position=" + position + ", id=" + id);
			onListItemSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	};
    
    /**
     * Host callbacks: remaining video time gates display, and the others report list clicks, ad
     * dismissal and a received configuration.
     */
    public interface OnCornerAdvListener{
    	/**
    	 * Compared directly with the display length in seconds in canCornelAdvDisplay.
    	 */
    	public int getVideoTimeLeft();
    	public void onListItemClicked();
    	public void onCornerAdDismiss();
    	public void onConfigure();//called when getting configure from server
    }
}
