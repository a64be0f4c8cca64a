package com.syrerio.tv.kids.activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import java.util.List;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {

	SyrerioCornerAdvView mCornerAdvView = null;

	/**
	 * 当角标广告是webview时,重新启动间隔计时器
	 */
	private void checkCornerAdWebView(int adId) {
		if (mCornerAdvView != null) {
			if (mCornerAdvView.isCornerAdToWebView(adId)) {
				mCornerAdvView.setIntervalTimer(true);
			}
		}
	}

	/**
	 * 当角标广告是webview时,暂停或恢复播放器
	 */
	private void webViewCloseConerAd(int adId, boolean bPaused) {
		if (mCornerAdvView != null) {
			if (mCornerAdvView.isCornerAdToWebView(adId)) {
				pausePlayerForCornerWebView(bPaused);
			}
		}
	}

	/**
	 * 为webview的角标广告暂停或恢复播放
	 */
	private void pausePlayerForCornerWebView(boolean bPaused) {
		// 显示webview的角标广告
		if (bPaused) {
			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player",
					"tv-player-stop", mv_idx, true);

			Utils.getClickTime();
			Utils.statistics("pause", 1, 0, vv_player.getCurrentPosition(), 0,
					0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);
			if (Globals.syrerioUserType != 2) {
			}
			ib_play_pause.setImageResource(R.drawable.selector_btn_play);
			vv_player.pause();
			isPause = true;
			// Removes queued 7105 and 7103 messages so they do not fire while paused. They are
			// sent again on resume.
			if (handler.hasMessages(7105)) {
				handler.removeMessages(7105);
			}
			if (handler.hasMessages(7103)) {
				handler.removeMessages(7103);
			}
			// 角标广告 显示webview的角标广告
			setCornerTimer(false, false);// 停掉timer
			setCornerAdvVisible(false);// 隐藏角标广告viewgroup
			pausedCornerAd(true);// 告诉角标广告暂停了

		} else {
			handler.sendEmptyMessage(7105);
			handler.sendEmptyMessage(7103);
			Utils.getClickTime();
			Utils.statistics("play", 1, vv_player.getCurrentPosition(), 0, 0, 0,
					0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);
			ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
			vv_player.start();
			isPause = false;
			// 角标广告 显示webview的角标广告

			setCornerTimer(true, false);// timer启动
			// The ad group stays hidden on resume as well as on pause. Only the timer is
			// restarted.
			setCornerAdvVisible(false);// 隐藏角标广告viewgroup
			pausedCornerAd(false);// 角标广告是运行的
			// Focus returns to the play button when the controller is showing, otherwise to the
			// video view.
			if (rl_bottom_container.isShown()) {
				ib_play_pause.requestFocus();
			} else {
				vv_player.requestFocus();
			}
		}
	}

	/**
	 * 根据当前播放状态,拖动进度栏时,角标广告处理
	 */
	private void seekPauseCornerAd(boolean bPaused) {
		// On pause, stops the display timer if the ad is showing, otherwise the interval timer. On
		// resume, it continues display or restarts the interval.
		if (mCornerAdvView != null) {
			mCornerAdvView.setPlayerSeekPaused(bPaused);
			if (bPaused) {
				if (mCornerAdvView.isCornerAdvShown()) {
					mCornerAdvView.setDisplayTimer(false);
				} else {
					mCornerAdvView.setIntervalTimer(false);
				}
			} else {
				if (mCornerAdvView.shouldContinueDisplayAd()) {
					mCornerAdvView.setDisplayTimer(true);
				} else {
					mCornerAdvView.setIntervalTimer(true);
				}
			}
		}
	}

	/**
	 * Registers this object as focus and key listener on each player control; controls that are
	 * null are skipped. The end-ad container gets only the key listener.
	 */
	class BindKeyListenerThread extends Thread implements View.OnFocusChangeListener,
			View.OnKeyListener {

		@Override
		public void run() {
			super.run();
			if (sb_player != null) {
				sb_player.setOnFocusChangeListener(this);
				sb_player.setOnKeyListener(this);
			}
			if (ib_play_pause != null) {
				ib_play_pause.setOnFocusChangeListener(this);
				ib_play_pause.setOnKeyListener(this);
			}
			if (ib_play_more != null) {
				ib_play_more.setOnFocusChangeListener(this);
				ib_play_more.setOnKeyListener(this);
			}
			if (ib_play_next != null) {
				ib_play_next.setOnFocusChangeListener(this);
				ib_play_next.setOnKeyListener(this);
			}
			if (iv_play_language != null) {
				iv_play_language.setOnFocusChangeListener(this);
				iv_play_language.setOnKeyListener(this);
			}
			if (ll_player_bottom != null) {
				ll_player_bottom.setOnFocusChangeListener(this);
				ll_player_bottom.setOnKeyListener(this);
			}

			if (mEndAdvContainer != null) {
				mEndAdvContainer.setOnKeyListener(this);
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;

			// While the loading view is up, every key is consumed, so no control reacts to input.
			if (isInLoadingView(keyCode)) {
				return true;
			}

			// Keys are routed by view id. Views with other ids return false and keep their default
			// handling.
			switch (v.getId()) {
			case R.id.sb_player:
				ret = keyEvent_sb_player(keyCode, event);
				break;
			case R.id.ib_play_pause:
				ret = keyEvent_playPause(keyCode, event);
				break;
			case R.id.ib_play_more:
				ret = keyEvent_playMore(keyCode, event);
				break;
			case R.id.iv_play_language:
				ret = keyEvent_playLanguage(keyCode, event);
				break;
			case R.id.ib_play_next:
				ret = keyEvent_playNext(keyCode, event);
				break;
			case R.id.ll_player_bottom:
				ret = keyEvent_playList(keyCode, event);
				break;
			case R.id.adv_end_layout_id:
				ret = keyEvent_endAdv(keyCode, event);
				break;
			}
			return ret;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}

		/**
		 * Arrow, centre and enter keys are consumed on both press and release, so focus cannot
		 * leave the end ad and nothing is activated. Other keys such as back still pass through.
		 */
		private boolean keyEvent_endAdv(int keyCode, KeyEvent event) {

			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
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
			} else if (action == KeyEvent.ACTION_UP) {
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
			}

			return false;
		}

		private boolean keyEvent_playList(int keyCode, KeyEvent event) {
			// Any key on the list cancels the pending 7112 message, which stops the list from
			// auto-hiding while the user browses it.
			handler.removeMessages(7112);
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:player_playlist");
				if (handler.hasMessages(7112)) {
					handler.removeMessages(7112);
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// 隐藏列表
					ll_player_bottom.setVisibility(View.GONE);
					rl_bottom_container.setVisibility(View.VISIBLE);
					unFocusWidget();
					ib_play_pause.setSelected(true);
					ib_play_pause.requestFocus();
					isControllerShow = true;
					isShowListShow = false;
					hideShowListDelay();
					hideControllerDelay();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Down on the list is handled exactly like the back key.
					onKeyDown(KeyEvent.KEYCODE_BACK, event);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					showListIndex--;
					// The index stops at 0, so pressing left on the first episode stays there.
					showListIndex = showListIndex < 0 ? 0 : showListIndex;
					SyrerioLog.d("当前的索引是:" + showListIndex);
					// Left scrolls once the index is at PLAYLISTVISIABLENUM - 1 or above, while
					// right waits for PLAYLISTVISIABLENUM. Returning false lets the scroll view
					// move focus as well.
					if (showListIndex >= Globals.PLAYLISTVISIABLENUM - 1) {
						Globals.ScrollLock = false;
						handler.sendEmptyMessageDelayed(7113,
								500);

					}
					player_filmlist.focusChanged(false);
					SyrerioLog.e("payList onLeft,当前的索引是:" + showListIndex);
					isShowListShow = true;
					hideShowListDelay();
					hideControllerDelay();
					return false;

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					showListIndex++;
					// The index is held at the last entry. With an empty list it ends at -1.
					if (showListIndex > tvMovieList.size() - 1) {
						showListIndex = tvMovieList.size() - 1;
					}
					SyrerioLog.d("当前的索引是:" + showListIndex);
					if (showListIndex >= Globals.PLAYLISTVISIABLENUM) {
						Globals.ScrollLock = false;
						handler.sendEmptyMessageDelayed(7113,
								500);
					}
					player_filmlist.focusChanged(true);
					SyrerioLog.e("playlist_onKeyRight,当前的索引是:" + showListIndex);

					hideShowListDelay();
					hideControllerDelay();
					return false;

				} else if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					m_PlayerStat.reportUserWatchVideo();
					Utils.getClickTime();
					Utils.statistics("playmore", 1, 0, 0, 0, 0, 0,
							m_lVideoId, 0L, mv_idx, 0, 0, 0);

					// playlistIndex is always 0 at this point, so only playable[0] is checked. The
					// array needs at least one entry. A value above 3 consumes the key and changes
					// nothing.
					playlistIndex = 0;

					if (playlistIndex > playable.length) {
						playlistIndex = playable.length;
					} else if (playlistIndex < 0) {
						playlistIndex = 0;
					}
					if (playable[playlistIndex] > 3) {
						return true;
					}
					isPause = true;
					isShowListShow = false;
					handler.sendEmptyMessage(7104);

					handler.sendEmptyMessage(7112);
					handler.sendEmptyMessage(7108);
					// mv_idx is 1-based and showListIndex is 0-based. For example, mv_idx 3
					// matches index 2, and choosing the episode already playing only closes the
					// list.
					if (showListIndex == mv_idx - 1) {
						hideMovieList();
						return true;
					}
					if (showListIndex < tvMovieList.size()) {
						// 角标广告 显示webview的角标广告
						pausedCornerAd(true);// 告诉角标广告暂停了
						setCornerTimer(false, false);// stop时间timer
						setCornerAdvVisible(false);// 隐藏角标广告viewgroup
						playIndexMovie(showListIndex);
						Utils.getClickTime();
						// The report adds 1, so the episode number is 1-based.
						Utils.statistics("episodechoice", 1, 0, 0, 0, 0, 0,
								m_lVideoId, 0L, showListIndex + 1, 0, 0, 0);
						hideMovieList();
					}
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		/**
		 * Restarts the 5000 ms hide countdown, so only the most recent key press counts.
		 */
		private void hideShowListDelay() {
			if (handler.hasMessages(7112)) {
				handler.removeMessages(7112);
			}
			handler.sendEmptyMessageDelayed(7112,
					5000L);
		}

		private boolean keyEvent_playNext(int keyCode, KeyEvent event) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:ib_play_next");
				if (handler.hasMessages(7108)) {
					handler.removeMessages(7108);
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// 滑动进度条
					unFocusWidget();
					ib_play_next.setSelected(false);
					sb_player.setSelected(true);
					sb_player.requestFocus();
					isSeekBarGetFocus = true;
					hideControllerDelay();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					hideControllerDelay();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// 滑动播放按钮
					unFocusWidget();
					ib_play_next.setSelected(false);
					ib_play_pause.setSelected(true);
					ib_play_pause.requestFocus();
					hideControllerDelay();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					unFocusWidget();
					// 是否有语言
					if (moviedata.mutiaudio == 3) {
						// 有便切换到语言按钮
						ib_play_next.setSelected(false);
						iv_play_language.setSelected(true);
						iv_play_language.requestFocus();
					} else {
						ib_play_next.setSelected(true);
						ib_play_next.requestFocus();
					}
					hideControllerDelay();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					m_PlayerStat.reportUserWatchVideo();
					Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player",
							"tv-player-next", mv_idx, m_lVideoId);

					// 当下一集不是最后一集的时候

					if (!is_last_idx) {

						// 遍历线路集合中的idx,如果他们有等于next-idx 则他currentidx
						int canplay = 0;
						// Finds the entry whose idx equals nextIdx. If none matches, canplay stays
						// 0, neither branch below runs, and the statistics and ad pause still
						// happen.
						for (int i = 0; i < tvMovieList.size(); i++) {
							if (tvMovieList.get(i).getIdx() == moviedata.nextIdx) {
								canplay = tvMovieList.get(i).getPlayable();
								index = i;
								break;
							}
						}
						if (canplay == 1) {
							try {
								// Removing 7101 before sending it keeps at most one 7101 message
								// queued.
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
						if (canplay == 2) {

							if (handler != null) {
								handler.removeMessages(7103);
							}
							ib_play_pause.setImageResource(R.drawable.selector_btn_play);
							isPause = true;
							vv_player.pause();
							// Converts the 1-based nextIdx to a 0-based index, so nextIdx 5 is
							// stored as 4.
							mNextIndexAfterPaid = moviedata.nextIdx - 1;

							m_PlayerStat.setStatistics(false);
							// 准备通过支付获取
							if (Utils.getMacAddress(SyrerioPlayerActivity.this) == null) {
								if (Globals.syreRioUserId > 0L) {
									mPayDialog = new DialogUserPay(SyrerioPlayerActivity.this,
											handler, "playpage");
								} else {
									new DialogUserLogin(SyrerioPlayerActivity.this, handler, true);
								}
							} else {
								mPayDialog = new DialogUserPay(SyrerioPlayerActivity.this,
										handler, "playpage");
							}
						}
						Utils.getClickTime();
						Utils.statistics("playnext", 1, 0, 0, 0, 0, 0,
								m_lVideoId, 0L, mv_idx, 0, 0, 0);
					} else {// 统计部分,最后一集时候记录的统计数据

						m_PlayerStat.setStatistics(false);
						if (handler.hasMessages(7101)) {
							handler.removeMessages(7101);
						}
						handler.sendEmptyMessage(7101);
						mPlayerStopped = true;
						rl_loading.requestFocus();
						tv_player_stop.setVisibility(View.VISIBLE);
					}
					// 角标广告 显示webview的角标广告
					pausedCornerAd(true);// 告诉角标广告暂停了
					setCornerTimer(false, false);// 停掉timer
					setCornerAdvVisible(false);// 隐藏角标广告viewgroup
					return true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					return true;
				}
			}
			return false;
		}
	}

	private CustomHandler handler;
	private boolean isControllerShow;
	private ImageButton ib_play_pause;
	private ImageButton ib_play_more;
	private ImageButton ib_play_next;
	private ImageView iv_play_language;
	private TextView tv_player_stop;
	private LinearLayout ll_player_bottom;
	private SeekBar sb_player;
	private SyrerioVideoView vv_player;
	private RelativeLayout rl_loading;
	private RelativeLayout rl_bottom_container;
	private SyrerioPlayerEpisodeScrollView player_filmlist;
	private int[] playable;
	private int playlistIndex;
	private int showListIndex;
	private int mv_idx;
	private boolean isShowListShow;
	private int index;
	private List<ListTVListInfo> tvMovieList;
	private MovieData moviedata;
	private boolean isSeekBarGetFocus;
	private boolean is_last_idx;

	private long m_lVideoId = 0;

	SyrerioPlayerStatistics m_PlayerStat = null;

	private int mNextIndexAfterPaid = -1;

	// 标识播放结束
	private boolean mPlayerStopped = false;
	private RelativeLayout mEndAdvContainer = null;

	private boolean isPause;
}
