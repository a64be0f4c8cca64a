package com.syrerio.tv.kids.activity;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.SyrerioVolleyRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;
import java.util.List;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {

	private int languageFlag = 1;

	private int mv_idx;
	private MovieData moviedata;

	private boolean m_bRecommendCauseFinishing;
	private int m_iCurrentRecommendIndex;
	private SyrerioDialog exitDialog;

	private boolean isPause;

	private int index;
	private int playlistIndex;
	private int[] playable;	//标识播放列表点播状态，1为可播放，0不可
	private List<KidsMovieInfo> movielist;
	private List<ListTVListInfo> tvMovieList;

	private boolean isControllerShow;
	private boolean isShowListShow;
	private boolean isLanguageChange;
	private LinearLayout ll_player_bottom;

	private ImageButton ib_play_pause;
	private ImageView iv_progressbar;

	private ImageView iv_play_language;

	private ImageView image_ok, image_cancel;

	private CustomHandler handler;

	private boolean languagechange = false;

	private SyrerioVideoView vv_player;

	private RelativeLayout rl_loading;

	private SyrerioVolleyRequest mPauseAdInfoRequest;

	private long m_lVideoId = 0;

	private AdPauseDialog mAdPauseDialog;

	private float m_fScale = 0;

	private ADContainerView mAdContainer;

	SyrerioPlayerStatistics m_PlayerStat = null;

	private boolean mPlayerStopped = false;

	private void hideShowListDelay() {
		// A delay is scheduled only if none is pending. Repeated calls therefore do not push it
		// back, and the list hides 5 s after the first call.
		if (!handler.hasMessages(7112)) {
			handler.sendEmptyMessageDelayed(7112, 5000);
		}
	}

	private void showExitDialog() {
		// The corner ad is paused only when there is no ad container or it has been recycled. A
		// live container is left running.
		if ((mAdContainer == null) || ((mAdContainer != null) && mAdContainer.isRecycled())) {
			setCornerTimer(false, false);
			setCornerAdvVisible(false);
			pausedCornerAdButNotClear(true);
		}
		// Dismissing first and then showing again makes a repeat call show the dialog once more
		// instead of being ignored.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		if (exitDialog != null) {
			exitDialog.show();
		}
		Utils.statistics("videoplaytipspage", 2, 0, 0, 0, 1, index + 1, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);

		// isPause is set only when this call actually paused playback. The cancel handler resumes
		// only while isPause is true.
		if (vv_player != null && vv_player.isPlaying()) {
			isPause = true;
			vv_player.pause();
			ib_play_pause.setImageResource(R.drawable.selector_btn_play);
		}

		if (image_cancel != null) {
			image_cancel.requestFocus();
		}

		if (handler != null) {
			// 7102 is sent only while the player is not stopped. 7116 is sent on every call.
			if (!mPlayerStopped) {
				handler.sendEmptyMessage(7102);
			}

			handler.sendEmptyMessage(7116);
		}
	}

	private void initExitDialog() {
		// Every size in this dialog is designed for a 1920-wide screen and multiplied by this
		// factor. With Globals.WIDTH = 1280 the factor is 0.6667, so the dialog is (int)852.0 by
		// (int)392.0 px. Each (int) cast truncates.
		m_fScale = (float) (Globals.WIDTH) / 1920.0f;
		View recommend_dialog = View.inflate(this, R.layout.dialog_player_exit, null);
		exitDialog = new SyrerioDialog(SyrerioPlayerActivity.this, R.style.dialog);
		exitDialog.setTag(StatPageVistorTimer.StatType.PlayerMayBeLikeDialog);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.width = (int) (1278.0f * m_fScale);
		param.height = (int) (588.0f * m_fScale);
		exitDialog.setContentView(recommend_dialog, param);
		exitDialog.setCancelable(false);

		RelativeLayout controll = (RelativeLayout) recommend_dialog.findViewById(R.id.controll);
		RelativeLayout.LayoutParams ctrLp = (RelativeLayout.LayoutParams) controll.getLayoutParams();
		ctrLp.width = (int) (1278.0f * m_fScale);
		ctrLp.height = (int) (108.0f * m_fScale);
		ctrLp.leftMargin = (int) (45.0f * m_fScale);
		ctrLp.rightMargin = (int) (188.0f * m_fScale);
		controll.setLayoutParams(ctrLp);

		TextView title = (TextView) recommend_dialog.findViewById(R.id.player_quit_title_id);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * m_fScale);

		TextView subtitle = (TextView) recommend_dialog.findViewById(R.id.recommend_label_id);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0f * m_fScale);
		RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
		subLp.topMargin = (int) (0.0f * m_fScale);
		subLp.leftMargin = (int) (45.0f * m_fScale);
		subtitle.setLayoutParams(subLp);

		int recWidth = (int) (320.0f * m_fScale);
		int recHeight = (int) (412.0f * m_fScale);
		int leftMargin = (int) (26.0f * m_fScale);
		// This is the only negative margin, and it is applied to the second to fourth tiles. It
		// pulls each of them left into the previous tile's 20-unit padding, so neighbouring tiles
		// overlap. At 1280 wide it is (int)(-12.0) = -12 px.
		int hMargin = (int) (-18.0f * m_fScale);
		int padding = (int) (20.0f * m_fScale);

		// A null movielist counts as empty, so all four tiles are hidden.
		int size = 0;
		if (movielist != null) {
			size = movielist.size();
		}

		RelativeLayout firstRecImageView = (RelativeLayout) recommend_dialog.findViewById(R.id.player_first_rec_id);
		NetworkImageView image = (NetworkImageView) recommend_dialog.findViewById(R.id.player_first_rec_image_id);
		RelativeLayout.LayoutParams recLp = (RelativeLayout.LayoutParams) firstRecImageView.getLayoutParams();
		recLp.width = recWidth;
		recLp.height = recHeight;
		recLp.leftMargin = leftMargin;
		firstRecImageView.setLayoutParams(recLp);
		firstRecImageView.setOnClickListener(this);
		firstRecImageView.setOnFocusChangeListener(exitModuleListener);
		firstRecImageView.setPadding(padding, padding, padding, padding);
		image.setDefaultImageResId(R.drawable.player_recommends_default);
		// Tiles are hidden by list size alone. A null entry leaves its tile visible but with no
		// tag, so clicking it passes null to onRecommendsItem, which then does nothing.
		if (size < 1) {
			firstRecImageView.setVisibility(View.GONE);
		} else {
			KidsMovieInfo info = movielist.get(0);
			if (info != null) {
				firstRecImageView.setTag(info);
				image.setImageUrl(info.getImg(), VolleyManager.getInstance(SyrerioPlayerActivity.this).getImageLoader());
			}
		}

		RelativeLayout secondRecImageView = (RelativeLayout) recommend_dialog.findViewById(R.id.player_second_rec_id);
		image = (NetworkImageView) recommend_dialog.findViewById(R.id.player_second_rec_image_id);
		RelativeLayout.LayoutParams recLp1 = (RelativeLayout.LayoutParams) secondRecImageView.getLayoutParams();
		recLp1.width = recWidth;
		recLp1.height = recHeight;
		recLp1.leftMargin = hMargin;
		secondRecImageView.setLayoutParams(recLp1);
		secondRecImageView.setOnClickListener(this);
		secondRecImageView.setOnFocusChangeListener(exitModuleListener);
		secondRecImageView.setPadding(padding, padding, padding, padding);
		image.setDefaultImageResId(R.drawable.player_recommends_default);
		if (size < 2) {
			secondRecImageView.setVisibility(View.GONE);
		} else {
			KidsMovieInfo info = movielist.get(1);
			if (info != null) {
				secondRecImageView.setTag(info);
				image.setImageUrl(info.getImg(), VolleyManager.getInstance(SyrerioPlayerActivity.this).getImageLoader());
			}
		}

		RelativeLayout thirdRecImageView = (RelativeLayout) recommend_dialog.findViewById(R.id.player_third_rec_id);
		image = (NetworkImageView) recommend_dialog.findViewById(R.id.player_third_rec_image_id);
		RelativeLayout.LayoutParams recLp2 = (RelativeLayout.LayoutParams) thirdRecImageView.getLayoutParams();
		recLp2.width = recWidth;
		recLp2.height = recHeight;
		recLp2.leftMargin = hMargin;
		thirdRecImageView.setLayoutParams(recLp2);
		thirdRecImageView.setOnClickListener(this);
		thirdRecImageView.setOnFocusChangeListener(exitModuleListener);
		thirdRecImageView.setPadding(padding, padding, padding, padding);
		image.setDefaultImageResId(R.drawable.player_recommends_default);
		if (size < 3) {
			thirdRecImageView.setVisibility(View.GONE);
		} else {
			KidsMovieInfo info = movielist.get(2);
			if (info != null) {
				thirdRecImageView.setTag(info);
				image.setImageUrl(info.getImg(), VolleyManager.getInstance(SyrerioPlayerActivity.this).getImageLoader());
			}
		}

		RelativeLayout forthRecImageView = (RelativeLayout) recommend_dialog.findViewById(R.id.player_forth_rec_id);
		image = (NetworkImageView) recommend_dialog.findViewById(R.id.player_forth_rec_image_id);
		RelativeLayout.LayoutParams recLp3 = (RelativeLayout.LayoutParams) forthRecImageView.getLayoutParams();
		recLp3.width = recWidth;
		recLp3.height = recHeight;
		recLp3.leftMargin = hMargin;
		forthRecImageView.setLayoutParams(recLp3);
		forthRecImageView.setOnClickListener(this);
		forthRecImageView.setOnFocusChangeListener(exitModuleListener);
		forthRecImageView.setPadding(padding, padding, padding, padding);
		image.setDefaultImageResId(R.drawable.player_recommends_default);
		if (size < 4) {
			forthRecImageView.setVisibility(View.GONE);
		} else {
			KidsMovieInfo info = movielist.get(3);
			if (info != null) {
				forthRecImageView.setTag(info);
				image.setImageUrl(info.getImg(), VolleyManager.getInstance(SyrerioPlayerActivity.this).getImageLoader());
			}
		}

		image_ok = (ImageView) recommend_dialog.findViewById(R.id.exit_ok);
		if (image_ok != null) {
			RelativeLayout.LayoutParams okLp = (RelativeLayout.LayoutParams) image_ok.getLayoutParams();
			okLp.rightMargin = (int) (29.0f * m_fScale);
			okLp.width = (int) (215.0f * m_fScale);
			okLp.height = (int) (78.0f * m_fScale);
			image_ok.setLayoutParams(okLp);
			image_ok.setFocusable(true);
			image_ok.setOnClickListener(this);
			image_ok.setOnKeyListener(dialogKeyEventListener);
		}

		image_cancel = (ImageView) recommend_dialog.findViewById(R.id.exit_cancel);
		if (image_cancel != null) {
			RelativeLayout.LayoutParams cancelLp = (RelativeLayout.LayoutParams) image_cancel.getLayoutParams();
			cancelLp.rightMargin = (int) (29.0f * m_fScale);
			cancelLp.width = (int) (215.0f * m_fScale);
			cancelLp.height = (int) (78.0f * m_fScale);
			image_cancel.setLayoutParams(cancelLp);
			image_cancel.setFocusable(true);
			image_cancel.setOnClickListener(this);
			image_cancel.setOnKeyListener(dialogKeyEventListener);
		}
	}

	/**
	 * Nothing happens unless the dialog is showing. The recommend index is reset, and the ad video
	 * resumes only if its container is on screen.
	 */
	private void dismissExitDialog() {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
			exitDialog.cancel();
			m_iCurrentRecommendIndex = 0;
			if ((mAdContainer != null) && (mAdContainer.isShown())) {
				mAdContainer.playVideo(true);
			}
		}
	}

	/**
	 * The index is reported 1-based. SYRERIO_TV_LASTVIDEOID is set from Globals.movieId before
	 * movieId is overwritten, so this order must be kept. A vid of 0 falls back to getId().
	 */
	private void onRecommendsItem(int index, KidsMovieInfo info) {
		if (info != null) {
			Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
			long vid = info.getVid();
			if (vid == 0) {
				vid = info.getId();
			}

			Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
			Globals.movieId = vid;
			Globals.DETAIL_TO_DETAIL++;
			// This is set before dismissExitDialog() and finish(), so it is already true while the
			// activity finishes.
			m_bRecommendCauseFinishing = true;

			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-exit-contentrecommend", -1, vid);
			dismissExitDialog();

			Utils.getClickTime();
			Utils.statistics("column", 1, 0, 0, 0, 1, index + 1, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 2837, 0);
			finish();
		}
	}

	/**
	 * A focused tile is brought to the front before zooming because the tiles overlap. The zoom
	 * animation only draws over its neighbours when the tile is drawn last. clearAnimation() stops
	 * a running zoom so that rapid focus moves start from the current tile.
	 */
	private void animateFocusChange(View view, boolean hasFocus) {
		if (view != null) {
			view.clearAnimation();
			Animation ani = null;
			if (hasFocus) {
				view.bringToFront();
				ani = AnimationUtils.loadAnimation(this, R.anim.syrerio_kids_zoom_in);
			} else {
				ani = AnimationUtils.loadAnimation(this, R.anim.syrerio_kids_zoom_out);
			}
			view.startAnimation(ani);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_play_next:
			playNextMovie();
			break;
		case R.id.iv_play_language:
			languagechange();
			break;
		case R.id.exit_cancel:
			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-cancel", -1, m_lVideoId);
			Utils.getClickTime();
			Utils.statistics("cancel", 1, 0, 0, 0, 0, 0, m_lVideoId, 0L, mv_idx, 0, 0, 0);
			dismissExitDialog();
			// A stopped player is not restarted. Focus moves to the loading view instead.
			if (mPlayerStopped) {
				rl_loading.requestFocus();
			} else {
				// resume playback that was paused when the dialog opened
				if (vv_player != null && !vv_player.isPlaying() && isPause) {
					handler.sendEmptyMessage(7104);
					isPause = false;
					ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
					vv_player.start();
				}
				hideControllerDelay();
			}
			// The corner ad timer is restored only when there is no live ad container, which
			// matches the check in showExitDialog().
			if ((mAdContainer == null) || mAdContainer.isRecycled()) {
				setCornerTimer(true, false);
				setCornerAdvVisible(false);
				pausedCornerAd(false);
			}
			break;
		case R.id.exit_ok:
			// Exactly one of these runs: recycling a live ad container, or reporting the watch. In
			// the second case m_PlayerStat must be non-null.
			if (mAdContainer != null && !mAdContainer.isRecycled()) {
				mAdContainer.recycleViews();
			} else {
				m_PlayerStat.reportUserWatchVideo();
			}
			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-exit", -1, m_lVideoId);
			Utils.getClickTime();
			// The position is read here, before finish().
			Utils.statistics("confirm", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId, 0L, mv_idx, 0, 0, 0);
			handler.sendEmptyMessage(7102);
			dismissExitDialog();
			finish();
			break;
		case R.id.player_first_rec_id:
			onRecommendsItem(0, (KidsMovieInfo) v.getTag());
			break;
		case R.id.player_second_rec_id:
			onRecommendsItem(1, (KidsMovieInfo) v.getTag());
			break;
		case R.id.player_third_rec_id:
			onRecommendsItem(2, (KidsMovieInfo) v.getTag());
			break;
		case R.id.player_forth_rec_id:
			onRecommendsItem(3, (KidsMovieInfo) v.getTag());
			break;
		default:
			break;
		}
	}

	private void languagechange() {
		// Any pending 7108 is dropped so it cannot fire during the switch. It is sent again once
		// the new stream is started.
		if (handler.hasMessages(7108)) {
			handler.removeMessages(7108);
		}

		SyrerioLog.i("不明: moviedata.mv_audio =" + moviedata.mutiaudio);
		// Only mutiaudio == 3 switches the audio track. For any other value this method only hides
		// the controller.
		if (moviedata.mutiaudio == 3) {
			handler.sendEmptyMessage(7104);
			// The position is captured before playMovie() restarts the stream, so the new track
			// resumes at the same point.
			long pos = vv_player.getCurrentPosition();
			isLanguageChange = true;
			pausedCornerAd(true);
			setCornerTimer(false, false);
			setCornerAdvVisible(false);
			// When languagechange is true the switch goes to the cn stream with languageFlag 1.
			// When it is false the switch goes to the en stream with languageFlag 2. The flag
			// flips afterwards, so each call alternates.
			if (languagechange) {
				Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-english", -1, true);
				iv_play_language.setImageResource(R.drawable.selector_player_language_cn);

				Utils.getClickTime();
				Utils.statistics("chinese", 1, (int) pos, 0, 0, 0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);
				languageFlag = 1;
				// The URL is built as videoPath + "<lang>/video.ssm/" + that language's high m3u8
				// name.
				moviedata.videoUrl = moviedata.videoPath + "cn/" + "video.ssm/" + moviedata.m3u8_cn_high;
				playMovie(moviedata.videoUrl, (int) pos);
				SyrerioLog.i("playmovie = " + moviedata.m3u8_cn_high);
				handler.sendEmptyMessage(7108);
			} else {
				Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-chinese", -1, true);
				iv_play_language.setImageResource(R.drawable.selector_player_language_en);

				Utils.getClickTime();
				Utils.statistics("chinese", 1, (int) pos, 0, 0, 0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);
				languageFlag = 2;
				moviedata.videoUrl = moviedata.videoPath + "en/" + "video.ssm/" + moviedata.m3u8_en_high;
				playMovie(moviedata.videoUrl, (int) pos);
				SyrerioLog.i("playmovie = " + moviedata.m3u8_en_high);
				handler.sendEmptyMessage(7108);
			}
			languagechange = !languagechange;
			setCornerTimer(true, false);
			setCornerAdvVisible(false);
			pausedCornerAd(false);
			ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
			// playMovie() starts playback, so a paused state is cleared together with the play
			// icon.
			if (isPause) {
				isPause = !isPause;
			}
		}

		ll_player_bottom.setVisibility(View.GONE);
		hideControllerDelay();
		isControllerShow = false;
		isShowListShow = false;
	}

	private void doPause() {
		if (iv_progressbar.getVisibility() == View.VISIBLE) {
			iv_progressbar.setVisibility(View.VISIBLE);
		}
		if (handler != null) {
			if (handler.hasMessages(7108)) {
				handler.removeMessages(7108);
			}
			if (handler.hasMessages(7112)) {
				handler.removeMessages(7112);
			}
		}

		hideControllerDelay();

		// Any in-flight pause-ad request is cancelled on every toggle, whether pausing or
		// resuming.
		if (mPauseAdInfoRequest != null) {
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest = null;
		}

		// isPause true means this call resumes. While the pause-ad dialog is showing, the call
		// only dismisses the dialog and leaves playback and isPause unchanged.
		if (isPause) {
			if (mAdPauseDialog.isShowing()) {
				Log.e("SyrerioPlayerActivity", "play-pause button clicked while pause adv showing, just hide pause dialog and continue to play.");
				mAdPauseDialog.dismiss();
			} else {
				// When resuming, a pending 7121 is removed. 7121 is queued again on the next
				// pause.
				if (handler.hasMessages(7121)) {
					handler.removeMessages(7121);
				}
				handler.sendEmptyMessage(7104);
				ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
				vv_player.start();
				// 播放状态
				isPause = false;
				handler.sendEmptyMessage(7105);
				handler.sendEmptyMessage(7103);
				Utils.getClickTime();
				Utils.statistics("play", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);

				setCornerTimer(true, false);
				setCornerAdvVisible(false);
				pausedCornerAd(false);
			}
		} else {// 暂停
			// The corner ad is paused without clearing it, so resuming can continue it with
			// pausedCornerAd(false).
			pausedCornerAdButNotClear(true);
			setCornerTimer(false, false);
			setCornerAdvVisible(false);
			Utils.sendUmengStatistics(this, "player", "tv-player-stop", mv_idx, true);
			Utils.getClickTime();
			Utils.statistics("pause", 1, 0, vv_player.getCurrentPosition(), 0, 0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);

			if (Globals.syrerioUserType != 2) {
			}

			isPause = true;
			handler.sendEmptyMessage(7102);
			ib_play_pause.setImageResource(R.drawable.selector_btn_play);
			vv_player.pause();

			// Pausing removes any pending 7105 and 7103, which are the messages the resume branch
			// sends.
			if (handler.hasMessages(7105)) {
				handler.removeMessages(7105);
			}
			handler.sendEmptyMessage(7121);

			if (handler.hasMessages(7103)) {
				handler.removeMessages(7103);
			}
		}
	}

	private void showList() {
		handler.sendEmptyMessage(7104);

		handler.sendEmptyMessage(7112);
		handler.sendEmptyMessage(7108);
		if (handler.hasMessages(7108)) {
			handler.removeMessages(7108);
		}
		System.out.println("isPaused_more" + isPause);
		isPause = true;
		handler.sendEmptyMessage(7108);
		isShowListShow = false;
		System.out.println("showList: mv_idx=" + mv_idx + ",listmovieLastIndex=" + (tvMovieList.size() - 1) + ", syrerioUserType=" + Globals.syrerioUserType + ", palyable=" + playable[playlistIndex]);
	}

}
