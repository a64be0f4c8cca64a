/*
 * Shows a timed ad overlay for a video player. Setting a video id pauses the timer and fetches an
 * ad configuration, whose display time goes to the listener. Adding the view builds a focusable
 * frame around a NetworkImageView and fetches the ad itself. A single image loads through Volley,
 * while several images are downloaded on a worker thread into a looping AnimationDrawable. A
 * resumable countdown hides and detaches the views and reports completion; a click hides the frame
 * and opens the ad's action URL.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdConfigure;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.utils.APICompatibility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器单独使用的广告View;
 * 
 */
public final class SyrerioEndAdvView {

	private static final String TAG = "SyrerioEndAdvView";
	
	private Context mContext = null;
	
	private RelativeLayout mFocusLayout = null;
	private NetworkImageView mImageView = null;
	private VideoView mVideoView = null;
	
	private OnEndAdvEventListener mOnEndAdvEventListener = null;
	
	/**
	 * Ad currently shown; its action URL and frame length are read on click and while building the
	 * animation.
	 */
	private AdInfo mImageInfo = null;
	private List<AdInfo> mAdVideoList = null;
	private List<String> mImgLst = null;
	private AnimationDrawable mAnimationDrawable = null;
	
	/**
	 * Last constructed instance, so the static recycleView can reach it without a reference.
	 */
	private static SyrerioEndAdvView mInstance = null;
	
	private float mScale = 0f;
	/**
	 * Show length in seconds; the delay is computed from it in milliseconds.
	 */
	private long mTimeToEnd = 0;
	/**
	 * Zero means the countdown is not running, so a second pause adds nothing to mTimeElapsed.
	 */
	private long mStartTime = 0;
	private long mTimeElapsed = 0;	// 时间已过，计算的是毫秒
	
	private long mVideoId = 0;
	/**
	 * Set first from the configuration reply, then replaced by the image ad's own id; the
	 * completion report and the ad info URL both use it.
	 */
	private int mLastId = 0;
	private int mVideoIdx = 0;
	
	// 焦点框底边距的基础偏移
	private int mBottomMargin = 0;
	
	private boolean mIsAdvTypeVideo = false;
	/**
	 * Once set, setEndAdvViewVisibilty refuses to show the frame again until a new image reply
	 * clears it.
	 */
	private boolean mIsEndAdvTimeUp = false;
	
	private static final int MSG_END_ADV_SETTINGS = 1;
	private static final int MSG_END_ADV_INFO = 2;
	private static final int MSG_END_ADV_TIME_UP = 3;
	private static final int MSG_ANIMATION_IMAGE_READY = 4;	
	
	/**
	 * Created without a Looper argument, so it runs on the constructing thread's looper; replies
	 * and the worker thread's ready signal all land here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
				case MSG_END_ADV_TIME_UP : 
					mIsEndAdvTimeUp = true;
					SyrerioAdvStat.reportAdvComplete(mLastId);	
					hideEndAdvView();
					
					break;
					
				case MSG_END_ADV_SETTINGS :
					// An arg1 of 0 is taken as a successful reply; anything else is dropped
					// silently.
					if (msg.arg1 == 0) {
						reportAdvSettings((AdConfigure)msg.obj);
					}
					
					break;
					
				case MSG_ANIMATION_IMAGE_READY :
					showFrameImage();
					
					break;
					
				// The ad info request is sent with this what value, so it must stay in step with
				// getEndAdv.
				case 2001 : 	// 广告信息请求结果
					if (msg.arg1 == 0) {
						onEndAdvInfo((AdInfoList)msg.obj);
					}
					
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	public SyrerioEndAdvView(Context context, OnEndAdvEventListener l) {
		mScale = getResScale(context);
		mContext = context;
		mOnEndAdvEventListener = l;
		mInstance = this;
	}
	
	/**
	 * Only the most recently constructed instance is released, and the static reference is cleared
	 * even when it was null.
	 */
	public static final void recycleView() {
		if (mInstance != null) {
			mInstance.onDestroy();
		}
		mInstance = null;
	}

