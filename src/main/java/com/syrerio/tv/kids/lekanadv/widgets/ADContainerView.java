/*
 * Shows a full-screen pre-roll ad sequence before a movie and tells a listener when the ads end,
 * fail or are skipped. startDownLoadAd sends the ad-list request and arms a 3-second timeout. The
 * reply reaches mHandler: showAd hands the clip URLs to PreAdvManager, and each prepared local
 * path is posted back through MSG_URLS_READY to preAdvPrepared for playback. The VideoView
 * listeners chain the clips, drive the countdown and report stats; sendCompleteMsg or skipPreAd
 * end the run. All state lives in fields shared by the handler and the listeners, and reset() must
 * be called before reusing the view for another run.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.lekanadv.PreAdvManager;
import com.syrerio.tv.kids.utils.DataCleanManager;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.OnRequestPaymentListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous inner Handler that holds this view;
 * onDestroy nulls it, and handleMessage returns early once that has happened.
 */
@SuppressLint("HandlerLeak")
public class ADContainerView extends ViewGroup implements OnClickListener{
	
	/**
	 * onAdStart fires when an ad-list reply arrives before the timeout. onComplete fires once the
	 * run ends by finishing, erroring, timing out, skipping or having no ads.
	 */
	public interface AdPlayCompleteListener{
		public void onAdStart();
		public void onComplete();
	}
	
	private final static String TAG = "ADContainerView";
	
	/**
	 * MSG_CHECK_TIMEOUT is posted DEFAULT_TIME_OUT ms (3 s) after each request; if nothing is
	 * playing by then, the movie starts without ads.
	 */
	private final static int MSG_CHECK_TIMEOUT = 9999;
	private final static int DEFAULT_TIME_OUT =3000;
	
	/**
	 * These codes share mHandler with the request reply, which arrives under
	 * MSG_GET_ADDATA_SUCESS, and with the codes the handler matches by literal value.
	 */
	private final static int MSG_GET_ADDATA_SUCESS = 300;
	private final static int MSG_UPDATE_COUNTDOWN = 301;
	private final static int MSG_URLS_READY = 302;
	
    private OnRequestPaymentListener mOnRequestPaymentListener = null;

	private View mBaseView;
	private VideoView mAdVideo;
	private Button mAdSkip;
	private TextView mAdCountDown;

	private Context mContext;
	private boolean mIsPlaying;
	// 网络图片
	private com.android.volley.toolbox.NetworkImageView mAdClickImg;

	/**
	 * Total declared seconds of every ad in the list, summed in showAd; timeCountDown2 subtracts
	 * elapsed play from it.
	 */
	private int mCountDownNum = 0;
	private RelativeLayout mAdRootContainer;

	/**
	 * isAdPlayComplete blocks playVideo and preAdvPrepared once set; isFirstPlay lets the
	 * countdown start only on the first prepared clip; mVideoPlayConut is the index of the clip
	 * now playing.
	 */
	private boolean isAdPlayComplete = false;
	private boolean isFirstPlay = true;
	private int mVideoPlayConut = 0;

	private VolleyGsonRequest mAdInfoListRequest;
	private AdInfoList mAdSourceList;
	private List<String> mVideoUrls;

	/**
	 * Path of a clip that became ready while another was playing; onCompletion plays it next, and
	 * onPrepared clears it.
	 */
	private String mNextFilePath;
	/**
	 * Used only by timeCountDown, so that its first tick decrements exactly once.
	 */
	private int mTimeStartCountDown = 0;
	private long mVideoId = 0;
	private int mVideoIdx = 1;

