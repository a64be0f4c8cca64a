/*
 * Plays an ad through ADContainerView before a test video, then fetches a pause ad when the user
 * pauses. onCreate wires the views and handler in initView, then initData starts the ad download
 * for a fixed movie id. When the container reports the ad is complete, it hides itself and posts
 * MSG_VIDEO_START, which sets the video path and starts playback. Pressing the play/pause button
 * pauses the video and requests pause-ad info, whose reply arrives on the same handler and opens
 * the first ad's action URL through ADTools.
 */
package com.syrerio.tv.kids.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;

public class ADMainActivity extends SyrerioBaseActivity{
	private final static int MSG_GET_ADDATA_SUCESS = 300;
	private final static int MSG_VIDEO_START = 301;
	private final static int MSG_GET_AD_PAUSE_SUCCESS=302;
	private ADContainerView mAdContainer;
	private Button mPlay;
	private ImageButton mPlayPause;
	private VideoView mCartoonVideo;
	/**
	 * At most one pause-ad request is kept: getAdPauseInfo cancels the earlier one before
	 * replacing it, and onDestroy cancels any still pending.
	 */
	private VolleyGsonRequest mPauseAdInfoRequest;//getpause ad
	private CustomerHandler mHandler;
	private AdPauseDialog mAdPauseDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.test_ad);
		initView();
		initData();
	}
	private void initView(){
		mPlay=(Button)findViewById(R.id.btn_play);
		mPlay.setOnClickListener(this);
		mCartoonVideo=(VideoView)findViewById(R.id.vv_film);
		mPlayPause=(ImageButton)findViewById(R.id.ib_play_pause);
		mPlayPause.setOnClickListener(this);
		// The static CustomerHandler does nothing on its own; this anonymous subclass sends every
		// message to doSomethingInHandler, so the ad-complete callback and the network reply are
		// handled in one switch on the handler's thread.
		mHandler=new CustomerHandler(){
			@Override
			public void handleMessage(Message msg) {
				doSomethingInHandler(msg);
			}
		};
		mAdContainer=(ADContainerView)findViewById(R.id.adcv_container);
		mAdContainer.setAdPlayCompleteListener(new ADContainerView.AdPlayCompleteListener() {
			@Override
			public void onComplete() {
				// Playback is not started inside the listener; it is posted to the handler, which
				// sets the path and starts the video.
				mAdContainer.setVisibility(View.GONE);
				//播放视频
				mHandler.sendEmptyMessage(MSG_VIDEO_START);
			}
			@Override
			public void onAdStart() {
				//do nothing
			}
		});
	}
	private void initData(){
		// Globals.movieId gets the same id that is passed to startDownLoadAd below, so code
		// reading the global sees the movie whose ad is loading.
		Globals.movieId=139999;
		mAdContainer.setVisibility(View.VISIBLE);
		mAdContainer.startDownLoadAd(139999,1);
		mAdContainer.requestFocus();
	}
	protected void showWebView(int adId,String strUrl,boolean bFullScreen){
		super.showWebView(adId, strUrl, bFullScreen);
		// A new dialog is built on each call, and dismissing it calls the container's
		// playVideo(true).
		mAdPauseDialog=new AdPauseDialog(this);
		mAdPauseDialog.setUrlAndScreenSize(adId,strUrl, bFullScreen);
		mAdPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAdContainer.playVideo(true);
			}
		});
		mAdPauseDialog.show();
	}
	private void getAdPauseInfo(){
		if(mPauseAdInfoRequest!=null){
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest=null;
		}
		// The request reports back by sending MSG_GET_AD_PAUSE_SUCCESS to mHandler, and
		// doSomethingInHandler reads msg.obj as an AdInfoList.
		mPauseAdInfoRequest=new VolleyGsonRequest(this,"http://pda.kidsvideo.example/getAdInfo?adPositionId=42",
				AdInfoList.class, mHandler, MSG_GET_AD_PAUSE_SUCCESS);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_play_pause:
			mCartoonVideo.pause();
			getAdPauseInfo();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		if(mPauseAdInfoRequest!=null){
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest=null;
		}
		// Pending pause-ad replies are dropped before the container is destroyed; queued
		// MSG_VIDEO_START messages are not removed here.
		mHandler.removeMessages(MSG_GET_AD_PAUSE_SUCCESS);
		mAdContainer.onDestroy();
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
	}
	private static class CustomerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
		}
	}
	protected void doSomethingInHandler(Message msg){
		switch (msg.what) {
		case MSG_VIDEO_START:
			mCartoonVideo.setVideoPath("http://res4.kidsvideo.example/test_video/134963E16-cn-video-750k_0_15.mp4");
			mCartoonVideo.start();
			mPlayPause.requestFocus();
			break;
		case MSG_GET_AD_PAUSE_SUCCESS:
			AdInfoList infolist=(AdInfoList)msg.obj;
			// A null or empty list does nothing, and only the first AdInfo is used; its action URL
			// goes to ADTools.goToSyreRio with 0 as the first argument.
			if(infolist!=null&&infolist.getAdList().size()!=0){
				AdInfo adInfo=infolist.getAdList().get(0);
				if(adInfo!=null){
					String actionUrl=adInfo.getActionUrl();//取得跳转的页面Url
					ADTools.goToSyreRio(0, actionUrl,this);
				}
			}
			break;
		default:
			break;
		}
	}
}
