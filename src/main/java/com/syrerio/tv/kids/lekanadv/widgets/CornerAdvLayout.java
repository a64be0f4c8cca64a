/*
 * Runs a timed corner advertisement over the video player. A config request sets the first hidden
 * interval. After that, each expiry of the shared play timer either fetches an ad (when a hidden
 * interval ends) or ends its display (when a display period ends). Network replies arrive as
 * messages on mCornerHandler, which dispatches them to the on* callbacks. Ads with several images
 * are downloaded on a worker thread through a Last-Modified cache and posted back as an animation.
 * D-pad keys on the image, list and web containers are routed by view id into focus-change
 * callbacks, and clicks open the ad's action. The host calls setVideoInfo to start a cycle,
 * pause/resume/cancel/stop as playback changes, and onDestroy to tear everything down.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.syrerio.tv.kids.lekanadv.AdvCacheInfo;
import com.syrerio.tv.kids.lekanadv.AdvLruCache;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.lekanadv.adapter.CornerAdvLeftListAdapter;
import com.syrerio.tv.kids.media.SyrerioMediaPlayer;
import com.syrerio.tv.kids.media.stat.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.getTVListInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Corner ad overlay for the player. It alternates between a hidden interval and a display period,
 * both timed by the shared SyrerioPlayerStatistics play timer. During display it shows a static or
 * animated image and can open a play list or a web view.
 */
public class CornerAdvLayout extends RelativeLayout implements PauseAdvLayout.OnPauseAdvDisplayListener {
	private static final String TAG = "CornerAdvLayout";
	
	/**
	 * Describes a URL-keyed store of downloaded ad images with their Last-Modified time.
	 * getHttpDrawable calls the same two method names on AdvLruCache.
	 */
	public interface CornerAdvCache {
		public void putCacheInfo(String strUrl, AdvCacheInfo info);
		public AdvCacheInfo getCachedInfo(String strUrl);
	}
	
	/**
	 * What codes for mCornerHandler. Request replies carry arg1 == 0 on success, and the handler
	 * ignores any other arg1.
	 */
	private static final int MSG_CORNER_ADV_CONFIG = 1;
	private static final int MSG_ANIMATION_IMAGE_READY = 2;
	private static final int MSG_GET_AD_MVIES_LIST_DATA = 3;
	
	/**
	 * Sizes are in pixels of a 1920-wide design and are scaled by Globals.WIDTH/1920. For example,
	 * at a width of 1280 the layout height 746 becomes (int)(746*0.6667) = 497.
	 */
	private static final int DEFAULT_LAYOUT_HEIGHT = 746; // default height
	private static final int DEFAULT_LAYOUT_TOP_MARGIN = 78;
	
	private static final int DEFAULT_CORNER_FRAME_WIDTH = 443; // default frame width
	private static final int DEFAULT_CORNER_FRAME_HEIGHT = 254; // default frame height
	private static final int DEFAULT_CORNER_IMAGE_PADDING = 22;
	private static final int DEFAULT_CORNER_IMAGE_MARGIN = 28;
	
	private static final int DEFAULT_LIST_DIVIDER_HEIGHT = 10;
	private static final int DEFAULT_LIST_WIDTH = 450;
	
	private static final int DEFAULT_WEBVIEW_WIDTH = 690;
	private static final int DEFAULT_WEBVIEW_HEIGHT = 570;
	private static final int DEFAULT_WEB_CONTAINER_WIDTH = 744;
	private static final int DEFAULT_WEB_CONTAINER_HEIGHT = 624;
	
	/**
	 * Ids set on the list, image container and web container; mOnKeyListener uses them to pick
	 * which key handler runs.
	 */
	private static final int CORNER_ADV_BASE_ID = 9400;
	private static final int CORNER_ADV_IMAGE_CONTAINER_ID = CORNER_ADV_BASE_ID+1;
	private static final int CORNER_ADV_WEB_CONTAINER_ID = CORNER_ADV_BASE_ID+2;

	private NetworkImageView mCornerImageView = null;
	private RelativeLayout mCornerImageContainer = null;
	private RelativeLayout mWebContainer = null;
	private WebView mWebView = null;
	
	/**
	 * Animation for multi-image ads. The list is filled on the loader thread and read by
	 * showFrameImage after MSG_ANIMATION_IMAGE_READY.
	 */
	private AnimationDrawable mAnimationDrawable = null;
	private List<BitmapDrawable> mAnimationDrawableList = null;
	
	private ListView mListView = null;
	
	private List<String> mImgLst = null;
	private AdInfo mImageInfo = null;
	private CornerAdvLeftListAdapter mLeftAdvListAdapter = null;
	private OnCornerAdvFocusChangeListener mOnCornerAdvFocusChangeListener = null;
	private MediaPlayerWebInterface mInterface = null;
	
	/**
	 * Image cache used by getHttpDrawable, sized by getDefaultLruCacheSize. onDestroy evicts it
	 * and sets it to null.
	 */
	AdvLruCache mCache = null;
	
	/**
	 * Ad id from the config or the latest ad info (only when that id is positive). It is sent with
	 * every stat and with the next ad info request.
	 */
	private int mLastId = 0;
	/**
	 * Phase lengths in seconds. setIntervalTime and setDisplayTime keep at most one of the two
	 * non-zero, and onCornerTimer uses that to tell which phase just ended.
	 */
	private int mCornerIntervalTime = 0;
	private int mCornerDisplayTime = 0;
	private int mAdPlayTimes = 0;
	private int mVideoIdx = 0;
	/**
	 * Interval from the last config. resume falls back to it when no ad info has arrived yet.
	 */
	private int mConfigTime = 0;
	/**
	 * Milliseconds per animation frame, set on the loader thread from the ad's frame length in
	 * seconds.
	 */
	private int mAnimationFrame = 0;
	
	private long mVideoId = 0;
	private long mAdvVideoId = 0;
    /**
     * Down time of the last ACTION_DOWN. It is shared by all three key handlers, and an ACTION_UP
     * acts only if its own down time matches this value.
     */
    private long mKeyDownTime = 0;

	/**
	 * Volatile because the image loader thread polls it to stop between downloads and to skip
	 * posting the ready message after onDestroy.
	 */
	private volatile boolean mIsCornerAdvRecycled = false;
	/**
	 * mPaused means pause() hid the ad mid-cycle and resume() should reshow it. mCanceled means
	 * cancel() ended the cycle, and pause() then does nothing until resume() or stop() clears it.
	 */
	private boolean mPaused = false;
	private boolean mCanceled = false;
	private boolean mIsActionFullScreen = false;
	