	/**
	 * Ratio of screen width to a 1920-pixel design width, used to scale the overlay controls.
	 */
	private float mScale;
	/**
	 * mStartTimer is taken when showAd reads the list; mDisplayTime is taken when the first clip
	 * is prepared. Display and click durations are measured from them.
	 */
	private long mStartTimer = 0;
	private long mDisplayTime = 0;
	private ProgressDialog dialog;
	private int mAdId;
	private String mAdFlag = "";
	/**
	 * Set by handler message 0. The next startDownLoadAd consumes it and completes at once, and
	 * restart() will not rebuild the views while it is set.
	 */
	private boolean mSkipAdAfterPay = false;
	private AdPlayCompleteListener mAdPlayCompleteListener;

	
	/**
	 * Runs when PreAdvManager has a clip ready or has failed. The ready case is forwarded through
	 * mHandler so that playback starts on the handler's thread.
	 */
	private PreAdvManager.OnPreAdvEventListener mOnPreAdvEventListener = new PreAdvManager.OnPreAdvEventListener() {    	
        @Override
        public void onError(String strOriUrl) {
            System.out.println(strOriUrl);
        }
        
        @Override
        public void onPrepared(String strOriUrl, String strPlayUrl) {
            Log.d(TAG, "onPrepared: url=" + strOriUrl + ", path=" + strPlayUrl);
            // Copying to a local value means a concurrent onDestroy that nulls mHandler cannot
            // cause a null dereference between the check and the send.
            Handler handler = mHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_URLS_READY, new Object[] {strOriUrl, strPlayUrl});
                handler.sendMessage(msg);
            }
            
