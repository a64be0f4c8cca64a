package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.SyrerioVolleyRequest;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.utils.SyrerioUtils;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import java.util.List;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {

	private Activity activity;
	private RelativeLayout rl_loading;
	private ImageView iv_progress;
	private TextView tv_player_stop;
	private RelativeLayout rl_shadow;
	private RelativeLayout bufferLayout;
	private TextView tv_buffer_text;
	private ADContainerView mAdContainer;
	private AdPauseDialog mAdPauseDialog;
	private SyrerioVolleyRequest mPauseAdInfoRequest;


	private SyrerioVideoView vv_player;

	private ImageButton ib_play_pause;
	private SeekBar sb_player;
	private ImageView iv_progressbar;
	
	private List<ListTVListInfo> tvMovieList;
	private int index;
	private boolean is_last_idx;
	private TextView tv_top_title;
	private TextView tv_video_timer;
	private LinearLayout ll_player_bottom;

	private int mv_idx;
	private AnimationDrawable anim_progress;
	private AnimationDrawable anim_progresssBar;

	private SyrerioVideoParams videoparams;
	private MovieData moviedata;
	private RelativeLayout rl_play_tip_layout;
	private ImageView iv_play_tip_image;

	private RelativeLayout rl_bottom_container;

	private CustomHandler handler;

	private int[] playable;
	private boolean isLanguageChange;
	private float tvScale;
	SyrerioCornerAdvView mCornerAdvView = null;

	protected boolean isHasStarted;
	private boolean isPause;
	private MediaPlayer mediaPlayer;
	private int play_post = 0;
	private long m_lVideoId = 0; 
	SyrerioPlayerStatistics m_PlayerStat = null;
	
	private int mNextIndexAfterPaid = -1;
	private boolean mPlayerStopped = false;
	
	private boolean isShowAd = true;
	private boolean mIsFreeCompleted = false;
	private boolean mUserPermissionDenied = false;
	
	// Swallows the navigation keys while the loading layout has focus
	private View.OnKeyListener mOnLayoutKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return true;
			default:
				break;
			}
			return false;
		}
	};

	private RelativeLayout mEndAdvContainer = null; 
	private RelativeLayout mCornerAdvContainer = null; 
	

	@Override
	protected void showWebView(int adId, String strUrl, boolean bFullScreen) {
		super.showWebView(adId, strUrl, bFullScreen);

		mAdPauseDialog.setUrlAndScreenSize(adId, strUrl, bFullScreen);
		webViewCloseConerAd(adId, true);
		mAdPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The ad id is read back from the dialog, not from this method's argument.
				int adId = mAdPauseDialog.getAdId();
				
				webViewCloseConerAd(adId, false);
				
				if (mAdContainer != null) {
					mAdContainer.playVideo(true);
				}

				if (vv_player != null && !vv_player.isPlaying()) {
					handler.sendEmptyMessage(7104);
					ib_play_pause
							.setImageResource(R.drawable.selector_btn_playpause);
					vv_player.start();
					isPause = false;
					// The message is sent only when none is already queued, so a second repeating
					// chain is not started.
					if (!handler.hasMessages(7103)) {
						handler.sendEmptyMessage(7103);
					}
				} 
			}
		});
		mAdPauseDialog.show();
	}

	@Override
	protected void showAdPlayList(boolean bShown, long vid) {
		super.showAdPlayList(bShown, vid);
		
		if(bShown) {
			// If the play list for this video has not been fetched yet, it is requested rather
			// than shown.
			if(mCornerAdvView.isPlayListReady(vid)) {
				mCornerAdvView.showPlayList(bShown);
			} else {
				getAdvPlayListInfo(vid);
			}
		} else {
			mCornerAdvView.showPlayList(bShown);
		}
	}

	@Override
	protected void showPayment() {
		super.showPayment();
		pausePlayerForCornerWebView(true);
	}

	@Override
	protected void onPaymentExit(boolean bNeedUpdate) {
		super.onPaymentExit(bNeedUpdate);
		// When bNeedUpdate is set, the handler is sent message 0. Otherwise only
		// pausePlayerForCornerWebView(false) is called.
		if (bNeedUpdate) {
			handler.sendEmptyMessage(0);
		} else {
			pausePlayerForCornerWebView(false);

		}
	}


	private void initView() {
		initVideoView();
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		initBottom();

		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		anim_progress = (AnimationDrawable) iv_progress.getDrawable();
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setOnKeyListener(mOnLayoutKeyListener);
		// On screens wider than 820 px, the progress image gets a fixed 27 px top margin.
		if(Globals.WIDTH > 820) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_progress.getLayoutParams();
			lp.topMargin = 27;
			iv_progress.setLayoutParams(lp);
		}
		tv_player_stop = (TextView) findViewById(R.id.tv_player_stop_id);
		// The 45 px size is for 1920 wide. At 1280 wide it becomes 45 * 1280 / 1920 = 30 px.
		tv_player_stop.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.0F * Globals.WIDTH / 1920.0F);
		tv_buffer_text = (TextView) findViewById(R.id.tv_buffer_text);
		rl_shadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		// bufferLayout and rl_shadow refer to the same view.
		bufferLayout = rl_shadow;
		rl_play_tip_layout = (RelativeLayout) findViewById(R.id.rl_play_tip_layout);
		iv_play_tip_image = (ImageView) findViewById(R.id.iv_play_tip_image);
		
		mCornerAdvContainer = (RelativeLayout)findViewById(R.id.adv_corner_layout_id);
		mEndAdvContainer = (RelativeLayout)findViewById(R.id.adv_end_layout_id);
		if(Globals.gSyrerioAdvMode){
			isShowAd = true;
		}else{
			isShowAd = false;
		}	
		
		// This must run after iv_play_tip_image is looked up above, and it creates mAdPauseDialog,
		// which showWebView uses.
		initPauseContainer();
		// The ad container is only set up with a network and ad mode on. Otherwise mAdContainer
		// stays null, which the null checks in startPlayAd and the pause-dialog dismiss listener
		// allow for.
		if(Utils.isNetworkConnected(activity)) {
			if(Globals.gSyrerioAdvMode) {
				initAdContainer();
			}
		}else{
			handler.sendEmptyMessage(201);
		}
	}

	private void initAdContainer() {
		mAdContainer = (ADContainerView) findViewById(R.id.adcv_container);
		if(mAdContainer != null) {
			mAdContainer.setMainActivityHandler(handler);
			mAdContainer.setAdPlayCompleteListener(new ADContainerView.AdPlayCompleteListener() {

			@Override
			public void onComplete() {
				if(handler != null) {
					// This is scheduled 15 seconds after the ad completes.
					handler.sendEmptyMessageDelayed(7126, 15 * 1000L);
				}
					mAdContainer.setVisibility(View.GONE);
					mAdContainer.recycleViews();
					handler.sendEmptyMessage(7102);
					vv_player.start();
					handler.sendEmptyMessage(7107);
					m_PlayerStat.setStatistics(true);
					startTimerIfConfigueReady();
				}

				@Override
				public void onAdStart() {
					handler.sendEmptyMessage(7102);
				}
			});
		}
	}

	private void initVideoView() {
		iv_progressbar = (ImageView) findViewById(R.id.iv_progressbar);
		anim_progresssBar = (AnimationDrawable) iv_progressbar.getDrawable();

		vv_player = (SyrerioVideoView) findViewById(R.id.vv_player);
		vv_player.requestFocus();

		vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Views are not touched once the activity is finishing.
				if (!SyrerioPlayerActivity.this.isFinishing()){
					SyrerioLog.i("onprepared.......vv.getDuration()======"
							+ vv_player.getDuration());
					// For example, movieIdx 3 stores 2 here, and a paid stop later stores nextIdx
					// - 1 the same way.
					mNextIndexAfterPaid =  videoparams.movieIdx - 1;
					int curLength = vv_player.getCurrentPosition();
					int totalLength = vv_player.getDuration();
					tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(
							curLength, totalLength));
					// The seek bar uses the same millisecond scale as getCurrentPosition and
					// getDuration.
					sb_player.setMax(totalLength);
					sb_player.setProgress(0);
					vv_player.invalidate();
					ib_play_pause
							.setImageResource(R.drawable.selector_btn_playpause);
					mediaPlayer = getMediaPlayer();
					// nextIdx of 0 marks the current episode as the last one.
					is_last_idx = moviedata.nextIdx == 0;
					isHasStarted = true;

					if(Globals.gSyrerioAdvMode) {
						// A language change reloads the same episode, so the pre-roll ad is
						// skipped and statistics resume directly.
						if(isLanguageChange) {
							m_PlayerStat.setStatistics(true);
							isLanguageChange = false;
							handler.sendEmptyMessage(7102);
						} else {
							// In ad mode the video is held paused and any queued 7107 is dropped,
							// so the main video stays paused until the ad container finishes and
							// resumes it.
							vv_player.pause();
							if (handler.hasMessages(7107)) {
								handler.removeMessages(7107);
							}
							handler.sendEmptyMessage(7108);
							startPlayAd();

						}
					}
					else {
						handler.sendEmptyMessage(7102);
						m_PlayerStat.setStatistics(true);
					}

					if(mUserPermissionDenied) {
						mUserPermissionDenied = false;
					}
					
					if(handler != null) {
						handler.sendEmptyMessage(7104);
						handler.sendEmptyMessage(7105);
						handler.sendEmptyMessage(7103);
					}
				}

			}
		});

		vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			private int canplay;

			@Override
			public void onCompletion(MediaPlayer mp) {
				SyrerioLog.i("oncomplete");
				
				m_PlayerStat.reportUserWatchVideo();
				
				if(handler != null) {
					// Removing the message before resending leaves at most one 7101 in the queue.
					if (handler.hasMessages(7101)) {
						handler.removeMessages(7101);
					}
					handler.sendEmptyMessage(7101);
					handler.removeMessages(7103);
				}
				if(!Utils.checkNetworkConnection(SyrerioPlayerActivity.this)) {
					if(handler != null) {
						handler.sendEmptyMessage(201);
					}
					vv_player.pause();
				} else {
					
					if(videoparams.movieIdx == 0) {
						finish();
					}
					
					if(is_last_idx) {
						m_PlayerStat.setStatistics(false);
						mPlayerStopped = true;

						// Focusing the loading layout lets its key listener swallow the navigation
						// keys while the stop message is shown.
						rl_loading.requestFocus();
						tv_player_stop.setVisibility(View.VISIBLE);
						
					} else {
						int videoType = 1;
						if (videoType == 1) { // 正常播放电影
							// If no entry matches nextIdx, canplay keeps its value from the
							// previous completion, because it is a field of this listener. If
							// several entries match, the last one wins.
							for (int i = 0; i < tvMovieList.size(); i++) {
								if (tvMovieList.get(i).getIdx() == moviedata.nextIdx) {
									canplay = playable[i];
									index = i;
								}
							}
							if (ll_player_bottom.getVisibility() == View.VISIBLE) {
								hideMovieList();
							}
							if (canplay == 1) {
								try {
									if (handler.hasMessages(7101)) {
										handler.removeMessages(7101);
									}
									handler.sendEmptyMessage(7101);
									handler.removeMessages(7103);
								} catch (Exception e) {
								}

								if (rl_bottom_container.getVisibility() != View.GONE) {
									rl_bottom_container.setVisibility(View.GONE);
								}
								seekTo(0);
								playNextMovie();
							}
							if (canplay == 2) { //需要收费的集数
								ib_play_pause.setImageResource(R.drawable.selector_btn_play);
								isPause = true;
								vv_player.pause();
								mNextIndexAfterPaid =  moviedata.nextIdx - 1;

								// 需要弹出支付框进行扣费提示
								setCornerTimer(false, false);
					        	setCornerAdvVisible(false);
					        	pausedCornerAd(true);

								mIsFreeCompleted = true;
								m_PlayerStat.setStatistics(false);
								
								// The pay dialog opens when a MAC address is available or a user
								// is logged in (syreRioUserId > 0). Otherwise the login dialog is
								// shown instead.
								if (Utils.getMacAddress(SyrerioPlayerActivity.this) != null) {
									 mPayDialog = new DialogUserPay(SyrerioPlayerActivity.this, handler, "playpage");
								} else {
									if (Globals.syreRioUserId > 0) {
										mPayDialog = new DialogUserPay(SyrerioPlayerActivity.this, handler, "playpage");
									} else {
										new DialogUserLogin(SyrerioPlayerActivity.this, handler, true);
									}
								}
							}
							Utils.getClickTime();
							Utils.statistics("playnext", 1, 0, 0, 0, 0, 0, m_lVideoId, 0L, mv_idx, 0, 0, 0);
						} else {
							finish();
						}
					}
				}
			}
		});

		vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				SyrerioLog.d("videoview status = onError: what=" + what + ", extra=" + extra);
				Utils.sendPlayerErrorStatistic(2, what + "_" + extra);
				
				if (handler != null) {
					handler.sendEmptyMessage(201);
				}
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener, and playback does not advance to the next episode after
				// a failure.
				return true;
			}
		});

	}

	private void getAdPauseInfo() {
		// Any earlier pause-ad request is cancelled, so only the latest one replies to the handler
		// with 7123.
		if(mPauseAdInfoRequest != null) {
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest = null;
		}
		
		mPauseAdInfoRequest = new VolleyGsonRequest(SyrerioPlayerActivity.this, 
				SyrerioAdvUrls.getPauseAdInfoUrl(Globals.movieId, 0, SyrerioAdvRecorder.getInstance(SyrerioPlayerActivity.this).getTimeUpAdvIds()), 
				AdInfoList.class, handler, 7123);
		SyrerioLog.d("暂停时广告 = " + SyrerioAdvUrls.getPauseAdInfoUrl(Globals.movieId, 0, SyrerioAdvRecorder.getInstance(SyrerioPlayerActivity.this).getTimeUpAdvIds()));
	}

	private void startPlayAd() {
		if(mAdContainer != null) {
			if (isShowAd) {
				mAdContainer.restart();
				// The ad download is keyed by the video id and the episode index.
				mAdContainer.startDownLoadAd(m_lVideoId, videoparams.movieIdx);
			} else{
				// With ads off, completion is signalled at once instead of downloading an ad.
				mAdContainer.setVisibility(View.GONE);
				mAdContainer.sendCompleteMsg();
			}
		}
	}

	protected void playNextMovie() {
		if (ll_player_bottom.getVisibility() == View.VISIBLE) {
			hideMovieList();
		}
		if (handler.hasMessages(7108)) {
			handler.removeMessages(7108);
		}
		if(vv_player != null && vv_player.isPlaying()) {
			vv_player.stopPlayback();
		}
		isPause = false;
		vv_player.pause();

		m_PlayerStat.setStatistics(false);
		
		// With a list of 10 entries, a nextIdx of 10 marks the episode about to play as the last.
		if (moviedata.nextIdx == tvMovieList.size()) {
			is_last_idx = true;
		}
		// movieIdx must be updated before the query, because startQueryVideoFile reads it from
		// videoparams.
		videoparams.movieIdx = moviedata.nextIdx;

		// Any exception from the query is swallowed, and the player is left paused.
		try {
			play_post = -1;
			startQueryVideoFile(videoparams);
		} catch (Exception e) {
		}
	}
	
	private void initPauseContainer() {
		// The margins are scaled from 1920 wide. At 1280 they give (int)36.67 = 36 and 228 * 1280
		// / 1920 = 152.
		int topMargin = (int)(55 * Globals.WIDTH / 1920.0F);
		int bottomMargin = (int)(228 * Globals.WIDTH / 1920.0F);
		rl_play_tip_layout = (RelativeLayout) findViewById(R.id.rl_play_tip_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_play_tip_layout
				.getLayoutParams();
		lp.width = Globals.WIDTH;
		// For example, at 1280x720 the height is 720 - 36 - 152 = 532 px.
		lp.height = Globals.HEIGHT - topMargin - bottomMargin;
		lp.topMargin = topMargin;
		rl_play_tip_layout.setLayoutParams(lp);
		iv_play_tip_image.setImageDrawable(new BitmapDrawable(Utils.readBitMap(
				SyrerioPlayerActivity.this, R.drawable.play_tip)));
		
		// The tip image is 1653x716 at 1920 wide. At 1280 it is scaled by tvScale with 15 px added
		// to the height. Other widths keep the layout's own size.
		if(Globals.WIDTH == 1920) {
			ViewGroup.LayoutParams lparms = iv_play_tip_image.getLayoutParams();
			lparms.width = 1653 ;
			lparms.height = 716;
			iv_play_tip_image.setLayoutParams(lparms);
		} else if(Globals.WIDTH == 1280) {
			ViewGroup.LayoutParams lparms = iv_play_tip_image.getLayoutParams();
			lparms.width = (int)(1653 * tvScale);
			lparms.height = (int) (716 * tvScale + 15);
			iv_play_tip_image.setLayoutParams(lparms);
		}
		
		mAdPauseDialog = new AdPauseDialog(SyrerioPlayerActivity.this);
	}
	
}