	/**
	 * No-arg Handler, so it binds to the looper of the thread that builds this view, and all
	 * replies and the animation-ready signal run there.
	 */
	private Handler mCornerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_CORNER_ADV_CONFIG:
				if(msg.arg1 == 0) {
					onConerConfig((AdConfigure)msg.obj);
				}
				break;
			// Reply code used by getConerAdvInfo and sendTestCornerInfo for the ad info list.
			case 2001: // corner adv info response
				if(msg.arg1 == 0) {
					onConerAdvInfo((AdInfoList)msg.obj);
				}
				break;
			case MSG_ANIMATION_IMAGE_READY:
				// Frames are ready. Show them only if the player runs and enough video is left for
				// the show time; otherwise skip this ad and start the next hidden interval.
				if(canCornelAdvDisplay() && !isPlayerPaused()) {
					if(mImageInfo != null) {
						setDisplayTime(mImageInfo.getShowTimeLength());
					}
					showFrameImage();
				}
				else if(mImageInfo != null) {
					setIntervalTime(mImageInfo.getHideTimeInterval());
				}
				break;
			case MSG_GET_AD_MVIES_LIST_DATA:
				if(msg.arg1 == 0) {
					onAdvPlayList((getTVListInfo)msg.obj);
				}
			default: break;
			}
		}
	};
	
	/**
	 * Routes keys by the id of the view that holds focus. Keys on any other view are left
	 * unhandled.
	 */
	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bHandled = false;
			Log.d(TAG, "onKey: v="+v+", keyCode="+keyCode+", event="+event);
			int id = v.getId();
			if(id == CORNER_ADV_BASE_ID) {
				bHandled = onListKey(keyCode, event);
			}
			else if(id == CORNER_ADV_IMAGE_CONTAINER_ID) {
				bHandled = onContainerKey(keyCode, event);
			}
			else if(id == CORNER_ADV_WEB_CONTAINER_ID) {
				bHandled = onWebClick(keyCode, event);
			}
			return bHandled;
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "onItemClick: position="+position+", id="+id+", view="+view);
		}
	};
	
	/**
	 * Called when the shared play timer reaches the time last given to setTimer.
	 */
	private SyrerioPlayerStatistics.OnPlayTimerListener mOnPlayTimerListener = new SyrerioPlayerStatistics.OnPlayTimerListener() {
		@Override
		public void onTimer() {
			onCornerTimer();
		}
	};
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onCornerImageClick();
		}
	};

	/*
	 * constructors
	 */
	public CornerAdvLayout(Context context) {
		super(context);
		initCornerAdvLayout();
	}
	
    public CornerAdvLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);    
    	initCornerAdvLayout();
    }
    
    public CornerAdvLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);    
    	initCornerAdvLayout();
    }
    
    /**
     * Mirrors visibility onto the child views through setLayoutVisible, which decides whether the
     * image is reshown or cleared.
     */
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	if(visibility != View.VISIBLE) {
    		setLayoutVisible(false);
    	}
    	else {
    		setLayoutVisible(true);
    	}
    }
    
    @Override
    public boolean isShown() {
    	// Counts as shown only when this layout is shown and at least one of the image container,
    	// list or web container is VISIBLE.
    	return super.isShown() && (mCornerImageContainer != null && mCornerImageContainer.getVisibility() == View.VISIBLE 
    			|| mListView != null && mListView.getVisibility() == View.VISIBLE
    			|| mWebContainer != null && mWebContainer.getVisibility() == View.VISIBLE);
    }
    
    @Override
    public boolean hasFocus() {
    	// True when focus is in the list or the image container; the web container is not counted
    	// here.
    	return (mListView != null && mListView.hasFocus() || mCornerImageContainer != null && mCornerImageContainer.hasFocus());
    }
    
	@Override
	public void onDisplay(boolean bPaused) {
		// Called when the pause ad is shown or hidden. If the pause ad appears during a display
		// period, that display is ended (cancel) rather than held; during a hidden interval the
		// cycle is only paused.
		if(bPaused) {
			if(mCornerDisplayTime > 0) {
				cancel();
			}
			else {
				pause();
			}
		}
		else {
			resume();
		}
	}
	
	public void onDestroy() {
		// Set first so the loader thread stops downloading and does not post
		// MSG_ANIMATION_IMAGE_READY into a torn-down view.
		mIsCornerAdvRecycled = true;
		SyrerioPlayerStatistics.getInstance(getContext()).cancelPlayTimer();
		SyrerioPlayerStatistics.getInstance(getContext()).setOnPlayTimerListener(null);
		// Drops queued config, animation-ready and play-list messages so their handlers never
		// touch the nulled views.
		if(mCornerHandler != null) {
			mCornerHandler.removeMessages(MSG_CORNER_ADV_CONFIG);
			mCornerHandler.removeMessages(MSG_ANIMATION_IMAGE_READY);
			mCornerHandler.removeMessages(MSG_GET_AD_MVIES_LIST_DATA);
		}
		if(mCornerImageView != null) {
			mCornerImageView.setImageDrawable(null);
			mCornerImageView = null;
		}
		if(mCornerImageContainer != null) {
			mCornerImageContainer.setBackgroundResource(0);
			mCornerImageContainer = null;
		}
		if(mWebContainer != null) {
			mWebContainer.setBackgroundResource(0);
			mWebContainer = null;
		}
		if(mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		if(mInterface != null) {
			mInterface.release();
			mInterface = null;
		}
		if(mAnimationDrawable != null) {
			mAnimationDrawable = null;
		}
		if(mListView != null) {
			mListView.removeAllViews();
			mListView = null;
		}
		if(mImgLst != null) {
			mImgLst.clear();
			mImgLst = null;
		}
		mLeftAdvListAdapter = null;
		mImageInfo = null;
		// Clears cached drawables before the reference is dropped; getHttpDrawable builds a new
		// cache if it runs again.
		if(mCache != null) {
			mCache.evictAll();
			mCache = null;
		}
	}
	
	public boolean isLeftListFocused() {
		return mListView != null && mListView.hasFocus();
	}
	
	public boolean isActionViewFocused() {
		return (mListView != null && mListView.hasFocus() || mWebContainer != null && mWebContainer.hasFocus());
	}
	
	public void hideActionView() {
		// Only one action view is closed per call, the list taking priority. Afterwards
		// showCornerPausedByActionView either resumes the ad or starts a new interval.
		if(mListView != null && mListView.getVisibility() == View.VISIBLE) {
			showAdPlayList(false, 0);
		}
		else if(mWebContainer != null && mWebContainer.getVisibility() == View.VISIBLE) { // web action
			// A full-screen web page is shrunk back to its default size before hiding, so the next
			// showWebView starts from the normal frame.
			if(mIsActionFullScreen) {
				setAdvFullScreen(false);
				mIsActionFullScreen = false;
			}
			mWebContainer.setVisibility(View.GONE);
			showCornerPausedByActionView();
		}
	}
	
	public void setOnCornerAdvFocusChangeListener(OnCornerAdvFocusChangeListener l) {
		mOnCornerAdvFocusChangeListener = l;
	}
	
	public void setVideoInfo(long vid, int vidx) {
		// Stops any running phase for the previous video. The config reply then starts a fresh
		// hidden interval for this video.
		SyrerioPlayerStatistics.getInstance(getContext()).cancelPlayTimer();
		mVideoId = vid;
		mVideoIdx = vidx;
		getCornerConfig();
	}
	
	public boolean isAdIdMine(int id) {
		// Lets the host check whether an ad id belongs to the ad now loaded here; returns false
		// before any ad info arrives.
		if(mImageInfo != null && mImageInfo.getAdId() == id) {
			return true;
		}
		return false;
	}
	
	public void showWebView(String strUrl, boolean bFull) {
		// The web container and web view are built on first use only.
		if(mWebView == null) {
			initCornerWebView();
		}
		// mIsActionFullScreen is only set here, so hideActionView knows to restore the size.
		if(bFull) {
			mIsActionFullScreen = bFull;
			setAdvFullScreen(true);
		}
		mWebView.loadUrl(strUrl);
		mWebContainer.setVisibility(View.VISIBLE);
		mWebContainer.requestFocus();
		if(mCornerImageContainer != null) {
			mCornerImageContainer.setVisibility(View.GONE);
		}
	}
	
	public void showAdPlayList(boolean bShown, long vid) {
		Log.d(TAG, "showAdPlayList: shown="+bShown+", vid="+vid);
		// Showing fetches the list asynchronously, and the list appears in onAdvPlayList. Hiding
		// is immediate and then resumes or replaces the corner ad.
		if(bShown) {
			getAdvPlayListInfo(vid);
		}
		else {
			if(mListView != null) {
				mListView.setVisibility(View.GONE);
			}
			showCornerPausedByActionView();
		}
	}
	
	public void requestFocusToChildView() {
		// Focus goes to the first visible child, in the order image, list, web.
		if(mCornerImageContainer != null && mCornerImageContainer.getVisibility() == View.VISIBLE) {
			mCornerImageContainer.requestFocus();
		}
		else if(mListView != null && mListView.getVisibility() == View.VISIBLE) {
			mListView.requestFocus();
		}
		else if(mWebContainer != null && mWebContainer.getVisibility() == View.VISIBLE) { // web
			mWebContainer.requestFocus();
		}
	}
	
	public boolean isCanceled() {
		return mCanceled;
	}
	
	public void pause() {
		// Holds the play timer only if some ad view is visible. When the image is up, the elapsed
		// display time is saved so reportCornerDisplayStat later reports it.
		if(!mCanceled) {
			Log.d(TAG, "pause...");
			if(mCornerImageView != null && mCornerImageView.getVisibility() == View.VISIBLE
					||(mListView != null && mListView.getVisibility() == View.VISIBLE
					||(mWebContainer != null && mWebContainer.getVisibility() == View.VISIBLE))) { 
				SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(true);
				if(mCornerImageView != null && mCornerImageView.getVisibility() == View.VISIBLE) { 
					if(mImageInfo != null) {
						long time = SyrerioPlayerStatistics.getInstance(getContext()).getPlayTimeCount();
						mImageInfo.setStatDisplayTime(time);
					}
				}
			}
			// Set before setVisibility so setLayoutVisible sees the paused state; hiding GONE
			// hides all children regardless.
			mPaused = true;
			setVisibility(View.GONE);
		}
	}
	
	public boolean isPaused() {
		return mPaused;
	}
	
	public void cancel() {
		Log.d(TAG, "cancel...");
		// Stops the timer and reports the display time so far. mCanceled then blocks pause() until
		// resume() restarts the cycle.
		SyrerioPlayerStatistics.getInstance(getContext()).cancelPlayTimer();
		reportCornerDisplayStat();
		setVisibility(View.GONE);
		mPaused = false;
		mCanceled = true;
	}
	
	public void stop() {
		Log.d(TAG, "stop...");
		// Like cancel but clears both flags, so the next resume starts a new interval and pause
		// works again.
		SyrerioPlayerStatistics.getInstance(getContext()).cancelPlayTimer();
		reportCornerDisplayStat();
		setVisibility(View.GONE);
		mCanceled = false;
		mPaused = false;
	}
	
	public void resume() {
		Log.d(TAG, "resume: mPaused="+mPaused+", mCanceled="+mCanceled);
		// Paused: release the held timer and reshow only if a display period was running. Not
		// paused: start a new hidden interval, using the ad's hide interval or else the config
		// time.
		if(mPaused) {
			SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(false);
			if(mCornerDisplayTime != 0) {
				setVisibility(View.VISIBLE);
			}
			mPaused = false;
		}
		else {
			int interval = mConfigTime;
			if(mImageInfo != null) {
				interval = mImageInfo.getHideTimeInterval();
			}
			setIntervalTime(interval);
			mCanceled = false;
		}
	}

	/*
	 * private methods
	 */
	private void initCornerAdvLayout() {
		// Runs once; the null check keeps later calls from adding views or timer listeners again.
		if(mCornerImageView == null) {
			RelativeLayout.LayoutParams lp = null;
			Context cxt = getContext();
			// Scale factor from the 1920 design width. For a width of 1280: frame 443x254 becomes
			// 295x169, margin 28 becomes 18, padding 22 becomes 14.
			float rate = Globals.WIDTH/1920.0f;
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(DEFAULT_LAYOUT_HEIGHT*rate));
			setLayoutParams(lp);
			
			int margin = (int)(DEFAULT_CORNER_IMAGE_MARGIN*rate);
			int padding = (int)(DEFAULT_CORNER_IMAGE_PADDING*rate);
			
			mCornerImageContainer = new RelativeLayout(cxt);
			mCornerImageContainer.setId(CORNER_ADV_IMAGE_CONTAINER_ID);
			
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = (int)(DEFAULT_CORNER_FRAME_WIDTH*rate);
			lp.height = (int)(DEFAULT_CORNER_FRAME_HEIGHT*rate);
			lp.leftMargin = margin;
			lp.bottomMargin = margin;
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mCornerImageContainer.setLayoutParams(lp);
			addView(mCornerImageContainer,lp);
			mCornerImageContainer.setBackgroundResource(R.drawable.selector_corner_adv);
			mCornerImageContainer.setPadding(padding, padding, padding, padding);
			mCornerImageContainer.setFocusable(true);
			mCornerImageContainer.setFocusableInTouchMode(true);
			mCornerImageContainer.setOnClickListener(mOnClickListener);
			mCornerImageContainer.setOnKeyListener(mOnKeyListener);
	
			mCornerImageView = new NetworkImageView(cxt);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mCornerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mCornerImageView.setLayoutParams(lp);
			mCornerImageContainer.addView(mCornerImageView, lp);
			
			// Registers the timer callback that drives onCornerTimer, and creates the image cache.
			SyrerioPlayerStatistics.getInstance(cxt).setOnPlayTimerListener(mOnPlayTimerListener);
			mCache = new AdvLruCache(getDefaultLruCacheSize());
		}
	}
	
	private int getDefaultLruCacheSize() {
		// Use 1/8th of the available memory for this memory cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		
		return cacheSize;
	}
	
	private void initCornerWebView() {
		Context cxt = getContext();
		float rate = Globals.WIDTH/1920.0f;
		
		RelativeLayout.LayoutParams lp = null;
		mWebContainer = new RelativeLayout(cxt);
		mWebContainer.setId(CORNER_ADV_WEB_CONTAINER_ID);
		lp = new RelativeLayout.LayoutParams((int)(DEFAULT_WEB_CONTAINER_WIDTH*rate), (int)(DEFAULT_WEB_CONTAINER_HEIGHT*rate));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mWebContainer.setLayoutParams(lp);
		mWebContainer.setBackgroundResource(R.drawable.selector_pause_adv_web);
		// Blocks focus from the web view so D-pad keys reach mOnKeyListener on the container and
		// go to onWebClick.
		mWebContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mWebContainer.setFocusable(true);
		mWebContainer.setFocusableInTouchMode(true);
		mWebContainer.setClickable(true);
		// Same click listener as the image, so a click here also runs onCornerImageClick for the
		// current ad.
		mWebContainer.setOnClickListener(mOnClickListener);
		mWebContainer.setOnKeyListener(mOnKeyListener);
		mWebContainer.setVisibility(View.GONE);
		addView(mWebContainer, lp);
		
		mWebView = new WebView(cxt);
		lp = new RelativeLayout.LayoutParams((int)(DEFAULT_WEBVIEW_WIDTH*rate), (int)(DEFAULT_WEBVIEW_HEIGHT*rate));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mWebView.setLayoutParams(lp);
		final WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // No caching and a cleared history, so each loadUrl fetches the page fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Starts the page at 25 percent zoom, together with the overview-mode and wide-viewport
        // settings.
        mWebView.setInitialScale(25);
        // Holds a MediaPlayer for the JavaScript audio bridge; onDestroy releases it.
        mInterface = new MediaPlayerWebInterface(cxt);
        mWebContainer.addView(mWebView, lp);
	}
	
	private void setAdvFullScreen(boolean bFullScreen) {
		if(mWebContainer != null && mWebView != null) {
            RelativeLayout.LayoutParams lpContain = (LayoutParams) mWebContainer.getLayoutParams();
            RelativeLayout.LayoutParams lpWeb = (LayoutParams) mWebView.getLayoutParams();
            // MATCH_PARENT on both views fills this layout; the focus request afterwards keeps key
            // handling on the container.
            if(bFullScreen) {
                lpContain.width = LayoutParams.MATCH_PARENT;
                lpContain.height = LayoutParams.MATCH_PARENT;
                lpWeb.width = LayoutParams.MATCH_PARENT;
                lpWeb.height = LayoutParams.MATCH_PARENT;
            }
            else {
                // Restores the default sizes with the same WIDTH/1920 scaling used in
                // initCornerWebView, e.g. 744x624 becomes 496x416 at width 1280.
                lpContain.width = (int) (Globals.WIDTH*DEFAULT_WEB_CONTAINER_WIDTH/1920f);
                lpContain.height = (int) (Globals.WIDTH*DEFAULT_WEB_CONTAINER_HEIGHT/1920f);
                lpWeb.width = (int) (Globals.WIDTH*DEFAULT_WEBVIEW_WIDTH/1920f);
                lpWeb.height = (int) (Globals.WIDTH*DEFAULT_WEBVIEW_HEIGHT/1920f);
            }
            mWebContainer.setLayoutParams(lpContain);
            mWebView.setLayoutParams(lpWeb);
            mWebContainer.requestFocus();
        }
	}
	
	private boolean onWebClick(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		int action = event.getAction();
		long followKeyDownTime = event.getDownTime();
		Log.d(TAG, "onContainerKey: keyCode="+keyCode + ", event="+event);
		// Left, up and right report 1 and down reports 3, each on key release only. All four keys
		// are consumed, and other keys such as center/enter fall through to the click listener.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
			}
			else if(action == KeyEvent.ACTION_UP) {
				// Down time equality ties this release to a press that began on this view. A
				// release left over from a press elsewhere is ignored.
				if(mKeyDownTime == followKeyDownTime && mOnCornerAdvFocusChangeListener != null) {
					mOnCornerAdvFocusChangeListener.onFocusChange(1);
				}
			}
		    bHandled = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime && mOnCornerAdvFocusChangeListener != null) {
					mOnCornerAdvFocusChangeListener.onFocusChange(3);
				}
			}
		    bHandled = true;
		}
		return bHandled;
		
	}
	
	private boolean onContainerKey(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		int action = event.getAction();
		long followKeyDownTime = event.getDownTime();
		Log.d(TAG, "onContainerKey: keyCode="+keyCode + ", event="+event);
		// Left is swallowed so focus cannot leave the image to the left. Up reports 1, right
		// reports 2 and down reports 3, on release.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			bHandled = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime && mOnCornerAdvFocusChangeListener != null) {
					mOnCornerAdvFocusChangeListener.onFocusChange(1);
				}
			}
		    bHandled = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime && mOnCornerAdvFocusChangeListener != null) {
					mOnCornerAdvFocusChangeListener.onFocusChange(2);
				}
			}
			bHandled = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime && mOnCornerAdvFocusChangeListener != null) {
					mOnCornerAdvFocusChangeListener.onFocusChange(3);
				}
			}
		    bHandled = true;
		}
		return bHandled;
	}
	
	private boolean onListKey(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		int action = event.getAction();
		long followKeyDownTime = event.getDownTime();
		// Left is consumed; right reports 2 on a matched release. Up and down are not handled, so
		// the ListView still moves its selection.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
				bHandled = true;
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime) {
					bHandled = true;
				}
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(action == KeyEvent.ACTION_DOWN) {
				mKeyDownTime = event.getDownTime();
				bHandled = true;
			}
			else if(action == KeyEvent.ACTION_UP) {
				if(mKeyDownTime == followKeyDownTime) {
					if(mOnCornerAdvFocusChangeListener != null) {
						mOnCornerAdvFocusChangeListener.onFocusChange(2);
					}
					bHandled = true;
				}
			}
		}
		return bHandled;
	}
	
	private void reportCornerDisplayStat() {
		// Reports only when an ad is loaded, using the ad's stat flag and the current mLastId.
		if(mCornerImageView != null && mCornerImageView.getVisibility() == View.VISIBLE) {
			if(mImageInfo != null) {
				String strFlag = mImageInfo.getStatFlag();
				long time = mImageInfo.getStatDisplayTime();
				// A zero saved time means pause never recorded one, so the live play timer count
				// is used instead.
				if(time == 0) {
					time = SyrerioPlayerStatistics.getInstance(getContext()).getPlayTimeCount();
				}
				SyrerioAdvStat.AdvDisplayStat(mLastId, time, strFlag);
			}
		}
	}
	
	private boolean isListAtTop() {
		boolean top = false;
		if(mListView != null) {
			View v = focusSearch(View.FOCUS_UP);
			mListView.indexOfChild(v);
			Log.d(TAG, "isListAtTop: index="+mListView.getSelectedItemPosition()
					+", topPosition="+mListView.getFirstVisiblePosition()
					+", top="+mListView.getChildAt(mListView.getSelectedItemPosition()).getTop());
		}
		return top;
	}
	
	private boolean isListAtBottom() {
		boolean bottom = false;
		if(mListView != null) {
			View v = focusSearch(View.FOCUS_DOWN);
			mListView.indexOfChild(v);
			Log.d(TAG, "isListAtBottom: index="+mListView.getSelectedItemPosition()
					+", scrollY="+mListView.getScrollY());
		}
		return bottom;
	}
	
	private void setLayoutVisible(boolean bVisibility) {
		if(bVisibility) {
			// Paused: reshow the container as is so the current image stays. Fresh start: clear
			// image and background first so an old ad does not flash. Canceled: keep children
			// hidden.
			if(mPaused) {
				mCornerImageContainer.setVisibility(View.VISIBLE);
			}
			else if(!mCanceled) {
				if(mCornerImageView != null) {
					mCornerImageView.setBackground(null);
					mCornerImageView.setImageDrawable(null);
				}
				mCornerImageContainer.setVisibility(View.VISIBLE);
			}
		}
		else {
			// Hiding always collapses all three child views.
			if(mListView != null) {
				mListView.setVisibility(View.GONE);
			}
			if(mWebContainer != null) {
				mWebContainer.setVisibility(View.GONE);
			}
			if(mCornerImageContainer != null) {
				mCornerImageContainer.setVisibility(View.GONE);
			}
		}
	}
	
	private void onCornerImageClick() {
		// Acts only if the ad has an action URL. It logs both display and event stats with the
		// elapsed time, then hands the URL to ADTools.
		if(mImageInfo != null) {
			String strEvent = mImageInfo.getActionUrl();
			if(!TextUtils.isEmpty(strEvent)){
				Context cxt = getContext();
				long time = SyrerioPlayerStatistics.getInstance(cxt).getPlayTimeCount();
				String strFlag = mImageInfo.getStatFlag();
				SyrerioAdvStat.AdvDisplayStat(mLastId, time, strFlag);
				SyrerioAdvStat.AdvEventStat(mLastId, time, strEvent, strFlag);
				ADTools.goToSyreRio(mLastId, strEvent, cxt);
				// Holds the timer so the display period does not run out while the action view is
				// open; showCornerPausedByActionView releases it.
				SyrerioPlayerStatistics.getInstance(cxt).pausePlayTimer(true);
			}
		}
	}
	
	private void showCornerPausedByActionView() {
		Context cxt = getContext();
		// Compares the display length in milliseconds with the elapsed play timer count. For
		// example, a 30 s display with 12000 ms elapsed reshows the image; with 31000 ms elapsed
		// it falls to a new interval.
		long mTimeLeft = SyrerioPlayerStatistics.getInstance(cxt).getPlayTimeCount();
		if(mCornerDisplayTime*1000 > mTimeLeft) { // display again
			if(mCornerImageContainer != null) {
				mCornerImageContainer.setVisibility(View.VISIBLE);
				mCornerImageContainer.requestFocus();
			}
			SyrerioPlayerStatistics.getInstance(cxt).pausePlayTimer(false);
		}
		else { // set request new data timer
			// During a hidden interval mCornerDisplayTime is 0, so this branch is taken and a new
			// interval starts.
			SyrerioPlayerStatistics.getInstance(cxt).cancelPlayTimer();
			if(mImageInfo != null) {
				setIntervalTime(mImageInfo.getHideTimeInterval());
			}
		}
	}
	
	/*
	 * corner adv
	 */
	private void getCornerConfig() {
		Context cxt = getContext();
		// Asks for the corner config, passing the current video id and the ids from the ad
		// recorder; the reply reaches onConerConfig through MSG_CORNER_ADV_CONFIG.
		VolleyGsonRequest configRequest = new VolleyGsonRequest(cxt, 
				SyrerioAdvUrls.getCornerAdConfigure(SyrerioAdvRecorder.getInstance(cxt).getTimeUpAdvIds(), mVideoId), 
				AdConfigure.class, mCornerHandler, MSG_CORNER_ADV_CONFIG, 0);
	}
	
	private void onConerConfig(AdConfigure cfg) {
		if(cfg != null) {
			// The config supplies the first interval length in seconds and the ad id used by the
			// next ad info request.
			mConfigTime = cfg.getTime();
			mLastId = cfg.getAdId();
			Log.e(TAG, "onConerConfig: interval="+mConfigTime+", id="+mLastId);
			setIntervalTime(mConfigTime);
		}
	}
	
	private void getAdvPlayListInfo(Long vid) {
		mAdvVideoId  = vid;
		// Holds the corner timer while the list loads and shows; hiding the list through
		// showAdPlayList(false) releases or resets it.
		SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(true);
		VolleyGsonRequest cRequest = new VolleyGsonRequest(getContext(), SyrerioKidsUrls.getMovieList(vid),
				getTVListInfo.class, mCornerHandler, MSG_GET_AD_MVIES_LIST_DATA);
	}
	
	private void onAdvPlayList(getTVListInfo tvMovieList) {
		if(tvMovieList != null) {
			Context cxt = getContext();
			if(mListView != null) {
				// An existing list only gets new data; it is built once and then reused.
				if(mLeftAdvListAdapter != null) {
					mLeftAdvListAdapter.updateListAdapter(tvMovieList.getList());
				}
				else {
					mLeftAdvListAdapter = new CornerAdvLeftListAdapter(cxt, tvMovieList.getList());
					mListView.setAdapter(mLeftAdvListAdapter);
				}
			}
			else {
				mListView = new ListView(getContext());
				// This id makes mOnKeyListener send its keys to onListKey.
				mListView.setId(CORNER_ADV_BASE_ID);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(Globals.WIDTH*DEFAULT_LIST_WIDTH/1920f), RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mListView.setLayoutParams(lp);
				addView(mListView, lp);
				mListView.setBackgroundResource(R.drawable.corner_adv_left_list_bg);
				mLeftAdvListAdapter = new CornerAdvLeftListAdapter(cxt, tvMovieList.getList());
				mListView.setAdapter(mLeftAdvListAdapter);
				mListView.setDividerHeight(0);
				mListView.setVerticalScrollBarEnabled(false);
				mListView.setSelector(android.R.color.transparent);
				mListView.setFocusable(true);
				mListView.setFocusableInTouchMode(true);
				mListView.setOnKeyListener(mOnKeyListener);
				mListView.setOnItemClickListener(mOnItemClickListener);
			}
			// The list replaces the corner image on screen and takes focus.
			mListView.setVisibility(View.VISIBLE);
			mListView.requestFocus();
			if(mCornerImageContainer != null) {
				mCornerImageContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * set corner adv timer
	 */
	private void setIntervalTime(int time) {
		Log.d(TAG, "setIntervalTime: time="+time);
		// Clears the display time before hiding, so setLayoutVisible and onCornerTimer see the
		// interval phase. A zero interval leaves both times zero, and the next timer callback then
		// matches neither branch of onCornerTimer.
		mCornerIntervalTime = time;
		mCornerDisplayTime = 0;
		setVisibility(View.GONE);
		// Seconds to milliseconds for the play timer, e.g. an interval of 25 gives 25000.
		setTimer(mCornerIntervalTime*1000);
	}
	
	private void setDisplayTime(int time) {
		Log.d(TAG, "setDisplayTime: time="+time);
		// Clears the interval first so onCornerTimer treats the next expiry as the end of display.
		mCornerIntervalTime = 0;
		mCornerDisplayTime = time;
		setVisibility(View.VISIBLE);
		setTimer(mCornerDisplayTime*1000);
	}
	
	private void setTimer(long time) {
		// Arms the shared play timer; mOnPlayTimerListener receives the expiry.
		SyrerioPlayerStatistics.getInstance(getContext()).setPlayTimer(time);
	}
	
	private void onCornerTimer() {
		// End of hidden interval: request the next ad. Its reply moves on to display or to another
		// interval.
		if(mCornerIntervalTime != 0 && mCornerDisplayTime == 0) { // interval
			mCornerIntervalTime = 0;
			getConerAdvInfo();
		}
		else if(mCornerDisplayTime != 0 && mCornerIntervalTime == 0) { // display end
			if(mImageInfo != null) {
				String strFlag = mImageInfo.getStatFlag();
				SyrerioAdvStat.AdvDisplayStat(mLastId, mCornerDisplayTime, strFlag);
			}
			setVisibility(View.GONE);
			if(mOnCornerAdvFocusChangeListener != null) {
				mOnCornerAdvFocusChangeListener.onFocusChange(3);
			}
			int interval = 0;
			if(mImageInfo != null) {
				interval = mImageInfo.getHideTimeInterval();
			}
			setIntervalTime(interval);
		}
	}
	
	/*
	 * get corner adv info
	 */
	private void getConerAdvInfo() {
		Context cxt = getContext();
		// The reply arrives as message 2001 and goes to onConerAdvInfo.
		VolleyGsonRequest bootPicReq = new VolleyGsonRequest(cxt, 
				SyrerioAdvUrls.getCornerAdInfoUrl(mVideoId, mLastId, SyrerioAdvRecorder.getInstance(cxt).getTimeUpAdvIds()), 
				AdInfoList.class, mCornerHandler, 2001, 0);
		Log.e(TAG, "getConerAdvInfo: url="+SyrerioAdvUrls.getCornerAdInfoUrl(mVideoId, mLastId, SyrerioAdvRecorder.getInstance(cxt).getTimeUpAdvIds()));
	}
	
	private void onConerAdvInfo(AdInfoList list) {
		if(list != null && mCornerImageView != null) {
			Log.e(TAG, "onConerAdvInfo...");
			List<AdInfo> lst = list.getAdList();
			if(lst != null && lst.size() > 0) {
				// Only the first ad of the list is used.
				mImageInfo = lst.get(0);
				if(mImageInfo != null) {
					int id = mImageInfo.getAdId();
					// A non-positive id in the ad keeps the id from the config or the previous ad.
					if(id > 0) {
						mLastId = id;
					}
					mImgLst = mImageInfo.getImages();
					String strFlag = SyrerioAdvStat.getAdFlag(mLastId);
					mImageInfo.setStatFlag(strFlag);
					int displayTime = mImageInfo.getShowTimeLength();
					int interval = mImageInfo.getHideTimeInterval();
					mAdPlayTimes = mImageInfo.getPlayTimes();
					SyrerioAdvStat.AdvRequestStat(mLastId, SyrerioAdvStat.getAdFlag(mLastId), mVideoId, mVideoIdx);
					// Records when this ad started for later stats.
					mImageInfo.setStatStartTime(System.currentTimeMillis()); // set corner image show start time
					if(mImgLst != null) {
						// One image is loaded directly by the network image view; several images
						// are downloaded and played as an animation.
						if(mImgLst.size() == 1) {
							/*
							 * if video is pause, don't show image
							 */
							if(!isPlayerPaused()) {
								// The display timer starts only when the video has at least the
								// show time left; the image is still set and shown.
								if(canCornelAdvDisplay()) {
									setDisplayTime(displayTime);
								}
								mCornerImageView.setImageDrawable(null);
								mCornerImageView.setImageUrl(mImgLst.get(0), VolleyManager.getInstance(getContext()).getImageLoader());
								if(mCornerImageContainer != null) {
									mCornerImageContainer.setVisibility(View.VISIBLE);
									mCornerImageContainer.requestFocus();
								}
							}
							else {
								// Player paused: skip this ad and wait another hide interval.
								setIntervalTime(interval);
							}
						}
						else {
							// The display timer for multiple images starts later, in the
							// MSG_ANIMATION_IMAGE_READY handler.
							createAnimationDrawable();
						}
					}
					else { // image src list is null
						setIntervalTime(interval);
					}
				}
			}
		}
	}
	
	 private void createAnimationDrawable() {
		clearAnimationDrawable();
		// The worker uses a copy of the URL list and the ad captured now, so later replies that
		// replace mImgLst or mImageInfo do not change this download.
		final List<String> imgLst = mImgLst != null ? new ArrayList<String>(mImgLst) : null;
		final AdInfo imageInfo = mImageInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(imgLst != null && imageInfo != null) {
					BitmapDrawable drawable = null;
					int size = imgLst.size();
					// Frame length is in seconds, e.g. 0.5 gives 500 ms per frame.
					mAnimationFrame = (int)(imageInfo.getFrameLength()*1000); // frame length in milliseconds
					if(mAnimationDrawableList != null) {
						mAnimationDrawableList.clear();
					}
					else {
						mAnimationDrawableList = new ArrayList<BitmapDrawable>();
					}
					// Checks the recycle flag before each download so onDestroy stops the loop
					// between images. Failed downloads are skipped, so the animation can have
					// fewer frames than URLs.
					for(int i = 0; i < size && mIsCornerAdvRecycled == false; ++i) {
						if(imgLst.size() > i) {
							drawable = getHttpDrawable(imgLst.get(i));
							if(drawable != null) {
								mAnimationDrawableList.add(drawable);
							}
						}
					}
					// Posts to the handler so showFrameImage runs on the handler's thread, not
					// this worker.
					if(mIsCornerAdvRecycled == false) {
						mCornerHandler.sendEmptyMessage(MSG_ANIMATION_IMAGE_READY);
					}
				}
			}
		}).start();
	}
	 
	private BitmapDrawable getHttpDrawable(String strUrl) {
		BitmapDrawable drawable = null;
		String strTime = null;
		// An empty URL gives null without a request.
		if(TextUtils.isEmpty(strUrl)) {
			drawable = null;
		}
		else { // drawable is from cache or is new
			AdvLruCache lruCache = mCache;
			if(lruCache != null) {
				AdvCacheInfo cache = lruCache.getCachedInfo(strUrl);
				if(cache != null) {
					drawable = cache.getBitmapDrawable();
					strTime = cache.getTime();
					Log.d(TAG, "getHttpDrawable: found drawable in cache: url="+strUrl+", Last-Modified="+strTime);
				}
			}
			else {
				// Recreates the cache if onDestroy cleared it; this path has no cached entry.
				lruCache = new AdvLruCache(getDefaultLruCacheSize());
				mCache = lruCache;
			}
			HttpURLConnection http = null;
			InputStream is = null;
			try {
				boolean bCheckUpdate = false; // if need check update
				// With a cached drawable and its Last-Modified time, the request becomes
				// conditional, and the server can answer 304 to reuse the cached copy.
				if(!TextUtils.isEmpty(strTime) && drawable != null) {
					bCheckUpdate = true; // need check update, use noupdate response code
				}
				URL url = new URL(strUrl);
				http = (HttpURLConnection) url.openConnection();
				// Connect timeout is 500 ms; a failure is caught below and the method returns the
				// cached drawable if there was one, else null.
				http.setConnectTimeout(500);
				if(bCheckUpdate) {
					http.addRequestProperty("If-Modified-Since", strTime);
				}
				http.connect();
				int code = http.getResponseCode();
				String serverTime = http.getHeaderField("Last-Modified");
				Log.d(TAG, "getHttpDrawable response="+code+", Last-Modified="+serverTime);
				// 304 only matters for a conditional request. Any other code, or any code on an
				// unconditional request, reads the body as a new image.
				if(bCheckUpdate && code == HttpURLConnection.HTTP_NOT_MODIFIED) { // no update, use old, only can be here when has cache
					Log.d(TAG, "getHttpDrawable: no update, use drawable from cache.");
				}
				else { // update drawable
					is = http.getInputStream();
					if(is != null) {
						// The new image replaces the cache entry with the server's Last-Modified,
						// which becomes the If-Modified-Since of the next call.
						drawable = new BitmapDrawable(getContext().getResources(), is);
						if(drawable != null) {
							AdvCacheInfo newInfo = new AdvCacheInfo(strUrl, serverTime, drawable);
							lruCache.putCacheInfo(strUrl, newInfo);
						}
						if(bCheckUpdate) {
							Log.d(TAG, "getHttpDrawable: update drawable and put into cache, Last-Modified="+serverTime);
						}
						else {
							Log.d(TAG, "getHttpDrawable: new drawable and put into cache, Last-Modified="+serverTime);
						}
					}
				}
			} catch (Exception e) {
				// Any failure in connect, read or decode is logged; drawable keeps whatever it
				// held before the failure.
				Log.e(TAG, "getHttpDrawable error:"+e);
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (Exception e) {
						Log.w(TAG, "getHttpDrawable close error:"+e);
					}
				}
				if(http != null) {
					http.disconnect();
				}
			}
		}
		return drawable;
	}
	 
	private void showFrameImage() {
		// Rechecks the pause because the player can pause while frames download.
		if(!isPlayerPaused() && mCornerImageView != null) {
			Log.e(TAG, "showFrameImage...");
			if(mAnimationDrawable != null) {
				mCornerImageView.setBackground(null);
				mAnimationDrawable = null;
			}
			mAnimationDrawable = new AnimationDrawable();
			// Every frame gets the same duration, e.g. five frames at 1000 ms run for 5 s.
			for(BitmapDrawable bmp : mAnimationDrawableList) {
				mAnimationDrawable.addFrame(bmp, mAnimationFrame);
			}
			mCornerImageView.setImageDrawable(null);
			mAnimationDrawable.setVisible(true, false);
			// One-shot, so it stops on the last frame. The animation is set as background with the
			// image cleared so it is the visible layer.
			mAnimationDrawable.setOneShot(true);
			mCornerImageView.setBackground(mAnimationDrawable);
			mAnimationDrawable.start();
			if(mCornerImageContainer != null) {
				mCornerImageContainer.setVisibility(View.VISIBLE);
				mCornerImageContainer.requestFocus();
			}
		}
	}
	
	/**
	 * Stops the current animation before a new download, so an old ad does not keep running.
	 */
	private void clearAnimationDrawable() {
		if(mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
	}
	
	/**
	 * Pause state of the shared media player.
	 */
	private boolean isPlayerPaused() {
		return SyrerioMediaPlayer.getInstance(getContext()).isPaused();
	}
	
	private boolean canCornelAdvDisplay() {
		boolean bCan = false;
		// The show time in seconds is compared with the video time left, treated as milliseconds.
		// For example, a 30 s show needs 30000 or more left, and 29000 left means no display.
		int duration = SyrerioMediaPlayer.getInstance(getContext()).getVideoTimeLeft();
		int displayTime = mCornerDisplayTime;
		if(mImageInfo != null) {
			displayTime = mImageInfo.getShowTimeLength();
		}
		if(duration >= displayTime * 1000) {
			bCan = true;
		}
		return bCan;
	}
	
	/*
	 * used for debug
	 */
	private static final boolean TEST_MODE = false;
	
    /*
	 * send test configure, used for debug
	 */
   private void sendTestConfigure() {
	   // Fake config for debugging: ad id 123 and a 25 s first interval, sent through the same
	   // handler path as a real reply.
	   AdConfigure cfg = new AdConfigure();
	   cfg.setAdId(123);
	   cfg.setTime(25);
	   Message msg = mCornerHandler.obtainMessage(MSG_CORNER_ADV_CONFIG, 0, 0, cfg);
	   mCornerHandler.sendMessage(msg);
   }
   
   private void sendTestCornerInfo() {
	   // Fake ad list with five image URLs, so it takes the animation path: 1 s frames, 30 s show
	   // and 24 s hide, delivered as message 2001.
	   AdInfoList lst = new AdInfoList();
	   List<AdInfo> adList = new ArrayList<AdInfo>();
	   List<String> images = new ArrayList<String>();
	   AdInfo info = new AdInfo();
	   
	   lst.setType(2);
	   lst.setNum(5);
	   
       images.add("http://res3.tvkids.example/kids/textlink/tv3.0_lghpyxl_1280x460.jpg");
       images.add("http://res2.tvkids.example/kids/textlink/tv3.0_zmj_1280x460.jpg");
       images.add("http://res1.tvkids.example/kids/textlink/tv3.0_djczj_1280x460.jpg");
       images.add("http://res5.tvkids.example/kids/textlink/tv3.0_qkdmx_1280x460.jpg");
       images.add("http://res3.tvkids.example/kids/textlink/tv3.0_hyrz_1280x460.jpg");
       
       info.setImages(images);
       info.setActionUrl("goto://pdk.tvkids.example/webView?fullScreen=false&webUrl=http://res.tvkids.example/webview/promo/sample/index.html");
       info.setShowTimeLength(30);
       info.setAdId(9);
       info.setAdTimeLength(15);
       info.setHideTimeInterval(24);
       info.setFrameLength(1.0f);
       info.setPlayTimes(6);
       
       adList.add(info);
       lst.setAdList(adList);
	   Message msg = mCornerHandler.obtainMessage(2001, 0, 0, lst);
	   mCornerHandler.sendMessage(msg);
   }
   
   /**
    * Audio bridge for the web page. It holds one MediaPlayer created with it and released by
    * onDestroy.
    */
   class MediaPlayerWebInterface {
	   private Context mContext = null;
	   private MediaPlayer mMediaPlayer = null;
	   public MediaPlayerWebInterface(Context cxt) {
		   mContext = cxt;
		   mMediaPlayer = new MediaPlayer();
	   }

	   /**
	    * Stops and frees the player and sets it to null. Because of that, playAudio calls made
	    * after a release do nothing.
	    */
	   public void release() {
		   try {
			   if(mMediaPlayer != null) {
				   mMediaPlayer.stop();
				   mMediaPlayer.release();
				   mMediaPlayer = null;
			   }
		   } catch (Exception e) {
			   Log.w(TAG, "release error:"+e);
		   }
	   }
	   
	   /**
	    * Callable from JavaScript. It resets the player, sets the URL and prepares asynchronously;
	    * the prepared listener starts playback.
	    */
	   @JavascriptInterface
	   public void playAudio(String strUrl) {
		   Log.e(TAG, "playAudio: url="+strUrl);
		   try {
			   if(mMediaPlayer != null) {
				   mMediaPlayer.reset();
				   mMediaPlayer.setDataSource(strUrl);
				   mMediaPlayer.prepareAsync();
				   mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer.start();
					}
				});
				   
				   mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.e(TAG, "playAudio: onCompletion");
						// Completion and error both release the player, so this bridge plays at
						// most one clip to its end.
						release();
					}
				});
				   
				   mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.e(TAG, "playAudio onError, what="+what+", extra="+extra);
						release();
						return true;
					}
				});
				   
			   }
		   } catch (Exception e) {
			   Log.w(TAG, "playAudio error:"+e);
		   }
	   }
   }
   
   /**
    * Receives a direction code from the key handlers and the display timer: 1 for up (and
    * left/right from the web view), 2 for right, 3 for down and for the end of a display period.
    */
   public interface OnCornerAdvFocusChangeListener {
	   void onFocusChange(int nFocus);
   }
}