            // After each prepared clip the cache time is saved. The internal cache is then wiped
            // when Utils.checkAdCacheTime allows it; failures are only logged.
            Utils.saveAdCacheTime(mContext);
            clearAdCache();
        }
    
        private void clearAdCache(){
            try {
                if(Utils.checkAdCacheTime(mContext)){
                    DataCleanManager.cleanInternalCache(mContext);
                }
            } catch (Exception e) {
                SyrerioLog.d(""+e.getMessage());
            }
        }
    };


	public ADContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// Example: with Globals.WIDTH = 1280 the scale is 0.667, so the skip button in init
		// becomes 243 by 88 pixels.
		mScale = Globals.WIDTH / 1920f;
		init();
	}

	public ADContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ADContainerView(Context context) {
		this(context, null);
	}
	
	/**
	 * If the ads did not finish, the display time is reported before playback stops. mDisplayTime
	 * is set only after the first video is prepared; before that, a display time of 0 is reported.
	 */
	public void recycleViews(){
	    if(mAdVideo != null){
	        try{	            
	            if(!isAdPlayComplete){
    	            long displayTime = 0;
    	            if(mDisplayTime > 0){
    	                displayTime = System.currentTimeMillis() - mDisplayTime;
    	            }    	            
    	            SyrerioAdvStat.AdvDisplayStat(mAdId, displayTime, mAdFlag);
	            }
    	        // Stopping is inside the try, so a failing stat call or player still lets the
    	        // views be removed below.
    	        mAdVideo.stopPlayback();
	        }catch(Exception e){

	        }
	    }
	    // With no children and a null mBaseView, isRecycled() reports true, and restart() can
	    // rebuild.
	    removeAllViews();
	    mBaseView = null;
	}
	
	public void setOnRequestPaymentListener(OnRequestPaymentListener listener){
        mOnRequestPaymentListener = listener;
	}

	/**
	 * True only after recycleViews (or after onDestroy, if no child is left attached).
	 */
	public boolean isRecycled(){
	    return mBaseView == null && getChildCount() == 0;
	}
	
	/**
	 * Rebuilds the views only when they were recycled and no post-payment skip is pending.
	 */
	public void restart(){
	    if(!mSkipAdAfterPay && mBaseView == null){
	        init();
	    }
	}
	
	/**
	 * Inflates the layout into this view, scales the overlay controls, wires the VideoView
	 * listeners and registers this view with PreAdvManager. The constructors call it once, and
	 * restart() calls it again after recycling.
	 */
	private void init() {
		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(Globals.WIDTH, Globals.HEIGHT);
		this.setLayoutParams(rootLp);
		this.setBackgroundColor(getResources().getColor(R.color.text_black_color));
		mBaseView = View.inflate(mContext, R.layout.widgets_adcontainer, null);
		mBaseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdVideo = (VideoView) mBaseView.findViewById(R.id.vv_ad);
		mAdRootContainer = (RelativeLayout) mBaseView.findViewById(R.id.rl_root_ad);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdRootContainer.getLayoutParams();
		layoutParams.topMargin =30 ;
		mAdRootContainer.setLayoutParams(layoutParams);
		
		mAdCountDown = (TextView) mBaseView.findViewById(R.id.tv_countdown);

		RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) mAdCountDown.getLayoutParams();
		// Sizes are pixel dimensions from a 1920-wide design multiplied by mScale; the text sizes
		// below are raw pixels and are not scaled.
		textLp.width = (int) (95 * mScale);
		textLp.height = (int) (95 * mScale);
		mAdCountDown.setLayoutParams(textLp);
		mAdCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
		mAdCountDown.setVisibility(View.GONE);

		mAdSkip = (Button) mBaseView.findViewById(R.id.btn_skip_ad);
		RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) mAdSkip.getLayoutParams();
		btnLp.width = (int) (365 * mScale);
		btnLp.height = (int) (132 * mScale);
		mAdSkip.setLayoutParams(btnLp);
		mAdSkip.setOnClickListener(this);
		mAdSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 39);

		mAdClickImg = (com.android.volley.toolbox.NetworkImageView) mBaseView.findViewById(R.id.iv_click_img);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mAdClickImg.getLayoutParams();
		imgParams.width = (int) (800 * mScale);
		imgParams.height = (int) (170 * mScale);
		mAdClickImg.setLayoutParams(imgParams);


		addView(mBaseView);	
		

		// Each finished clip is reported to the recorder, and the next clip starts if it is
		// already cached. When the last index is passed, the run is marked complete, stats are
		// sent and the listener is told.
		mAdVideo.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// mCountDownNum sums the ads' declared lengths, so the ended clip counts with its own.
				List<AdInfo> ads = mAdSourceList.getAdList();
				if (mVideoPlayConut < ads.size()) {
					mPlayedTime += 1000L * ads.get(mVideoPlayConut).getAdTimeLength();
				}
				mAdVideo.stopPlayback();
				SyrerioAdvRecorder.getInstance(mContext).updateAdvRecord(mAdId, getAdPlayTime());
				// A path queued by preAdvPrepared while this clip played starts here; if none is
				// queued, the next one starts when PreAdvManager reports it.
				if(mNextFilePath != null){
				    mAdVideo.setVideoPath(mNextFilePath);
	                mAdVideo.start();					
				}
				mIsPlaying = false;
				mVideoPlayConut++;

				// Example: with three ads, the third completion moves the count from 2 to 3, which
				// equals the size and ends the run.
				if (mVideoPlayConut == mAdSourceList.getAdList().size()) {
					isAdPlayComplete = true;
				}

				if (mAdPlayCompleteListener != null && isAdPlayComplete) {
					setVisibility(View.GONE);
					SyrerioAdvStat.reportAdvComplete(mAdId);					

					// The recorder's play count stands in as the display time only when the first
					// clip never reached onPrepared.
					long displayTime = getAdPlayTime();
					if(mDisplayTime > 0){
					    displayTime = System.currentTimeMillis() - mDisplayTime;
					}					
					SyrerioAdvStat.AdvDisplayStat(mAdId, displayTime, mAdFlag);
					
					sendCompleteMsg();
				}
			}
		});

		// Reacts only after showAd has supplied URLs, which also guarantees that the progress
		// dialog exists. It then reveals the overlay and asks PreAdvManager to fetch the following
		// clip.
		mAdVideo.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (hasSetUrls) {
				    mAdClickImg.setVisibility(View.VISIBLE);
				    mAdRootContainer.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    mIsPlaying = true;
                    // 开始进行预广告缓存
                    PreAdvManager.getInstance(mContext).downloadNextAdv();
                    mNextFilePath = null;
                    
					// The countdown loop is started once per run, one second after the first clip
					// is ready; later clips keep the same loop going.
					if (isFirstPlay) {
					    mDisplayTime =  System.currentTimeMillis();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN), 1000);
						isFirstPlay = false;
						mLastPlayTime = 0;
					}
				}

			}
		});

		mAdVideo.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
			    // Any player error ends the whole ad run rather than moving on to the next clip.
			    // Returning true also keeps VideoView from calling the completion listener.
			    mAdVideo.stopPlayback();
				mIsPlaying = false;
				if(dialog != null && dialog.isShowing()){
				    dialog.dismiss();
				}				
				sendCompleteMsg();
				return true; // 默认会弹出对话框，True就不会弹出
			}
		});

		setMediaPlayerOnInfoEvent();

		// 初始化设置
		PreAdvManager.getInstance(mContext).initAdvProxy();
		PreAdvManager.getInstance(mContext).setOnPreAdvEventListener(mOnPreAdvEventListener);
	}

	/**
	 * Hides the click image until a clip is prepared, and shows the countdown at the full summed
	 * length.
	 */
	protected void reInitAdContainerElementas() {

		mAdClickImg.setVisibility(View.GONE);
		mAdCountDown.setVisibility(View.VISIBLE);
		mAdCountDown.setText(String.valueOf(mCountDownNum));
	}

    /**
     * Installs a buffering listener on the VideoView's internal MediaPlayer, which is not exposed
     * by its API. isBuffer changes only through this listener.
     */
    private void setMediaPlayerOnInfoEvent() {
        // 拿到播放器的实例
        android.widget.VideoView videoView = mAdVideo;
        if (videoView == null) {
            SyrerioLog.w("播放器实例为null");
        } else {    

            // VideoView 内部的 MediaPlayer 只能通过反射取得
            MediaPlayer mediaPlayer = null;
            try {
                // getDeclaredField looks only at the runtime class itself, so a subclassed
                // VideoView raises NoSuchFieldException, which is just logged.
                Field f = videoView.getClass().getDeclaredField("mMediaPlayer");  
                f.setAccessible(true);  
                mediaPlayer = (MediaPlayer) f.get(videoView);  
                SyrerioLog.i("播放器" + mediaPlayer);
            } catch (NoSuchFieldException e) {
                SyrerioLog.e(e.getMessage());
            } catch (IllegalAccessException e) {
                SyrerioLog.e(e.getMessage());
            } catch (IllegalArgumentException e) {
                SyrerioLog.e(e.getMessage());
            }           
            
            // When the field holds no player yet, no info listener is installed, and isBuffer
            // stays false.
            if(mediaPlayer != null){
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {  
                    @SuppressLint("NewApi")
                    @Override  
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {  
                        switch (what) {  
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  
                                isBuffer = true;
                                break;  
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
                                isBuffer = false;
                                break;  
                        }  
                        return false;  
                    }  
                });   
            }    
        }
    }

	/**
	 * The skip button ends the run only when Globals.syrerioUserType equals 1. For any other value
	 * it pauses the clip and asks the payment listener to show its dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip_ad:			
			if (Globals.syrerioUserType==1) {
				isAdPlayComplete = true;
				isAdContinue = false;
				if (mAdPlayCompleteListener != null && isAdPlayComplete) {
					sendCompleteMsg();
				}
			}else{
				playVideo(false);
				if(mOnRequestPaymentListener != null){
				    mOnRequestPaymentListener.showPaymentDialog();
				}	
			}
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view != null) {
				view.layout(0, 0, r - l, b - t);
			}
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	/**
	 * The D-pad moves focus between the two overlay controls: right and up go to the skip button,
	 * left and down to the click image. The event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			mAdSkip.requestFocus();
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			mAdClickImg.requestFocus();
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			mAdSkip.requestFocus();
			
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			mAdClickImg.requestFocus();
			
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    SyrerioLog.d(TAG + " dispatchKeyEvent event:" + event);	    
	    return super.dispatchKeyEvent(event);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/*
	 * 请求片头广告，超时后直接播放影片。
	 */
	public void startDownLoadAd(long nVideoId, int nVideoIdx){
	    // A pending skip after payment short-circuits the request, and the movie starts at once.
	    if(mSkipAdAfterPay){
	        mSkipAdAfterPay = false;
	        sendCompleteMsg();
	    }else{	     
	        Log.d(TAG, "start pre-ad request....");
	    	mVideoId = nVideoId;
	    	mVideoIdx = nVideoIdx;

			// The timeout flag is cleared before the request, so late replies from a previous
			// attempt do not count against this one.
			mIsAdTimeOut = false;
			getAdVideoUrl();
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, DEFAULT_TIME_OUT);
	    }
	}
	
	/**
	 * Cancels any earlier request so that only the latest reply reaches the handler. The new
	 * request is given mHandler and MSG_GET_ADDATA_SUCESS, which handleMessage treats as the
	 * reply.
	 */
	private void getAdVideoUrl(){
	    if(mAdInfoListRequest != null){
	        mAdInfoListRequest.cancelRequest();
	        mAdInfoListRequest = null;
	    }	    
        mAdInfoListRequest = new VolleyGsonRequest(mContext, SyrerioAdvUrls.getPreAdInfoUrl(
                                                                    Globals.movieId,                                         
                                                                    0, 
                                                                    SyrerioAdvRecorder.getInstance(mContext).getTimeUpAdvIds()), 
                                                                AdInfoList.class, mHandler, MSG_GET_ADDATA_SUCESS);
	}

	/**
	 * Starts an ad run from the fetched list. An empty or missing list completes at once through
	 * skipPreAd.
	 */
	protected void showAd(AdInfoList list) {

		mAdSourceList = list;

		if (mAdSourceList.getAdList() != null && mAdSourceList.getAdList().size() != 0) {
		    setVisibility(View.VISIBLE);			
	        setFocusable(true);
	        requestFocus();
	        
            // The dialog is cancelable by the user and is dismissed by onPrepared, by the timeout
            // or by an error.
            dialog = ProgressDialog.show(mContext, "缓冲中...", "读取中,请稍候....", false, true);
            mAdRootContainer.setVisibility(View.GONE);
            
            
		} else {
			Log.w(TAG, "读取数据失败了,错误号:error009");
			skipPreAd();
			return;
			// error009：读取数据失败了
		}

		// mCountDownNum is only set back to zero by reset(), so calling showAd without reset adds
		// onto the previous total. Example: lengths of 15, 15 and 30 give 60.
		mVideoUrls = new ArrayList<String>();
		for (int i = 0; i < mAdSourceList.getAdList().size(); i++) {
			mVideoUrls.add(mAdSourceList.getAdList().get(i).getVideoUrl());
			mCountDownNum += mAdSourceList.getAdList().get(i).getAdTimeLength();
		}
		
		reInitAdContainerElementas();
        
	    PreAdvManager.getInstance(mContext).setVideoUrls(mVideoUrls);
	    SyrerioLog.d("mVideoUrls=" + mVideoUrls.toString());
        // This must be set before any clip is prepared, or onPrepared ignores the clip and the
        // dialog stays up.
        hasSetUrls = true;    
		
        // 获取数据
		final String imgUrl = mAdSourceList.getAdList().get(0).getImgUrl();
		final String actionUrl = mAdSourceList.getAdList().get(0).getActionUrl();
		// The id, image and action of the first ad are used for the whole run, including every
		// stat call and recorder update.
		mAdId = mAdSourceList.getAdList().get(0).getAdId();
		mAdFlag = SyrerioAdvStat.getAdFlag(mAdId);
        mStartTimer = System.currentTimeMillis();
        SyrerioAdvStat.AdvRequestStat(mAdId, mAdFlag, mVideoId, mVideoIdx);
		// 初始化点击图片
		if (!TextUtils.isEmpty(imgUrl)) {
		    mAdClickImg.setFocusable(true);
	        mAdClickImg.setImageUrl(imgUrl, VolleyManager.getInstance(mContext).getImageLoader());
    		mAdClickImg.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    long displayTime = System.currentTimeMillis() - mStartTimer; 
                    SyrerioAdvStat.AdvEventStat(mAdId, displayTime, actionUrl, mAdFlag);
                    
                    playVideo(false);
                    ADTools.goToSyreRio(mAdId, actionUrl, mContext);
                }
    		});
    		mAdClickImg.setFocusable(true);
	    }else{
	        mAdClickImg.setFocusable(false);
	    }
		
	}
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
	    return super.requestFocus(direction, previouslyFocusedRect);
	}
	
	/**
	 * Builds a fixed three-entry list with declared lengths of 15, 15 and 30 seconds, in the shape
	 * that showAd consumes.
	 */
	private AdInfoList virtualData() {
		AdInfoList list = new AdInfoList();
		List<AdInfo> adList = new ArrayList<AdInfo>();
		list.setAdList(adList);
		AdInfo info = new AdInfo();
		info.setAdId(1000);
		info.setAdTimeLength(15);// 15秒
		info.setVideoUrl("http://media.example/test_video/134963E16-cn-video-750k_0_15.mp4");
		info.setImgUrl("http://media.example/kids/figure/1833_330x350.png");
		info.setImgUrl("http://media.example/kids/figure/1833_330x350.png");
		adList.add(info);

		info = new AdInfo();
		info.setAdId(1001);
		info.setAdTimeLength(15);// 15秒
		info.setVideoUrl("http://media.example/test_video/134963E16-cn-video-750k_15_30.mp4");
		info.setImgUrl("http://media.example/kids/figure/1833_330x350.png");
		adList.add(info);

		info = new AdInfo();
		info.setAdId(1002);
		info.setAdTimeLength(30);// 30秒
		info.setVideoUrl("http://media.example/test_video/134963E16-cn-video-750k_29_60.mp4");
		info.setImgUrl("http://media.example/kids/figure/1833_330x350.png");
		adList.add(info);
		return list;
	}
	
	/**
	 * Plays a ready clip now, or queues its path when a clip is already playing. Nothing happens
	 * after the run completes or after onDestroy has nulled the player.
	 */
	protected void preAdvPrepared(String strUrl, String strPath) {
        if(mAdVideo != null && !isAdPlayComplete){
            if(mIsPlaying){
                mNextFilePath = strPath;
            }else{
                Log.d(TAG, "preAdvPrepared, path=" + strPath);
                mAdVideo.setVideoPath(strPath);
                mAdVideo.start();
            }
        }
    }
	
	/**
	 * hasSetUrls gates onPrepared; isAdContinue keeps the countdown loop alive; isBuffer is
	 * written only by the info listener.
	 */
	private boolean hasSetUrls;
	private boolean isBuffer;
	private boolean isAdContinue;

	/**
	 * mPlayedTime is the sum, in milliseconds, of the declared lengths of finished clips;
	 * mLastPlayTime is the player position at the last timeCountDown decrement.
	 */
	private long mLastPlayTime = 0;
	private long mPlayedTime = 0;
	private int adSkipLoopCount = 0;
    /**
     * Created on the thread that builds the view, so every message below runs on that thread's
     * Looper.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    if(mHandler == null){
		        return;
		    }
			// arg1 == 1 is checked before the code. Any message with that arg1 is dropped unless
			// it is the ad reply arriving before the timeout, which then ends the run.
			if (msg.arg1 == 1) {
				if (msg.what == MSG_GET_ADDATA_SUCESS && !mIsAdTimeOut) {
					skipPreAd();
				}
			} else {
				switch (msg.what) {
				// Code 201 only shows the network-error toast.
				case 201:
					Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					break;
				case MSG_URLS_READY:
				    if(msg.obj != null){
				        Object[] urls = (Object[])msg.obj;
				        preAdvPrepared((String)urls[0], (String)urls[1]);
				    }
				    break;
				case MSG_UPDATE_COUNTDOWN:
					timeCountDown2();
					break;
				// Ignored after a timeout. onAdStart fires before arg1 is examined, so it also
				// fires for a reply that is then skipped; any arg1 other than 0 skips the ads.
				case MSG_GET_ADDATA_SUCESS:
				    if(!mIsAdTimeOut){
                        if (mAdPlayCompleteListener != null) {
                            mAdPlayCompleteListener.onAdStart();
                        }
                                    
    					if (msg.arg1 == 0) {
    						showAd((AdInfoList) msg.obj);
    					} else {
    						skipPreAd();
    					}
				    }
					break;
				// The request is cancelled whether or not ads have started. The run is abandoned
				// only when no clip is playing yet, and mIsAdTimeOut then makes any later reply a
				// no-op.
				case MSG_CHECK_TIMEOUT:
                    if(mAdInfoListRequest != null) {
                        mAdInfoListRequest.cancelRequest();
                        mAdInfoListRequest = null;
                    }
				    if(!mIsPlaying){
				        Log.w(TAG, "request pre-ad time out, skip to play movie.");
				        mIsAdTimeOut = true;
				        if(dialog != null){
                            dialog.dismiss();
				        }
				        sendCompleteMsg();
				    }
				    break;
				// Code 1001 resumes the paused clip, for example after the payment dialog.
				case 1001:
					// 继续播放广告
					playVideo(true);
					break;
				// Code 0 hides the view, reports display time since mStartTimer, stops the
				// countdown, arms the post-payment skip and sends 9 to the main handler if one is
				// set.
				case 0:
				    setVisibility(View.GONE);
				    long displayTime = System.currentTimeMillis() - mStartTimer;
				    SyrerioAdvStat.AdvDisplayStat(mAdId, displayTime, mAdFlag);
				    mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
				    mSkipAdAfterPay = true;
				    if(mMainHandler != null){
				        mMainHandler.sendEmptyMessage(9);
				    }
					break;
				}
			}
		};

		// Decrements the count once on the first playing tick. After that, it decrements only when
		// the player position has moved at least 600 ms since the last decrement. Example:
		// positions 1100 then 1800 differ by 700, so the count drops. It re-posts every 990 ms
		// until the run completes.
		private void timeCountDown() {
			isAdContinue = true;
			long currentTime = mAdVideo.getCurrentPosition();		
			SyrerioLog.d("currentTime =" + currentTime + ",mLastPlayTime =" + mLastPlayTime + "adSkipLoopCount=" + adSkipLoopCount);
			
			if (mAdVideo.isPlaying() && mTimeStartCountDown < 1) {
				mCountDownNum--;
				mAdCountDown.setText(String.valueOf(mCountDownNum));
				mTimeStartCountDown++;
			} else if((Math.abs(currentTime - mLastPlayTime) >= 600) && mAdVideo.isPlaying() && mCountDownNum > 0){
			    mAdCountDown.setText(String.valueOf(mCountDownNum));
			    mCountDownNum--;
			    mLastPlayTime = currentTime;
			    SyrerioLog.d("mCountDownNum =" + mCountDownNum);
			} 		
			
			else if (isAdPlayComplete) {
				isAdContinue = false;
			}
			if (isAdContinue) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN), 990);
			} else {
				mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
			}
		}
		
		// Shows the seconds left, worked out from mCountDownNum, the finished videos and the player
		// position. For example, mCountDownNum = 30 and a position of 12500 ms give (30000 - 12500)
		// / 1000 + 1 = 18.
		private void timeCountDown2(){
            isAdContinue = true;
            long currentTime = mPlayedTime + mAdVideo.getCurrentPosition();
            long demand =1000*mCountDownNum;
            long textCount = (demand-currentTime)/1000 + 1;
            
            SyrerioLog.d("currentTime =" + currentTime + ",textCount =" + textCount);
            
            // With two ads of 15 and 30 seconds, after the first ends, mPlayedTime is 15000. A
            // position of 5000 then gives (45000 - 20000) / 1000 + 1 = 26.
            if (mAdVideo.isPlaying() && textCount >= 1 ){
                mAdCountDown.setText(String.valueOf(textCount));
                SyrerioLog.d("textCount =" + textCount);
            } else if (isAdPlayComplete) {
                isAdContinue = false;
            }
            // While paused or between clips before completion, ticks keep re-posting every 980 ms
            // without changing the text.
            if (isAdContinue) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN), 980);
            } else {
                mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
            }
		}
    };
	
    /**
     * Set by the timeout and cleared by startDownLoadAd; while true, ad-list replies are ignored.
     */
    private boolean mIsAdTimeOut = false;
   
    
	/**
	 * Does nothing when no listener is registered. Otherwise it stops the player (swallowing
	 * errors, including after onDestroy) and marks the run complete.
	 */
	public void sendCompleteMsg() {
		if (mAdPlayCompleteListener != null) {
			try{
			    mAdVideo.stopPlayback();
			}catch(Exception e){
			}

			isAdPlayComplete = true;
			// Removing the pending timeout keeps it from reporting completion a second time.
			mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			if (mAdPlayCompleteListener != null) {
				mAdPlayCompleteListener.onComplete();
			}
			
			long elapsed = System.currentTimeMillis() - mStartTimer;
		}
	}

	/** 设置广告播放完成监听 **/
	public void setAdPlayCompleteListener(AdPlayCompleteListener mListener) {
		this.mAdPlayCompleteListener = mListener;
	}

	/**
	 * Receives message 9 when handler message 0 hides the ads.
	 */
	private Handler mMainHandler;

	/**
	 * 释放资源
	 */
	public void onDestroy() {
		// After this call, mHandler is null, so pending or posted messages are dropped, and
		// playVideo and preAdvPrepared return without touching the player.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		mHandler = null;
		if (mAdInfoListRequest != null) {
			mAdInfoListRequest.cancelRequest();
		}
		mAdInfoListRequest = null;
		if (mAdVideo != null) {
			mAdVideo.stopPlayback();
		}
		mAdVideo = null;
		mBaseView  = null;
		
	}

	/**
	 * true resumes and false pauses. The call is ignored once the run is complete or the player
	 * has been released.
	 */
	public void playVideo(boolean isPlaying) {
		if (!isAdPlayComplete) {
		    if(mAdVideo == null){
		        return;
		    }
		    
			if (isPlaying) {
				mAdVideo.start();
				
			}else{
				mAdVideo.pause();
			}
		}
	}

	/**
	 * Clears per-run counters and flags so that the next showAd starts its countdown from zero.
	 * mSkipAdAfterPay, mAdId, mDisplayTime and the ad list are left as they are.
	 */
	public void reset() {
		mCountDownNum = 0;
		mIsPlaying = false;

		isAdPlayComplete = false;
		isFirstPlay = true;
		mVideoPlayConut = 0;
		mPlayedTime = 0;

		isAdContinue = false;
		if(mAdClickImg != null){
			mAdClickImg.setVisibility(View.GONE);
		}
		if(mAdCountDown != null){
			mAdCountDown.setVisibility(View.GONE);
		}
		hasSetUrls = false;
		mTimeStartCountDown = 0;
	}
	
	/**
	 * Ends the run without playing. It closes the dialog, cancels the timeout and calls onComplete
	 * only if the run was not already complete; it does not set isAdPlayComplete itself.
	 */
	private void skipPreAd(){
        if(dialog != null){
            dialog.dismiss();
        }
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        if(!isAdPlayComplete){
            if(mAdPlayCompleteListener != null){
                mAdPlayCompleteListener.onComplete();
            }
        }
	}
	
	public void setMainActivityHandler(Handler handler){
	    mMainHandler = handler;
	}
	
	/**
	 * Returns the play count of the first listed ad whose id equals mAdId, or 0 when there is no
	 * list or no match.
	 */
	private int getAdPlayTime(){
	    int playTimes = 0;
	    if(mAdSourceList != null){
	        List<AdInfo> lst = mAdSourceList.getAdList();
	        if(lst != null){
	            for(AdInfo info : lst){
	                if(info.getAdId() == mAdId){
	                    playTimes = info.getPlayTimes();
	                    break;
	                }
	            }
	        }
	    }
	    return playTimes;
	}
}