	public void setSelected(boolean bSelected) {
		if (isShown())
			mFocusLayout.setSelected(bSelected);
	}
	
	public boolean isShown() {
		return mFocusLayout != null && mFocusLayout.isShown();
	}
	
	/**
	 * Pausing first banks the time already shown, so the next start resumes instead of restarting.
	 */
	public void setVideoId(long vid, int idx) {
		startTimer(false);
		
		mVideoId = vid;
		mVideoIdx = idx;
		
		getEndAdvSettings();	// 每次都向服务器申请Adv Settings Info
	}
	
	public void setOnEndAdvEventListener(OnEndAdvEventListener l) {
		mOnEndAdvEventListener = l;
	}
	
	/**
	 * The views are built before the request so that onEndAdvInfo finds mImageView set; if they
	 * already exist, only a warning is logged and the request is still sent.
	 */
	public void addAdvView(RelativeLayout parent, RelativeLayout.LayoutParams lp) {
		addAdvImageView(parent, lp);
		getEndAdv(mContext, mVideoId);
	}
	
	/**
	 * The views are also detached and their fields cleared, so a later addAdvView builds them
	 * afresh.
	 */
	public void hideEndAdvView() {
		setEndAdvViewVisibilty(false);
		removeViewFromParent();
	}
	
	public void showEndAdvView(boolean bVisible) {
		setEndAdvViewVisibilty(bVisible);
	}
	
	public void setEndAdvTimer(boolean bStart) {
		startTimer(bStart);
	}
	
