package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.syrerio.tv.kids.lekanadv.adapter.ShowLeftListAdapter;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioEndAdvView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.SyrerioKidsPlaybackMonitor;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.utils.SyrerioUtils;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {

	private ImageView iv_progressbar;
	private SyrerioVideoView vv_player;
	private RelativeLayout rl_loading;
	private AnimationDrawable anim_progresssBar;
	private boolean isPause = false;
	private long seek = 0;
	private MovieData moviedata;
	private CustomHandler handler;
	private SyrerioPlayerEpisodeScrollView player_filmlist;
	private SyrerioVideoParams videoparams;
	/** 电视剧目前正在播放集的idx */
	private int mv_idx;
	private SeekBar sb_player;
	public boolean isClickPressed;
	private boolean longPressed;
	private boolean isSeekBarGetFocus;
	private TextView tv_video_timer;
	private long curPosition;

	private boolean backOrforwad;// 向后则为false，向前为true
	private boolean isRight;// 向右为true，向左为false
	private boolean isShowListShow;
	private Activity activity;

	private LinearLayout ll_player_bottom;

	private RelativeLayout rl_bottom_container;
	private ImageButton ib_play_pause;

	private boolean isControllerShow;
	private SyrerioDialog exitDialog;
	private AdPauseDialog mAdPauseDialog;

	private ADContainerView mAdContainer;
	private int play_pos_last;

	// buffer
	private RelativeLayout bufferLayout;
	private TextView tv_buffer_text;

	public int seekTime;
	private int seekArray = 10000;// 单次快进/快退的步长(毫秒)
	private long m_lVideoId = 0;
	private boolean m_bRecommendCauseFinishing;
	private boolean m_bResumed = false;
	private long sTime = 0;

	private long keyEventStartTime;
	private int keyRepeat = -1;

	SyrerioPlayerStatistics m_PlayerStat = null;

	/** 支付成功后需要跳转的集数 */
	private int mNextIndexAfterPaid = -1;

	private int mPlayerProgress = 0;
	protected boolean isHasStarted;

	private int mEndAdvShowTime = 0;
	private boolean mIsEndAdvAdded = false;
	private RelativeLayout mEndAdvContainer = null;
	SyrerioEndAdvView mEndAdvView = null;
	private SyrerioEndAdvView.OnEndAdvEventListener mOnEndAdvEventListener = new SyrerioEndAdvView.OnEndAdvEventListener() {

		@Override
		public void onEndAdvConfiguration(int timeToEnd) {
			mEndAdvShowTime = timeToEnd;
		}
	};

	private RelativeLayout mCornerAdvContainer = null;
	SyrerioCornerAdvView mCornerAdvView = null;
	private long mAdvVideoId = 0;
	private boolean mIsAdVideoListFinishPlayer = false;

	/**
	 * Ads, statistics and playback are torn down before the detail page is opened, and queued
	 * handler messages are removed before the fields they use are set to null.
	 */
	@Override
	public void finish() {

		clearCornerAdv();

		if (mAdContainer != null) {
			mAdContainer.setVisibility(View.GONE);
			mAdContainer.onDestroy();
		}

		if (m_PlayerStat != null) {
			m_PlayerStat.setStatistics(false);
		}
		SyrerioPlayerStatistics.destroy();

		if (vv_player != null && vv_player.isPlaying()) {
			SyrerioLog.i("stopPlayback");
			vv_player.stopPlayback();
		}

		if (m_bRecommendCauseFinishing) {
			Utils.goToCartoonDetails(SyrerioPlayerActivity.this, Globals.movieId);
		} else if (Globals.TAG == 1) {
			if (!mIsAdVideoListFinishPlayer) {
				Utils.goToCartoonDetails(SyrerioPlayerActivity.this, Globals.movieId);
			}
		} else if (Globals.TAG == 2) {
		}

		if (handler != null)
			handler.removeHandlerMsg();
		handler = null;
		activity = null;
		player_filmlist = null;
		super.finish();
	}

	@Override
	public void onPause() {
		// Saved here so onRestart can resume from the same point.
		play_pos_last = vv_player.getCurrentPosition();
		System.gc();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utils.getClickTime();
		Utils.statistics("playpage",
				2, 0, 0, 0, 0, 0, m_lVideoId,
				0L, mv_idx, 0, 0, 0);
		m_bResumed = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only with a network, a player, and no pending jump to a paid episode (-1 means
		// none); a saved position of 0 restores nothing.
		if (Utils.checkNetworkConnection(this) && vv_player != null && mNextIndexAfterPaid == -1) {
			if (play_pos_last != 0) {
				handler.sendEmptyMessage(7104);
				vv_player.seekTo(play_pos_last);
				vv_player.start();
				if (ib_play_pause != null) {
					ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
				}
				if (isPause) {
					isPause = !isPause;
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus change after onResume is skipped, because onResume has already sent the
		// page statistics.
		if (m_bResumed) {
			m_bResumed = false;
		} else if (hasFocus) {
			startPageStatic();
		} else {
			stopPageStatic();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			super.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/** 将键值分别给不同的view处理以免相互事件没有被响应 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// While not started, or while the list, controller or seek bar has focus, keys go to the
		// views as usual; only bare playback turns left/right into seeks.
		boolean isGo = !isHasStarted || isShowListShow || isControllerShow || isSeekBarGetFocus;
		if (isGo) {
			return super.dispatchKeyEvent(event);
		} else {
			if (isInLoadingView(keyCode)) {
				return super.dispatchKeyEvent(event);
			}
			if (mAdContainer != null && mAdContainer.isShown()) {
				return super.dispatchKeyEvent(event);
			}
			// Seek handling runs in addition to normal dispatch, so the event still reaches super
			// below.
			dispatchVideoFastOrBackKeyevent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 处理播放器快进等快捷键
	 */
	private void dispatchVideoFastOrBackKeyevent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Repeat count 0 is the first press; a nonzero count means the key is held.
			// longPressed makes the long-press start run once per hold.
			keyRepeat = event.getRepeatCount();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handler.sendEmptyMessage(7102);
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					isRight = false;
					SyrerioLog.i("按下左键");
				} else {
					SyrerioLog.i("按下右键");
					isRight = true;
				}
				seekPauseCornerAd(true);
				if (keyRepeat != 0 && !longPressed) {
					if (vv_player.isPlaying()) {// 播放器暂停
						vv_player.pause();
						ib_play_pause.setImageResource(R.drawable.selector_btn_play);
						isPause = true;
					}
					SyrerioLog.e("长按开始");
					longPressed = true;
					handler.removeMessages(7105);
					longPress();
				} else if (keyRepeat == 0 && !longPressed) {
					isClickPressed = true;
				}

				break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				hideControllerDelay();

				// State may change between press and release, so this is checked again on key up.
				if (isSeekBarGetFocus || isShowListShow) {
					break;
				}
				Log.e("AleakTag", "dispath出发了方法");
				if (longPressed || isClickPressed) {
					// The target is taken from the position at release, not at press.
					curPosition = vv_player.getCurrentPosition();// 先获取播放器当前进度

					// keyRepeat still holds the count of the last key down. A single tap moves by
					// seekArray: at 65000 ms, right goes to 75000 and left to 55000.
					if (keyRepeat == 0) {// 先判断是否为按一下
						long value;
						if (isRight) {
							Log.i("SyrerioPlayerActivity", "按一下，快进10s       ");
							backOrforwad = true;
							value = curPosition + seekArray;
							seek(value, backOrforwad);
						} else {
							Log.i("SyrerioPlayerActivity", "按一下，快退10s       longPressed "
									+ longPressed);
							backOrforwad = false;
							value = curPosition - seekArray;
							seek(value, backOrforwad);
						}
						updateBufferTextAndDelayedHide(value);
						isClickPressed = false;
					} else {// 长按
						// The held-key offset seekTime is added to the release position; longPress
						// reset it to 0, so each hold starts from zero.
						longPressed = false;
						long sTime;
						if (isRight) {
							backOrforwad = true;
							sTime = curPosition + seekTime;
							seek(sTime, backOrforwad);
							Log.e("SyrerioPlayerActivity", "快进结束      longPressed "
									+ longPressed);
						} else {
							backOrforwad = false;
							sTime = curPosition - seekTime;
							seek(sTime, backOrforwad);
							Log.e("SyrerioPlayerActivity", "快退结束       longPressed "
									+ longPressed);
						}
						isSeekThreadEnd = true;
						handler.removeCallbacks(seek_thread);
					}
					seekPauseCornerAd(false);
					unFocusWidget();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Both keys only pause; resuming needs KEYCODE_MEDIA_PLAY.
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (vv_player.isPlaying()) {
					vv_player.pause();
				}
				isPause = true;
				Log.i("SyrerioPlayerActivity", "KEYCODE_MEDIA_PAUSE--当前处于暂停状态 ");
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (!vv_player.isPlaying()) {
					handler.sendEmptyMessage(7104);
					vv_player.start();
				}
				isPause = false;
				Log.i("SyrerioPlayerActivity", "KEYCODE_MEDIA_PLAY--当前处于播放状态 ");
				break;
			}
		}
	}

	public void checkCurPosition(int curPosition) {
		boolean seekLoop = true;
		while (!seekLoop) {
		}
	}

	private void onPlaybackStartTimeout() {
		boolean bDiagnosis = false;
		String strUrl = null;
		if (moviedata != null) {
			strUrl = moviedata.videoUrl;
		}
		if (vv_player != null && vv_player.isPlaying()) {
			// A playing player whose position still equals seek is treated as not having started.
			if (vv_player.getCurrentPosition() == seek) {
				bDiagnosis = true;
			} else {
				bDiagnosis = false;
			}
		}
		if (bDiagnosis) {
			// No timeout dialog is stacked over an exit or ad-pause dialog.
			if (exitDialog != null && exitDialog.isShowing()) {
				return;
			}
			if (mAdPauseDialog != null && mAdPauseDialog.isShowing()) {
				return;
			}
			if (vv_player != null && vv_player.isPlaying()) {
				vv_player.pause();
			}
			SyrerioKidsPlaybackMonitor.getInstance().showPlaybackStartTimeOutDialog(this, strUrl);
		}
	}

	/** 快进、快退出现 */
	private void updateBufferTextAndDelayedHide(long value) {
		long duration = vv_player.getDuration();
		// Negative targets show as 0. The int casts below need positions under Integer.MAX_VALUE
		// ms, about 24.8 days.
		if (value < 0) {
			value = 0;
		} else if (value >= duration) {
			value = 0;
		}
		tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime((int) value, (int) duration));
		tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr((int) value, (int) duration));
		sb_player.setProgress((int) value);
		bufferLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(7110, 1500);
	}

	private void longPress() {
		keyEventStartTime = System.currentTimeMillis();
		SyrerioLog.e("长按开始时间:" + keyEventStartTime + "缓冲文字是否需要显示:" + longPressed);
		// Reset before seek_thread is posted, so the first run starts from a zero offset.
		seekTime = 0;
		isSeekThreadEnd = false;
		handler.post(seek_thread);
	}

	private boolean isSeekThreadEnd = false;

	private void playerPause() {
		// Corner-ad timers and visibility are stopped before the player pauses; the ad itself is
		// kept.
		pausedCornerAdButNotClear(true);
		setCornerTimer(false, false);
		setCornerAdvVisible(false);
		Utils.sendUmengStatistics(this, "player",
				"tv-player-stop", mv_idx, true);

		Utils.getClickTime();
		Utils.statistics("pause", 1, 0,
				vv_player.getCurrentPosition(), 0, 0, 0,
				moviedata.videoId, 0L,
				mv_idx, 0, 0, 0);
		isPause = true;
		handler.sendEmptyMessage(7102);
		ib_play_pause.setImageResource(R.drawable.selector_btn_play);
		vv_player.pause();
		if (handler.hasMessages(7103)) {
			handler.removeMessages(7103);
		}
	}

	private void onBuffering(boolean bBuffer) {
		if (bBuffer) {
			m_PlayerStat.setBufferingState(true);
			// The spinner starts only when not paused and not already visible; the position at
			// buffer start is saved.
			if (!isPause && iv_progressbar != null && iv_progressbar.getVisibility() != View.VISIBLE) {
				iv_progressbar.setVisibility(View.VISIBLE);
				anim_progresssBar.setOneShot(false);
				Utils.setAnimation(anim_progresssBar);
				if (vv_player != null) {
					mPlayerProgress = vv_player.getCurrentPosition();
				}
			}
			if (!isPause) {
				// While buffering, the interval timer stops and a displayed ad's timer keeps
				// running; both resume when buffering ends.
				setCornerTimer(false, true);
			}
		} else {
			m_PlayerStat.setBufferingState(false);
			if (iv_progressbar != null && iv_progressbar.getVisibility() != View.GONE) {
				iv_progressbar.setVisibility(View.GONE);
				Utils.cancleAnimation(anim_progresssBar);
			}
			if (!isPause) {
				setCornerTimer(true, true);
			}
		}
	}

	private boolean isInLoadingView(int keyCode) {
		// While the loading view is shown, D-pad and enter keys skip seek handling.
		if (rl_loading.isShown()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return true;
			}
		}
		return false;
	}

	private void checkEndAdvTime(int currentTime, int totalTime) {
		// Works in whole seconds and fires within 2 s of total minus mEndAdvShowTime. With 1200000
		// ms and 30 s it fires for 1168 to 1172 s; mIsEndAdvAdded makes it add the view once.
		int current = currentTime / 1000;
		int total = totalTime / 1000;
		int endAdvTime = total - mEndAdvShowTime;

		if (Math.abs(endAdvTime - current) < 3) {
			timeToShowEndAdv();
		}
	}

	private void initEndAdv() {
		// Cleared so the end ad can be added again for this video.
		mIsEndAdvAdded = false;
		if (mEndAdvView == null) {
			mEndAdvView = new SyrerioEndAdvView(this, mOnEndAdvEventListener);
		}
		mEndAdvView.setVideoId(m_lVideoId, videoparams.movieIdx);
	}

	private void timeToShowEndAdv() {
		if (!mIsEndAdvAdded) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mEndAdvView.addAdvView(mEndAdvContainer, lp);
			mIsEndAdvAdded = true;
			setEndAdvBottomMargin(rl_bottom_container != null && rl_bottom_container.isShown());
		}
	}

	private void setEndAdvBottomMargin(boolean bBottomBarVisible) {
		if (mEndAdvView.isShown()) {
			int bottomMargin = 0;
			if (bBottomBarVisible && rl_bottom_container != null) {
				// 228 px on a 1920-wide layout, scaled: at WIDTH 1280 this is 152.
				bottomMargin = (int) (228 * Globals.WIDTH / 1920f);
			}

			if (mEndAdvContainer != null) {
				RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) mEndAdvContainer.getLayoutParams();
				containerLp.bottomMargin = bottomMargin;
				mEndAdvContainer.setLayoutParams(containerLp);
			}
		}
	}

	private void setEndAdvSelected(boolean bSelected) {
		if (mEndAdvView != null) {
			mEndAdvView.setSelected(bSelected);
		}
	}

	private void setEndAdvVisible(boolean bVisible) {
		if (mEndAdvView != null) {
			mEndAdvView.showEndAdvView(bVisible);
		}
	}

	private void initCornerAdvLayout() {
		if (Globals.gSyrerioAdvMode) {
			setCornerAdvHeigth(false);
			if (mCornerAdvView == null) {
				mCornerAdvView = new SyrerioCornerAdvView(this);
				mCornerAdvView.setOnCornerAdvListener(mOnCornerAdvListener);
			}
			mCornerAdvView.addCornerLayout(mCornerAdvContainer);
			mCornerAdvView.setVideoId(m_lVideoId, videoparams.movieIdx);
		}
	}

	/**
	 * @param bIntervalStart 是否启动间隔timer
	 * @param bDisplayStart 是否启动显示timer
	 */
	private void setCornerTimer(boolean bIntervalStart, boolean bDisplayStart) {
		// Only one timer changes: the display timer when the ad is shown, else the interval timer.
		if (mCornerAdvView != null) {
			if (mCornerAdvView.isCornerAdvShown()) {
				mCornerAdvView.setDisplayTimer(bDisplayStart);
			} else {
				mCornerAdvView.setIntervalTimer(bIntervalStart);
			}
		}
	}

	private void setCornerAdvVisible(boolean bVisible) {
		if (mCornerAdvView != null) {
			// The hide statistic is sent only when a shown ad is hidden, and before the layout is
			// hidden.
			if (!bVisible && mCornerAdvView.isCornerAdvShown()) {
				mCornerAdvView.sendCornerHideStat();
			}
			mCornerAdvView.setCornerLayoutVisible(bVisible);
		}
	}

	private int getPlayerTimeLeft() {
		int timeLeft = 0;
		if (vv_player != null) {
			// Returned in seconds; each value is truncated on its own, so 125900 ms minus 60500 ms
			// gives 125 - 60 = 65. If the position throws, the full duration is returned.
			timeLeft = vv_player.getDuration() / 1000;
			try {
				int current = vv_player.getCurrentPosition();
				timeLeft -= current / 1000;
			} catch (Exception e) {
				Log.e("SyrerioPlayerActivity", "getPlayerTimeLeft error: " + e);
			}
		}
		return timeLeft;
	}

	private void setCornerAdvHeigth(boolean bFitScreen) {
		if (mCornerAdvContainer != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCornerAdvContainer
					.getLayoutParams();
			if (bFitScreen) {
				lp.height = Globals.HEIGHT;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
			} else {
				// At 1920x1080 the ad area is 1080 - 55 - 228 = 797 px; at 1280x720 it is 720 - 36
				// - 152 = 532.
				int topMargin = (int) (55 * Globals.WIDTH / 1920f);
				int bottomMargin = (int) (228 * Globals.WIDTH / 1920f);
				lp.height = Globals.HEIGHT - topMargin - bottomMargin;
				lp.topMargin = topMargin;
				lp.bottomMargin = bottomMargin;
			}
			mCornerAdvContainer.setLayoutParams(lp);
		}
	}

	private void clearCornerAdv() {
		// Needs both objects; setting the view to null makes initCornerAdvLayout build a new one.
		if (mCornerAdvView != null && mCornerAdvContainer != null) {
			mCornerAdvContainer.removeAllViews();
			mCornerAdvView.recycleView();
			mCornerAdvView = null;
		}
	}

	private void onAdvPlayList(getTVListInfo tvMovieList) {
		if (tvMovieList != null) {
			ShowLeftListAdapter showListAdapter = new ShowLeftListAdapter(this, tvMovieList.getList());
			if (mCornerAdvView != null) {
				mCornerAdvView.setAdvAdapter(showListAdapter, mAdvVideoId);
				mCornerAdvView.showPlayList(true);
			}
		}
	}

	private void startTimerIfConfigueReady() {
		if (mCornerAdvView != null) {
			// Until the ad is configured, the interval timer start is deferred to the view.
			if (mCornerAdvView.isCornerConfigured()) {
				mCornerAdvView.setIntervalTimer(true);
			} else {
				mCornerAdvView.startIntervalTimerAfterConfigure();
			}
		}
	}

	private void onCornerAdFocusChanged() {
		if (rl_bottom_container != null && rl_bottom_container.isShown() && !isShowListShow) {
			if (!isSeekBarGetFocus) {
				ib_play_pause.setSelected(true);
				ib_play_pause.requestFocus();
			}
		} else if (ll_player_bottom != null && ll_player_bottom.isShown() && isShowListShow) {
			ll_player_bottom.requestFocus();
		} else {
			vv_player.requestFocus();
		}
	}

	private void pausedCornerAd(boolean bPaused) {
		if (mCornerAdvView != null) {
			mCornerAdvView.setPlayerPaused(bPaused);
		}
	}

	private void pausedCornerAdButNotClear(boolean bPaused) {
		if (mCornerAdvView != null) {
			mCornerAdvView.setPlayerPausedButNotClear(bPaused);
		}
	}

	private void continueCornerAdIfPaused() {
		if (mCornerAdvView != null) {
			// Runs only if the ad is paused: the interval timer restarts and the ad stays hidden
			// until it shows again.
			if (mCornerAdvView.isPlayerPaused()) {
				setCornerTimer(true, false);
				setCornerAdvVisible(false);
				pausedCornerAd(false);
			}
		}
	}

}