	/**
	 * The margin is recomputed from the base offset each call rather than added to, so repeated
	 * calls do not drift; without a frame it does nothing.
	 */
	public void setBottom(int bottomMargin) {
		if (mFocusLayout != null) {
			Log.e(TAG, "setBottom: bottomMargin=" + bottomMargin);
			RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams)mFocusLayout.getLayoutParams();
			focusLp.bottomMargin = mBottomMargin + bottomMargin;
			mFocusLayout.setLayoutParams(focusLp);
		}
	}
	
	private void onDestroy() {
		if (mImageView != null) {
			mImageView.setImageDrawable(null);
		}
		mImageView = null;
		mContext = null;
	}
	
	/**
	 * The listener gets the configured time, and the ad id is kept for the following ad info
	 * request.
	 */
	private void reportAdvSettings(AdConfigure configure) {
		if (configure == null)
			return;
		
		int time = configure.getTime();
		mLastId = configure.getAdId();
		
		if (mOnEndAdvEventListener != null) {
			mOnEndAdvEventListener.onEndAdvConfiguration(time);
		}
	}
	
	/**
	 * The longer screen side is used so orientation does not matter; a 1280x720 screen gives 1280
	 * / 1920 ≈ 0.667.
	 */
	private float getResScale(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
		        .getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		return (float) screenWidth / RESOURCE_REFERENCE_WIDTH;
	}

	/**
	 * The countdown is paused, not reset; with no ad or no action URL the click only hides the
	 * frame.
	 */
	private void onAdvImageClick() {
		setEndAdvViewVisibilty(false);
		startTimer(false);
		
		if (mImageInfo != null) {
			String strEvent = mImageInfo.getActionUrl();
			if (strEvent != null) {
				ADTools.goToSyreRio(mImageInfo.getAdId(), strEvent, mContext);
			}
		}
	}
	
	/**
	 * Every call first cancels any pending time-up message. Example: 20 s shown with 5000 ms
	 * banked gives a 15000 ms delay, and pausing 4 s later raises mTimeElapsed to 9000.
	 */
	private void startTimer(boolean bStart) {
		mHandler.removeMessages(MSG_END_ADV_TIME_UP);
		if (bStart) {
			mStartTime = System.currentTimeMillis();
			long time = mTimeToEnd * 1000 - mTimeElapsed;
			Log.e(TAG, "startTimer time=" + time);
			mHandler.sendEmptyMessageDelayed(MSG_END_ADV_TIME_UP, time);
		} else if (mStartTime != 0) {
			mTimeElapsed += (System.currentTimeMillis() - mStartTime);
			mStartTime = 0;
		}
	}
	
	/**
	 * The image view serves as the presence check because both views are created and removed
	 * together.
	 */
	private void setEndAdvViewVisibilty(boolean bVisible) {
		if (mImageView != null) {
			if (bVisible) {
				if (!mIsEndAdvTimeUp) {
					mFocusLayout.setVisibility(View.VISIBLE);
					mFocusLayout.requestFocus();
				}
			} else {
				mFocusLayout.setVisibility(View.GONE);
				mFocusLayout.clearFocus();
			}
		}
	}
	
	/**
	 * The image view's parent is the focus frame, so it is removed from the frame first; the frame
	 * is then detached from whatever group holds it.
	 */
	private void removeViewFromParent() {
		if (mImageView != null) {
			mImageView.setBackgroundResource(0);
			mImageView.setImageDrawable(null);
			
			RelativeLayout parent = (RelativeLayout)mImageView.getParent();
			parent.removeView(mImageView);
			
			mImageView = null;
		}
		if (mFocusLayout != null) {
			mFocusLayout.removeAllViews();
			mFocusLayout.setBackgroundResource(0);
			if (mFocusLayout.getParent() instanceof ViewGroup) {
				((ViewGroup)mFocusLayout.getParent()).removeView(mFocusLayout);
			}
			mFocusLayout = null;
		}
	}
	
	private void getEndAdvSettings() {
		new VolleyGsonRequest(mContext, 
				SyrerioAdvUrls.getEndAdConfigure(SyrerioAdvRecorder.getInstance(mContext).getTimeUpAdvIds(), mVideoId),
				AdConfigure.class, mHandler, MSG_END_ADV_SETTINGS, 0);
	}
	
	private void getEndAdv(Context context, long vid) {
		new VolleyGsonRequest(context, 
				SyrerioAdvUrls.getEndAdInfoUrl(vid, mLastId, SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds()),
				AdInfoList.class, mHandler, 2001, 0);
	}
	
	/**
	 * A video-type reply only stores its list and starts no timer; an image-type reply shows just
	 * the first ad in the list.
	 */
	private void onEndAdvInfo(AdInfoList info) {
		
		// Nothing is shown once the views have been removed, or when the reply holds no ad.
		if (info == null || mImageView == null || info.getAdList() == null || info.getAdList().isEmpty())
			return;
		
		if (info.isVideoType()) {
			mAdVideoList = info.getAdList();
			mIsAdvTypeVideo = true;
		} else {
			mImageInfo = info.getAdList().get(0);
			mIsAdvTypeVideo = false;
			
			if (mImageInfo == null)
				return;
			
			mLastId = mImageInfo.getAdId();
			
			mImgLst = mImageInfo.getImages();
			SyrerioAdvStat.AdvRequestStat(mLastId, SyrerioAdvStat.getAdFlag(mLastId),
					mVideoId, mVideoIdx);
			
			if (mImgLst != null) {
				int size = mImgLst.size();
				// Exactly one image loads directly; any other count, zero included, takes the
				// animation path, and with zero frames showFrameImage finds no drawable and shows
				// nothing.
				if (size == 1) {
					mImageView.setImageUrl(mImgLst.get(0),
							VolleyManager.getInstance(mContext).getImageLoader());
				} else {
					createAnimationDrawable();
				}
			}
			
			mTimeToEnd = mImageInfo.getShowTimeLength();	// 显示总时长（秒）
			// Clearing the flag lets a new reply be shown again after an earlier countdown ran
			// out.
			mIsEndAdvTimeUp = false;
			startTimer(true);
		}
	}
	
	/**
	 * At scale 1 the frame is 845x213 around a centred 802x172 image; half the border is (int)21.5
	 * = 21 horizontally and (int)20.5 = 20 vertically, so the frame sits 29 px from the left and
	 * mBottomMargin is 30.
	 */
	private void addAdvImageView(RelativeLayout parent, RelativeLayout.LayoutParams lp) {
		if (mImageView != null)
			Log.w(TAG, "we have added end-adv already!");
		else {
			if (parent == null || lp == null)
				return;
			
			int widthFocus = (int)(DEFAULT_END_ADV_FRAME_WIDTH * mScale);
			int heightFocus = (int)(DEFAULT_END_ADV_FRAME_HEIGHT * mScale);
			
			int width = (int)(DEFAULT_END_ADV_WIDTH * mScale);
			int height = (int)(DEFAULT_END_ADV_HEIGHT * mScale);
			int margin = (int)(DEFAULT_END_ADV_MARGIN * mScale);
			
			// 焦点边框尺寸的一半
			int paddingH = (int)(43.0f * mScale / 2);
			int paddingV = (int)(41.0f * mScale / 2);
			
			mBottomMargin = margin - paddingV;
			
			mFocusLayout = new RelativeLayout(mContext);
			mFocusLayout.setBackgroundResource(R.drawable.selector_player_end_adv);
			mFocusLayout.setFocusable(true);
			mFocusLayout.setFocusableInTouchMode(true);
			mFocusLayout.setClickable(true);
			mFocusLayout.setOnClickListener(mOnClickListener);
			
			RelativeLayout.LayoutParams focusLp = new RelativeLayout.LayoutParams(
					widthFocus, heightFocus);
			mFocusLayout.setLayoutParams(focusLp);
					
			// create image view
			mImageView = new NetworkImageView(mContext);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);			
			mImageView.setClickable(true);
			mImageView.setOnClickListener(mOnClickListener);
			
			RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
					width, height);
			imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImageView.setLayoutParams(imageLp);
			
			// add to FocusLayout
			mFocusLayout.addView(mImageView);
						
			// add to Parent
			lp.width = widthFocus;
			lp.height=heightFocus;
			lp.leftMargin = margin - paddingH;
			
			// 底边距叠加mBottomMargin
			lp.bottomMargin += mBottomMargin;
			parent.addView(mFocusLayout, lp);
			
			// 每次初始化
			mTimeElapsed = 0;
		}
	}
	
	private void addAdvVideoView(RelativeLayout parent, RelativeLayout.LayoutParams lp) {
		if (mVideoView != null)
			Log.w(TAG, "we have added end-adv already!");
		else {
			if (parent == null || lp == null)
				return;
			
			mVideoView = new VideoView(mContext);
		}
	}
	
	/**
	 * The null reset keeps a finished animation from an earlier reply from being reused. Failed
	 * downloads are skipped, so the animation may have fewer frames than URLs. The ready message
	 * is sent only after every URL has been tried, so the drawable is attached on the handler's
	 * thread.
	 */
	private void createAnimationDrawable() {
		mAnimationDrawable = null;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (mImgLst != null) {
					for(int i = 0; i < mImgLst.size(); i++){
						BitmapDrawable drawable = getHttpDrawable(mImgLst.get(i));
						if(mAnimationDrawable == null)
							mAnimationDrawable = new AnimationDrawable();
						if(drawable != null){
							// The frame length is multiplied by 1000 to give milliseconds, so 1.5
							// becomes 1500 ms per frame.
							int frame = (int)(mImageInfo.getFrameLength()*1000);
							mAnimationDrawable.addFrame(drawable, frame);
					}
				}
				
				mHandler.sendEmptyMessage(MSG_ANIMATION_IMAGE_READY);
			}
		}}).start();
		
	}
	
	/**
	 * Blocks on the network, so it is called from the worker thread; any exception yields null,
	 * and the stream and connection are closed either way.
	 */
	private BitmapDrawable getHttpDrawable(String strUrl) {
		BitmapDrawable drawable = null;
		HttpURLConnection http = null;
		InputStream is = null;
		try {
			URL url = new URL(strUrl);
			http = (HttpURLConnection) url.openConnection();
			// Only connecting is limited, to 500 ms; reading has no timeout set here.
			http.setConnectTimeout(500);
			http.connect();
			is = http.getInputStream();
			if (is != null) {
				drawable = new BitmapDrawable(mContext.getResources(),is);
			}
		} catch (Exception e) {
			Log.e(TAG, "getHttpDrawable error:" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "getHttpDrawable close error:" + e);
				}
			}
			if (http != null) {
				http.disconnect();
			}
		}
		return drawable;
	}
	
	/**
	 * The animation is set as the view's background and loops until the views are removed.
	 */
	private void showFrameImage(){
		if(mImageView != null && mAnimationDrawable != null){
			mAnimationDrawable.setVisible(true, false);
			mAnimationDrawable.setOneShot(false);
			APICompatibility.setImageBackground(mImageView, mAnimationDrawable);			
			mAnimationDrawable.start();
		}
	}
	
	/**
	 * Builds a fixed sample reply: one ad with five frame images, a 20 second show length and a
	 * frame length of 1500, in the shape onEndAdvInfo reads.
	 */
	private AdInfoList getTestAdvInfo() {
		AdInfoList lst = new AdInfoList();
		
		List<AdInfo> adList = new ArrayList<AdInfo>();
		List<String> images = new ArrayList<String>();
		AdInfo info = new AdInfo();
		
		lst.setType(2);
		lst.setNum(5);
		
		info.setActionUrl("goto://kids.syrerio.com/browser?openParentDoor=true&url=http://www.baidu.com");
		
		images.add("http://res3.media.example/kids/textlink/tv3.0_lghpyxl_1280x460.jpg");
		images.add("http://res2.media.example/kids/textlink/tv3.0_zmj_1280x460.jpg");
		images.add("http://res1.media.example/kids/textlink/tv3.0_djczj_1280x460.jpg");
		images.add("http://res5.media.example/kids/textlink/tv3.0_qkdmx_1280x460.jpg");
		images.add("http://res3.media.example/kids/textlink/tv3.0_hyrz_1280x460.jpg");
		
		info.setImages(images);
		info.setActionUrl("goto://kids.syrerio.com/browser?url=taobaosdk://home?module=detail&itemId=22069079178&from=home_shell");
		
		info.setShowTimeLength(20);
		
		info.setAdId(9);
		info.setAdTimeLength(15);
		info.setFrameLength(1500);
		
		adList.add(info);
		
		lst.setAdList(adList);
		
		return lst;
	}
	
	/**
	 * Gets the display time from the configuration reply before any ad is fetched.
	 */
	public interface OnEndAdvEventListener {
		public void onEndAdvConfiguration(int time);
	}
	
	/**
	 * Clicks on the frame and on the image both take the same path.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v instanceof NetworkImageView) {
				Log.e(TAG, "image view clicked!!!");
				onAdvImageClick();
			} else if (v instanceof RelativeLayout) {
				Log.e(TAG, "focus layout clicked!!!");
				onAdvImageClick();
			}
		}
	};
	
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (isShown()) {
				event.getAction();
			}
			return false;
		}
	};
	
	/**
	 * Pixel sizes for a 1920-wide screen, multiplied by mScale when the views are built.
	 */
	private static final int DEFAULT_END_ADV_FRAME_WIDTH = 845;
	private static final int DEFAULT_END_ADV_FRAME_HEIGHT = 213;
	private static final int DEFAULT_END_ADV_WIDTH = 802;
	private static final int DEFAULT_END_ADV_HEIGHT = 172;
	private static final int DEFAULT_END_ADV_MARGIN = 50;
	private static final float RESOURCE_REFERENCE_WIDTH = 1920f;
}
