package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.SyrerioPlayerEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.media.stat.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.SyrerioVolleyRequest;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.lekanadv.adapter.ShowLeftListAdapter;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioEndAdvView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.SyrerioKidsPlaybackMonitor;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.SyrerioUtils;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Full-screen player that loads episode data and stream URLs, then drives SyrerioVideoView. Results
 * come back on CustomHandler as numbered messages, with 201 for failures.
 */
public class SyrerioPlayerActivity extends SyrerioBaseActivity {
	
	private static final String TAG = "SyrerioPlayerActivity";
	/**
	 * Sizes in this block are pixels on a 1920-pixel-wide layout; the code applies the same values
	 * as literals scaled by Globals.WIDTH / 1920, so a bottom height of 228 becomes 152 on a
	 * 1280-wide screen.
	 */
	private static final int DEFAULT_BOTTOM_HEIGHT = 228;
	private static final int DEFAULT_DIALOG_BAR_HEIGHT = 108;
	private static final int DEFAULT_DIALOG_BUTTON_HEIGHT = 78;
	private static final int DEFAULT_DIALOG_BUTTON_MARGIN = 29;
	private static final int DEFAULT_DIALOG_BUTTON_RIGHT_MARGIN = 188;
	private static final int DEFAULT_DIALOG_BUTTON_WIDTH = 215;
	private static final int DEFAULT_DIALOG_HEIGHT = 588;
	private static final int DEFAULT_DIALOG_RECOMMEND_LIST_HORIZONTAL_MARGIN = 38;
	private static final float DEFAULT_DIALOG_SUBTITLE_SIZE = 28.0F;
	private static final int DEFAULT_DIALOG_SUBTITLE_TOP_MARGIN = 0;
	private static final int DEFAULT_DIALOG_TITLE_LEFT_MARGIN = 45;
	private static final float DEFAULT_DIALOG_TITLE_SIZE = 48.0F;
	private static final int DEFAULT_DIALOG_WIDTH = 1278;
	private static final int DEFAULT_RECOMMENDS_ITEM_HEIGHT = 412;
	private static final int DEFAULT_RECOMMENDS_ITEM_HORIZONTAL_MARGIN = -18;
	private static final int DEFAULT_RECOMMENDS_ITEM_LEFT_MARGIN = 26;
	private static final int DEFAULT_RECOMMENDS_ITEM_PADDING = 20;
	private static final int DEFAULT_RECOMMENDS_ITEM_WIDTH = 320;
	private static final int DEFAULT_TITLE_BAR_HEIGHT = 55;
	private static final int DEFAULT_TITLE_HEIGHT = 55;
	private static final int END_DURATION = 5000;
	/**
	 * When true, startPlayMovie ignores the intent data and fills the globals and videoparams with
	 * fixed values; onCreate leaves it false before initView and initData run.
	 */
	public static boolean testMode = false;
	private SyrerioVideoView vv_player;
	/**
	 * MediaPlayer taken out of vv_player by getMediaPlayer; onPrepared refreshes it for every new
	 * stream, and initMediaPlayer hangs the buffering start/end listener on it.
	 */
	private MediaPlayer mediaPlayer;
	private ImageButton ib_play_pause, ib_play_more, ib_play_next;
	
	private SeekBar sb_player;
	private TextView tv_video_timer, tv_player_stop,tv_top_title;
	private TextView tv_buffer_text;
	private ImageView iv_play_tip_image, iv_progressbar, iv_progress;
	private ImageView iv_play_language;
	private RelativeLayout rl_loading, rl_play_tip_layout;
	/**
	 * Refers to the same view as rl_shadow (assigned in initView) and holds the seek target text
	 * shown while a left/right seek is previewed; message 7110 hides it again.
	 */
	private RelativeLayout bufferLayout;
	private RelativeLayout rl_shadow;
	private int currentVolume;
	/**
	 * True from the first repeated left/right key down until the matching key up performs the
	 * seek; while set, updateProgressTime stops writing the seekbar and timer so the preview drawn
	 * by progressSeeking is not overwritten.
	 */
	private boolean longPressed;
	private ImageView image_cancel, image_ok;
	private Activity activity;
	private SyrerioDialog exitDialog;
	/**
	 * Direction of the latest seek, true for forward; seek() uses it to choose the fastforward or
	 * fastback statistic, and message 7122 replays it together with sTime.
	 */
	private boolean backOrforwad;

	/**
	 * True while the seekbar owns left/right; dispatchKeyEvent then leaves those keys to
	 * keyEvent_sb_player instead of its own seek path. hideController clears it.
	 */
	private boolean isSeekBarGetFocus;

	/**
	 * Recomputed on each prepare as moviedata.nextIdx == 0; playNextMovie also sets it when
	 * nextIdx equals the list size. When set, completion and the next button show the stop text
	 * instead of loading another episode.
	 */
	private boolean is_last_idx;

	/**
	 * Player position read at key up; both the single-press and the long-press seek targets are
	 * computed from it.
	 */
	private long curPosition;
	/**
	 * Start and elapsed time of a long press, written by longPress and seek_thread; the elapsed
	 * time selects the step from seekArrays.
	 */
	private long keyEventStartTime;
	private long keyEventEslapeTime;

	private LinearLayout ll_player_bottom;

	/**
	 * Offset in milliseconds that seek_thread accumulates during a long press; longPress resets it
	 * to 0, and key up adds it to or subtracts it from curPosition.
	 */
	public int seekTime;

	private AudioManager audioManager;

	private SyrerioPlayerEpisodeListAdapter adapter;

	/**
	 * True while the episode strip (ll_player_bottom) is visible; dispatchKeyEvent then passes
	 * keys straight through and BACK closes the strip first.
	 */
	private boolean isShowListShow;
	private boolean isLanguageChange;
	private SyrerioPlayerEpisodeScrollView player_filmlist;
	/**
	 * True while the title and bottom controls are shown; like isShowListShow it keeps
	 * dispatchKeyEvent from treating left/right as seeks.
	 */
	private boolean isControllerShow;

	/**
	 * Set on a left/right key down with repeat count 0 so that the matching key up performs a
	 * single 10-second seek.
	 */
	public boolean isClickPressed;

	/**
	 * Episode idx of the current episode, copied from movieIdxLists or videoparams.movieIdx; the
	 * list code compares it with showListIndex + 1 and statistics report it.
	 */
	private int mv_idx;
	/**
	 * Parallel to tvMovieList: the idx of the episode at each list position, filled by initMovie.
	 */
	private int[] movieIdxLists;

	private boolean isRight;
	public boolean isLeft;

	/**
	 * Zero-based list position highlighted in the episode strip; message 7111 scrolls
	 * player_filmlist to it.
	 */
	private int showListIndex;
	private int currentIndex;
	private int playlistIndex;

	/**
	 * Pause state as shown by the play/pause icon; the handlers change it together with
	 * vv_player.pause()/start(), and hideController, the pause-ad reply 7123 and onBuffering read
	 * it.
	 */
	private boolean isPause;

	private RelativeLayout rl_bottom_container, rl_bottom_seekbar;

	private VolleyGsonRequest myTvListInfoRequest;

	private VolleyGsonRequest myFavouriteVideoInfoRequest;

	private VolleyGsonRequest getAdMovieListRequest = null;

	private SyrerioVolleyRequest mPauseAdInfoRequest;

	private Response.ErrorListener errorListener;

	private RequestQueue requestQueue;

	/**
	 * Episode list from the last 7106 reply; list positions index into movieIdxLists and playable,
	 * which initMovie builds with the same length.
	 */
	private List<ListTVListInfo> tvMovieList;

	/**
	 * Recommended titles from the 7114 reply; the first four fill the tiles of the exit dialog.
	 */
	private List<KidsMovieInfo> movielist;

	/**
	 * Playable flag per list position; the completion and next-episode code plays a value of 1
	 * directly and treats 2 as needing payment.
	 */
	private int[] playable;

	/**
	 * 1920 divided by the screen width, e.g. 1.5 on a 1280-wide screen; initPauseContainer uses it
	 * for the tip image when the width is 1280.
	 */
	private float tvScale;

	/**
	 * Set by showMovieList and cleared by showController and hideMovieList; a DOWN key on the bare
	 * video opens the strip when set and otherwise hides the strip and shows the controller.
	 */
	private boolean listclick;
	/**
	 * List position of the episode to play; after payment initMovie plays it when Flag is set, and
	 * statistics report it as index + 1.
	 */
	private int index;

	private MovieData moviedata;

	private AnimationDrawable anim_progress, anim_progresssBar;

	/**
	 * Codes handled by CustomHandler. Most call sites post the raw numbers (7103, 7108 and so on)
	 * rather than these names, so a changed value must also be changed at every literal; codes 0,
	 * 9, 201, 202, 209 and 1001 have no constant here.
	 */
	public static final int MSG_GET_DATA_SUCESS = 7106;
	public static final int MSG_HIDE_CONTROLER = 7108;
	public static final int MSG_SHOW_CONTROLER = 7107;
	public static final int MSG_HIDE_SHOWLIST = 7112;
	public static final int MSG_MY_FAVOURITE = 7100;
	public static final int MSG_START_LOAD_SHOW = 7101;
	public static final int MSG_START_LOAD_DISS = 7102;
	public static final int MSG_PLAYLIST_SCROLL_DELAY_MESSAGE = 7111;
	public static final int MSG_OPEN_SCROLL_LOCK = 7113;
	public static final int MSG_GET_RELATIVE_CARTOON_SUCCESS = 7114;
	public static final int MSG_VIDEO_BUFFER_SHOW = 7115;
	public static final int MSG_VIDEO_BUFFER_DISS = 7116;
	public static final int MSG_SHOW_BUFFER_TEXT = 7119;
	public static final int MSG_HIDE_BUFFER_TEXT = 7110;
	public static final int MSG_MEDIAPLAYER_INFO = 7105;
	public static final int MSG_UPDATE_PROGRESS_SEEKING = 7109;
	public static final int MSG_UPDATE_PROGRESS_TIME = 7103;
	public static final int MSG_SHOW_PAUSE_INFO = 7121;
	public static final int MSG_HIDE_PAUSE_INFO = 7104;
	public static final int MSG_SEEK_TO = 7122;
	public static final int MSG_GET_AD_PAUSE_SUCCESS = 7123;
	public static final int MSG_FOCUS_MORE_BTN = 7124;
	/**
	 * Reply code for SyrerioKidsPlaybackMonitor.startGetMovieData; the message object is the
	 * MovieData of the requested episode.
	 */
	private static final int MSG_QUERY_VIDEO_FILE = 7125;
	/**
	 * Posted as the literal 7126, 15 seconds (15 * 1000L, the same as PLAY_BACK_START_TIME_OUT)
	 * after the pre-roll completes, so onPlaybackStartTimeout can check whether playback actually
	 * moved.
	 */
	private static final int MSG_PLAY_BACK_START_TIME_OUT = 7126;
	private static final int PLAY_BACK_START_TIME_OUT = 15000;
	/**
	 * Reply code of getAdvPlayListInfo; the handler passes the list to onAdvPlayList for the
	 * corner ad.
	 */
	private static final int GET_AD_MVIES_LIST_DATA = 20;
	private SyrerioVideoParams videoparams;

	/**
	 * Play-session tag passed to m_PlayerStat: userId_movieId_movieIdx_millis when built by
	 * processMovieData, or moviedata.queryFlag when the monitor supplies the data.
	 */
	protected String flag;
	/**
	 * Set by pay-success messages 0 and 9 so the next episode list reply makes initMovie call
	 * playIndexMovie(index); initMovie clears it again.
	 */
	private boolean Flag = false;
	/**
	 * Audio track choice for bilingual sources (mutiaudio 3): 1 picks the cn stream path and 2 the
	 * en path; languagechange switches it.
	 */
	private int languageFlag = 1;
	/**
	 * Start offset handed to playMovie. For a logged-in user (syreRioUserId > 0) a value of -1
	 * becomes 0 and anything else becomes moviedata.spent * 1000, e.g. spent 95 gives 95000. For
	 * other users -1 stays and playMovie takes its negative branch.
	 */
	private int play_post = 0;
	private int keyRepeat = -1;
	/**
	 * Step for a single press: 10000 ms, so a right press at 42000 targets 52000.
	 */
	private int seekArray = 10000;
	/**
	 * Long-press table for seek_thread: while held 0-3 s each 400 ms tick adds 30 s, 3-6 s adds 60
	 * s, and so on up to 180 s per tick after 15 s. Holding for 4 s therefore adds 60000 per tick.
	 */
	private int[] intervals = { 0, 3000, 6000, 9000, 12000, 15000 };
	private int[] seekArrays = { 30000, 60000, 90000, 120000, 150000, 180000 };

	/**
	 * Toggle for doVOLUMEMUTE: true means the next call mutes and saves the current level in
	 * MUTE_VOLUME, false means it restores that level.
	 */
	private boolean MUTELOCK = true;
	private int MUTE_VOLUME;
	private long m_lVideoId = 0;
	private boolean languagechange = false;

	/**
	 * Position saved in onPause; onRestart seeks back to it when it is not 0.
	 */
	private int play_pos_last;
	private int mPosition;
	/**
	 * Screen width over 1920, e.g. 0.667 at 1280; initExitDialog scales every dialog size with it.
	 */
	private float m_fScale = 0;
	/**
	 * Set in onResume so onWindowFocusChanged skips the first focus change that follows; later
	 * changes start or stop the page timer.
	 */
	private boolean m_bResumed = false;

	/**
	 * Seek target for message 7122 and a scratch value for the seekbar long press.
	 */
	private long sTime = 0;

	private String m_strUuid = null;
	SyrerioPlayerStatistics m_PlayerStat = null;
	private CustomHandler handler;
	private BindKeyListenerThread bindThread;
	/**
	 * Zero-based list position to play once payment succeeds, or -1 when nothing is pending;
	 * indexAfterPaid falls back to the current episode on -1, and onRestart resumes playback only
	 * when it is -1.
	 */
	private int mNextIndexAfterPaid = -1;
	/**
	 * True once the last episode has ended or the free part of a paid series is over; the exit
	 * dialog then leaves the loading view shown and Cancel returns focus to rl_loading.
	 */
	private boolean mPlayerStopped = false;

	/**
	 * Copy of Globals.gSyrerioAdvMode taken in initView; it chooses a pause-ad request over the
	 * plain tip and decides whether startPlayAd downloads a pre-roll.
	 */
	private boolean isShowAd = true;

	/**
	 * State of the stall detector in checkPlayerBufferingState: the last seen position and how
	 * many 500 ms ticks it has stayed the same.
	 */
	private int mPlayerProgress = 0;
	private int mBufferingCount = 0;
	/**
	 * Set when an episode ends and the next one needs payment; message 1001 then shows the stop
	 * screen instead of finishing.
	 */
	private boolean mIsFreeCompleted = false;
	SyrerioEndAdvView  mEndAdvView = null;
	SyrerioCornerAdvView mCornerAdvView = null;
	
	/**
	 * Set by message 209 and cleared on the next prepare; message 1001 finishes the activity when
	 * it is set and mIsFreeCompleted is not.
	 */
	private boolean mUserPermissionDenied = false;

	private static final float DEFAULT_PROMPT_SIZE = 45;

	/**
	 * Set when a recommendation tile is picked, so finish opens the details page for the new
	 * Globals.movieId.
	 */
	private boolean m_bRecommendCauseFinishing;
	private int m_iCurrentRecommendIndex;
	private int m_iRecommendSize;

	private AdPauseDialog mAdPauseDialog;

	protected boolean isInterrupt = false;
	/**
	 * Target position last drawn by progressSeeking; the seekbar long-press release seeks to this
	 * value.
	 */
	int pro = 0;

	/**
	 * On focus, OK and Cancel get dialogKeyEventListener again, and the four recommendation tiles
	 * zoom in or out.
	 */
	View.OnFocusChangeListener exitModuleListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int viewId = v.getId();
			switch (viewId) {

			case R.id.exit_cancel:
				if (hasFocus) {
					image_cancel.setOnKeyListener(dialogKeyEventListener);
				}
				break;
			case R.id.exit_ok:
				if (hasFocus) {
					image_ok.setOnKeyListener(dialogKeyEventListener);
				}
				break;
			case R.id.player_first_rec_id:
			case R.id.player_second_rec_id:
			case R.id.player_third_rec_id:
			case R.id.player_forth_rec_id:
				animateFocusChange(v, hasFocus);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only records that DOWN was pressed on OK or Cancel; returning false lets the dialog's normal
	 * focus movement still handle the key.
	 */
	View.OnKeyListener dialogKeyEventListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int action = event.getAction();
			/* 如果当前焦点是在ok或者cancel上面 */
			if (v.getId() == image_ok.getId()) {
				SyrerioLog.d("现在是相关推荐部分的焦点处理,获得了焦点的view是:确定image_ok");
				if (action == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						m_bFocusOnRecommend = true;
						break;
					}
				} else if (action == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						break;
					}
				}
			} else if (v.getId() == image_cancel.getId()) {
				SyrerioLog.d("现在是相关推荐部分的焦点处理,获得了焦点的view是:取消image_cancel");
				if (action == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						m_bFocusOnRecommend = true;
						break;
					}
				}
			}

			return false;
		}
	};
	/**
	 * Screen off pauses the video and switches the icon to play; losing connectivity only posts
	 * 201 and leaves playback as it is.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction.equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {// 锁屏暂停播放视频
				vv_player.pause();
				if (ib_play_pause != null) {
					ib_play_pause.setImageResource(R.drawable.selector_btn_play);
				}

				isPause = true;
			} else if (strAction.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				if (!Utils.checkNetworkConnection(SyrerioPlayerActivity.this)) {
					if (handler != null) {
						handler.sendEmptyMessage(201);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageTag = StatPageVistorTimer.StatType.SyrerioPlayerPage;
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 联网广播事件
		// Registered for the life of the activity and unregistered in onDestroy.
		super.registerReceiver(receiver, filter);

		super.setContentView(R.layout.activity_lekanplayer);

		SyrerioLog.e("Globals.URL_QUERYVIDEO=" + Globals.URL_QUERYVIDEO);
		activity = this;
		// Created before initView because initView can already post 201 and initAdContainer hands
		// the handler to the ad container.
		handler = new CustomHandler();
		tvScale = 1920f / Globals.WIDTH;

		requestQueue = VolleyManager.getInstance(SyrerioPlayerActivity.this)
				.getRequestQueue();

		testMode = true;
		testMode = false;
		// The views must exist before initData, whose requests and listeners write into them.
		initView();
		initData();
	}

	private boolean m_bFocusOnRecommend;

	private long seek;

	private boolean isSeekThreadEnd = false;

	// The longer a seek key is held, the larger each seek step gets.
	private Runnable seek_thread = new Runnable() {
		@Override
		public void run() {
			// Example: a key held for 4200 ms falls in the 3000-6000 band, so this tick adds
			// seekArrays[1] = 60000. At exactly 0 ms nothing is added because each band excludes
			// its lower bound.
			keyEventEslapeTime = System.currentTimeMillis() - keyEventStartTime;
			if (keyEventEslapeTime > intervals[0]
					&& keyEventEslapeTime <= intervals[1]) {
				seekTime += seekArrays[0];
			} else if (keyEventEslapeTime > intervals[1]
					&& keyEventEslapeTime <= intervals[2]) {
				seekTime += seekArrays[1];
			} else if (keyEventEslapeTime > intervals[2]
					&& keyEventEslapeTime <= intervals[3]) {
				seekTime += seekArrays[2];
			} else if (keyEventEslapeTime > intervals[3]
					&& keyEventEslapeTime <= intervals[4]) {
				seekTime += seekArrays[3];
			} else if (keyEventEslapeTime > intervals[4]
					&& keyEventEslapeTime <= intervals[5]) {
				seekTime += seekArrays[4];
			} else if (keyEventEslapeTime > intervals[5]) {
				seekTime += seekArrays[5];
			}
			// Re-posts itself every TIME_INTERVAL (400 ms) and asks for a preview redraw with 7109
			// until key up sets isSeekThreadEnd and removes the callback.
			if (!isSeekThreadEnd && handler != null) {
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS_SEEKING);
				handler.postDelayed(seek_thread, TIME_INTERVAL);
			}
		}
	};

	private static final long TIME = 5000;

	protected static long TIME_INTERVAL = 400;

	/**
	 * Set on the first prepare; until then onKeyDown and dispatchKeyEvent hand every key to the
	 * default handling.
	 */
	protected boolean isHasStarted;

	View.OnKeyListener m_OnDialogKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
					|| (keyCode == KeyEvent.KEYCODE_ENTER)) {

				v.getId();
			}

			return false;
		}

	};
	private long mAdvVideoId = 0;
	private int mEndAdvShowTime = 0;
	private boolean mIsEndAdvAdded = false;

	/**
	 * Given to SyrerioPlayerStatistics in the 7106 branch; arg1 5 or 9 pauses and 6 or 7 stops the
	 * player, and any exception from the view is dropped.
	 */
	private Handler jumpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int m = msg.arg1;
			Log.i("m", m + "");
			try {
				if (m == 5) {
					vv_player.pause();
				} else if (m == 6) {
					vv_player.stopPlayback();
				} else if (m == 7) {
					vv_player.stopPlayback();
				} else if (m == 9) {
					vv_player.pause();
				}

			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Installed on the loading view, which takes focus once playback has stopped; it consumes
	 * d-pad and OK keys so focus cannot move off it.
	 */
	private View.OnKeyListener mOnLayoutKeyListener = new View.OnKeyListener()
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
					|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
				return true;
			} else {
				return false;
			}
		
		}};
	private RelativeLayout mEndAdvContainer = null;
	/**
	 * The end ad reports how many seconds before the end it wants to appear; checkEndAdvTime reads
	 * the value from mEndAdvShowTime.
	 */
	private SyrerioEndAdvView.OnEndAdvEventListener mOnEndAdvEventListener = new SyrerioEndAdvView.OnEndAdvEventListener() {

		@Override
		public void onEndAdvConfiguration(int timeToEnd) {
			mEndAdvShowTime = timeToEnd;
		}

	};

	private Handler mEndAdvHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	private RelativeLayout mCornerAdvContainer = null;

	/**
	 * Set when a corner-ad list item is clicked, just before finish, so finish skips opening the
	 * details page when Globals.TAG is 1.
	 */
	private boolean mIsAdVideoListFinishPlayer = false;

	private SyrerioCornerAdvView.OnCornerAdvListener mOnCornerAdvListener = new SyrerioCornerAdvView.OnCornerAdvListener() {

		@Override
		public void onConfigure() {

		}

		@Override
		public int getVideoTimeLeft() {
			// Remaining playback in whole seconds, as computed by getPlayerTimeLeft.
			return getPlayerTimeLeft();
		}

		@Override
		public void onCornerAdDismiss() {
			onCornerAdFocusChanged();
		}

		@Override
		public void onListItemClicked() {
			mIsAdVideoListFinishPlayer = true;
			finish();
		}

	};

	private ADContainerView mAdContainer;

	

	/**
	 * Pauses the player when the web view belongs to the corner ad, then shows the page in the
	 * pause dialog; dismissing it resumes the pre-roll video and restarts vv_player if it is not
	 * playing.
	 */
	@Override
	protected void showWebView(int adId, String strUrl, boolean bFullScreen) {
		super.showWebView(adId, strUrl, bFullScreen);

		mAdPauseDialog.setUrlAndScreenSize(adId, strUrl, bFullScreen);
		webViewCloseConerAd(adId, true);
		mAdPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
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
					// Each 7103 schedules the next one, so the check keeps a second progress chain
					// from starting.
					if (!handler.hasMessages(7103)) {
						handler.sendEmptyMessage(7103);
					}
				} 
			}
		});
		mAdPauseDialog.show();
	}

	/**
	 * A list already cached for vid is shown directly; otherwise it is fetched and shown when
	 * reply 20 reaches onAdvPlayList.
	 */
	@Override
	protected void showAdPlayList(boolean bShown, long vid) {
		super.showAdPlayList(bShown, vid);
		
		if(bShown) {
			if(mCornerAdvView.isPlayListReady(vid)) {
				mCornerAdvView.showPlayList(bShown);
			} else {
				getAdvPlayListInfo(vid);
			}
		} else {
			mCornerAdvView.showPlayList(bShown);
		}
	}

	/**
	 * Opening payment pauses playback the same way a corner-ad web view does.
	 */
	@Override
	protected void showPayment() {
		super.showPayment();
		pausePlayerForCornerWebView(true);
	}

	/**
	 * bNeedUpdate true posts 0, which reloads the episode list and plays indexAfterPaid(); false
	 * resumes playback and the corner-ad timers.
	 */
	@Override
	protected void onPaymentExit(boolean bNeedUpdate) {
		super.onPaymentExit(bNeedUpdate);
		if (bNeedUpdate) {
			handler.sendEmptyMessage(0);
		} else {
			pausePlayerForCornerWebView(false);

		}
	}


	/**
	 * Order matters: initVideoView and initBottom create the views that initPauseContainer and the
	 * ad setup read, and the network check at the end decides whether the ad container is set up
	 * at all.
	 */
	private void initView() {
		initVideoView();
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		initBottom();

		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		anim_progress = (AnimationDrawable) iv_progress.getDrawable();
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setOnKeyListener(mOnLayoutKeyListener);
		// On screens wider than 820 the progress icon gets a fixed 27 px top margin.
		if(Globals.WIDTH > 820) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_progress.getLayoutParams();
			lp.topMargin = 27;
			iv_progress.setLayoutParams(lp);
		}
		tv_player_stop = (TextView) findViewById(R.id.tv_player_stop_id);
		// 45 px at 1920 wide, scaled linearly: 30 px at 1280.
		tv_player_stop.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.0F * Globals.WIDTH / 1920.0F);
		tv_buffer_text = (TextView) findViewById(R.id.tv_buffer_text);
		rl_shadow = (RelativeLayout) findViewById(R.id.rl_shadow);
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
		
		initPauseContainer();
		// The pre-roll container is wired up only when the network is up and ad mode is on; with
		// no connection a 201 toast is queued instead.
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
			// On completion the container is hidden and recycled, the loading view goes away and
			// the paused episode starts; onAdStart only hides the loading view.
			mAdContainer.setAdPlayCompleteListener(new ADContainerView.AdPlayCompleteListener() {

			@Override
			public void onComplete() {
				if(handler != null) {
					// The start timeout (7126) is armed 15 s after the ad ends, since in ad mode
					// the episode starts in this callback.
					handler.sendEmptyMessageDelayed(7126, 15 * 1000L);
				}
					mAdContainer.setVisibility(View.GONE);
					mAdContainer.recycleViews();
					handler.sendEmptyMessage(7102);
					vv_player.start();
					handler.sendEmptyMessage(7107);
					// In ad mode statistics and the corner-ad interval timer start here rather
					// than in onPrepared.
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

		// Runs for every new stream: resets timer text, seekbar range and icon, then in ad mode
		// pauses for the pre-roll unless the stream was reloaded for a language switch.
		vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!SyrerioPlayerActivity.this.isFinishing()){
					SyrerioLog.i("onprepared.......vv.getDuration()======"
							+ vv_player.getDuration());
					// No paid jump is pending once an episode has prepared; a paid stop later
					// stores nextIdx - 1.
					mNextIndexAfterPaid = -1;
					int curLength = vv_player.getCurrentPosition();
					int totalLength = vv_player.getDuration();
					tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(
							curLength, totalLength));
					sb_player.setMax(totalLength);
					sb_player.setProgress(0);
					vv_player.invalidate();
					ib_play_pause
							.setImageResource(R.drawable.selector_btn_playpause);
					mediaPlayer = getMediaPlayer();
					// A nextIdx of 0 marks the current episode as the last one.
					is_last_idx = moviedata.nextIdx == 0;
					isHasStarted = true;

					if(Globals.gSyrerioAdvMode) {
						if(isLanguageChange) {
							m_PlayerStat.setStatistics(true);
							isLanguageChange = false;
							handler.sendEmptyMessage(7102);
						} else {
							// The freshly prepared episode is paused, the pending show-controller
							// message dropped and the controls hidden; the ad container's
							// onComplete starts playback again.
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
					
					// 7104 hides the pause tip, 7105 hooks the buffering listener on the new
					// MediaPlayer, and 7103 starts the 500 ms progress loop.
					if(handler != null) {
						handler.sendEmptyMessage(7104);
						handler.sendEmptyMessage(7105);
						handler.sendEmptyMessage(7103);
					}
				}

			}
		});

		vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// A field of this listener, so it keeps its value between completions; when no list
			// entry matches nextIdx it still holds the previous episode's flag (0 at first).
			private int canplay;

			@Override
			public void onCompletion(MediaPlayer mp) {
				SyrerioLog.i("oncomplete");
				
				m_PlayerStat.reportUserWatchVideo();
				
				// Shows the loading view and stops the progress loop before deciding what comes
				// next.
				if(handler != null) {
					if (handler.hasMessages(7101)) {
						handler.removeMessages(7101);
					}
					handler.sendEmptyMessage(7101);
					handler.removeMessages(7103);
				}
				// Without network the player is only paused and a toast is shown; no next episode
				// is loaded.
				if(!Utils.checkNetworkConnection(SyrerioPlayerActivity.this)) {
					if(handler != null) {
						handler.sendEmptyMessage(201);
					}
					vv_player.pause();
				} else {
					
					if(videoparams.movieIdx == 0) {
						finish();
					}
					
					// Last episode: statistics stop, the stop text appears and the loading view
					// takes focus, where mOnLayoutKeyListener holds it.
					if(is_last_idx) {
						m_PlayerStat.setStatistics(false);
						mPlayerStopped = true;

						rl_loading.requestFocus();
						tv_player_stop.setVisibility(View.VISIBLE);
						
					} else {
						int videoType = 1;
						if (videoType == 1) { // 正常播放电影
							// Linear search for nextIdx over the whole list; the last match wins,
							// and index records its position for statistics and the pay path.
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
								// nextIdx is 1-based, so idx 5 is stored as list position 4 for
								// the reload after payment.
								mNextIndexAfterPaid =  moviedata.nextIdx - 1;

								// 需要弹出支付框进行扣费提示
								setCornerTimer(false, false);
					        	// The corner ad stops its timer, hides and is told the player
					        	// paused while the pay or login dialog is up.
					        	setCornerAdvVisible(false);
					        	pausedCornerAd(true);

								// Lets message 1001 show the stop screen if the user leaves the
								// pay flow without paying.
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

		// Any player error posts a 201 toast; returning true marks it handled, so VideoView shows
		// no error dialog of its own and does not call the completion listener.
		vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				SyrerioLog.d("videoview status = onError: what=" + what + ", extra=" + extra);
				Utils.sendPlayerErrorStatistic(2, what + "_" + extra);
				
				if (handler != null) {
					handler.sendEmptyMessage(201);
				}
				return true;
			}
		});

	}

	/**
	 * A new pause-ad request replaces any pending one; its AdInfoList arrives as message 7123. The
	 * URL is built a second time only for the log line.
	 */
	private void getAdPauseInfo() {
		if(mPauseAdInfoRequest != null) {
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest = null;
		}
		
		mPauseAdInfoRequest = new VolleyGsonRequest(SyrerioPlayerActivity.this, 
				SyrerioAdvUrls.getPauseAdInfoUrl(Globals.movieId, 0, SyrerioAdvRecorder.getInstance(SyrerioPlayerActivity.this).getTimeUpAdvIds()), 
				AdInfoList.class, handler, 7123);
		SyrerioLog.d("暂停时广告 = " + SyrerioAdvUrls.getPauseAdInfoUrl(Globals.movieId, 0, SyrerioAdvRecorder.getInstance(SyrerioPlayerActivity.this).getTimeUpAdvIds()));
	}

	/**
	 * Called from onPrepared after vv_player was paused. With ads on, the container restarts and
	 * downloads the ad for this video and episode; with ads off it is hidden and told to send its
	 * complete message.
	 */
	private void startPlayAd() {
		if(mAdContainer != null) {
			if (isShowAd) {
				mAdContainer.restart();
				mAdContainer.startDownLoadAd(m_lVideoId, videoparams.movieIdx);
			} else{
				mAdContainer.setVisibility(View.GONE);
				mAdContainer.sendCompleteMsg();
			}
		}
	}

	/**
	 * Loads moviedata.nextIdx: stops the current stream, turns statistics off and queries the new
	 * file; the new prepare then restarts the UI.
	 */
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
		
		// When nextIdx equals the list size the next episode is the last; onPrepared recomputes
		// the flag from the new moviedata afterwards.
		if (moviedata.nextIdx == tvMovieList.size()) {
			is_last_idx = true;
		}
		videoparams.movieIdx = moviedata.nextIdx;

		try {
			// -1 makes the next episode start at 0: onQueryVideoFile turns it into 0 for logged-in
			// users, and otherwise playMovie reposts 7105 for the negative value.
			play_post = -1;
			startQueryVideoFile(videoparams);
		} catch (Exception e) {
		}
	}

	
	private void initPauseContainer() {
		// The tip area sits between the 55 px title bar and the 228 px bottom bar, both scaled:
		// 1080 - 55 - 228 = 797 px high at 1920x1080, 720 - 36 - 152 = 532 at 1280x720.
		int topMargin = (int)(55 * Globals.WIDTH / 1920.0F);
		int bottomMargin = (int)(228 * Globals.WIDTH / 1920.0F);
		rl_play_tip_layout = (RelativeLayout) findViewById(R.id.rl_play_tip_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_play_tip_layout
				.getLayoutParams();
		lp.width = Globals.WIDTH;
		lp.height = Globals.HEIGHT - topMargin - bottomMargin;
		lp.topMargin = topMargin;
		rl_play_tip_layout.setLayoutParams(lp);
		iv_play_tip_image.setImageDrawable(new BitmapDrawable(Utils.readBitMap(
				SyrerioPlayerActivity.this, R.drawable.play_tip)));
		
		// The tip image gets explicit sizes only for widths 1920 and 1280; other widths keep the
		// layout's own size.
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
		
		// One pause-ad dialog instance is reused for every pause.
		mAdPauseDialog = new AdPauseDialog(SyrerioPlayerActivity.this);
	}

	/**
	 * Binds the bottom bar, sizes its buttons for two height classes, positions the seekbar and
	 * episode strip, and sets up audio control.
	 */
	private void initBottom() {
		rl_bottom_container = (RelativeLayout) findViewById(R.id.rl_bottom_container);
		tv_video_timer = (TextView) findViewById(R.id.tv_video_timer);
		ib_play_more = (ImageButton) findViewById(R.id.ib_play_more);
		ib_play_more.setOnClickListener(this);
		ib_play_pause = (ImageButton) findViewById(R.id.ib_play_pause);
		ib_play_pause.setOnClickListener(this);
		ib_play_next = (ImageButton) findViewById(R.id.ib_play_next);
		ib_play_next.setOnClickListener(this);
		iv_play_language = (ImageView) findViewById(R.id.iv_play_language);
		iv_play_language.setOnClickListener(this);
		// Heights above 820 get a 130 px play/pause button and 97 px side buttons; smaller screens
		// get 85 and 63 px.
		if(Globals.HEIGHT >820){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ib_play_pause.getLayoutParams();// 适配--中间的播放暂停按钮宽高
			params.width = 130; 
			params.height = 130;
			ib_play_pause.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) ib_play_more.getLayoutParams();// 适配--按钮宽高
			params.width = (int) (390 / 4f);
			params.height = (int) (390 / 4f);
			ib_play_more.setLayoutParams(params);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ib_play_next.getLayoutParams();// 适配--按钮宽高
			params2.width = (int) (390 / 4f);
			params2.height = (int) (390 / 4f);
			ib_play_next.setLayoutParams(params2);
			
			params = (RelativeLayout.LayoutParams) iv_play_language.getLayoutParams();// 适配--语言按钮宽高
			params.width = 198; 
			params.height = 54;
			iv_play_language.setLayoutParams(params);
		}else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ib_play_pause.getLayoutParams();// 适配--中间的播放暂停按钮宽高
			params.width = 85; 
			params.height = 85;
			ib_play_pause.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) ib_play_more.getLayoutParams();// 适配--按钮宽高
			params.width = (int) (255 / 4f);
			params.height = (int) (255 / 4f);
			ib_play_more.setLayoutParams(params);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ib_play_next.getLayoutParams();// 适配--按钮宽高
			params2.width = (int) (255 / 4f);
			params2.height = (int) (255 / 4f);
			ib_play_next.setLayoutParams(params2);
			
			params = (RelativeLayout.LayoutParams) iv_play_language.getLayoutParams();// 适配--语言按钮宽高
			params.width = 198; 
			params.height = 54;
			iv_play_language.setLayoutParams(params);
		}
		rl_bottom_seekbar = (RelativeLayout) findViewById(R.id.rl_bottom_seekbar);
		sb_player = (SeekBar) findViewById(R.id.sb_player);
		adjustSeekBar();
		// A negative bottom margin pulls the seekbar row down: -20 px at 1920 wide; in the smaller
		// class it is -30 * width / 1920 - 5, e.g. -25 at 1280.
		if (Globals.HEIGHT >820 ) {
			RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rl_bottom_seekbar.getLayoutParams();
			seekbarParams.setMargins(0, 0, 0 , (int) (Globals.WIDTH * -20 / 1920f));//	 适配--播放条
			rl_bottom_seekbar.setLayoutParams(seekbarParams);
		}else {
			RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rl_bottom_seekbar.getLayoutParams();
			seekbarParams.setMargins(0, 0, 0 , (int) (Globals.WIDTH * -30 / 1920f - (5)));//	 适配--播放条
			rl_bottom_seekbar.setLayoutParams(seekbarParams);
		}

		// The episode strip gets side margins of 82 design pixels, 54 px at 1280 wide.
		ll_player_bottom = (LinearLayout) findViewById(R.id.ll_player_bottom);
		player_filmlist = (SyrerioPlayerEpisodeScrollView) findViewById(R.id.player_playlist);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player_filmlist.getLayoutParams();
		params.leftMargin = (int) (Globals.WIDTH * 82 / 1920f);
		params.rightMargin = (int) (Globals.WIDTH * 82 / 1920f);
		player_filmlist.setLayoutParams(params);
		
		// Volume keys act on the music stream, whose level is saved in currentVolume.
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	
    /**
     * Centres the thumb on the bar: margin = (background height - thumb height) / 2, so a 20 px
     * bar with a 40 px thumb gives -10. A missing drawable counts as height 0.
     */
    @SuppressLint("NewApi") 
	private void adjustSeekBar() {
		RelativeLayout.LayoutParams seekbarLP = (RelativeLayout.LayoutParams) rl_bottom_seekbar.getLayoutParams();
        int background = 0, seek = 0;
        Drawable backgroundDrawable = sb_player.getBackground();
        if (backgroundDrawable != null)
            background = backgroundDrawable.getIntrinsicHeight();
        Drawable seekDrawable = APICompatibility.getThumbDrawable(sb_player);
        if (seekDrawable != null)
            seek = seekDrawable.getIntrinsicHeight();
	        int margin = (int)((background - seek) / 2f);
	        Log.d("SyrerioPlayerActivity", "adjustSeekBar: " + margin + ", thumbOffset=" + sb_player.getThumbOffset());
	        seekbarLP.bottomMargin = margin ;
	        rl_bottom_seekbar.setLayoutParams(seekbarLP);
	}

	private void initData() {
		// Shared by the Volley string requests; every failure only posts 201.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SyrerioLog.d(error.getMessage());
				handler.sendEmptyMessage(201);
			}
		};
		// The loading view appears first and stays until 7102 is posted after prepare or after the
		// pre-roll.
		handler.sendEmptyMessage(7101);
		startPlayMovie(getIntent());
		getRecommendList();
		// The thread's run() only attaches listeners to the controller views and then ends.
		bindThread = new BindKeyListenerThread();
		bindThread.start();
	}

	/**
	 * A serialized SyrerioVideoParams under "videoInfo" wins; otherwise the fields come from the
	 * launch extras, where movieIdx and userId are numeric strings that Integer.valueOf and
	 * Long.valueOf reject with NumberFormatException when missing or malformed.
	 */
	private void startPlayMovie(Intent intent) {
		Bundle bundle = getIntent().getExtras();
		boolean isNewMethodToPlay = true;
		videoparams = (SyrerioVideoParams) intent.getSerializableExtra("videoInfo");
		if (videoparams == null) {
			isNewMethodToPlay = false;
		}
		if (isNewMethodToPlay == false) {
			videoparams = new SyrerioVideoParams();
			if (bundle != null) {
				videoparams.movieId = bundle.getLong("movieId");
				videoparams.movieType = bundle.getString("movieType");
				videoparams.movieIdx = Integer.valueOf(bundle.getString("movieIdx"));
				videoparams.movieAudio = bundle.getString("movieAudio");
				videoparams.userId = Long.valueOf(bundle.getString("userId"));
				videoparams.uuid = bundle.getString("uuid");
				videoparams.fromHistroyPage = bundle.getInt("FromHistroyPage", 0);
				m_lVideoId = videoparams.movieId;
			} else {
				SyrerioLog.e("error: bundle == null");
			}
		}
		
		// In test mode fixed globals and videoparams replace the data from the intent.
		if (testMode) {
			final int[] movieIds = { 133923, 132317 };
			final String cookie = "&ck_version=3.000&ck_width=1280&ck_height=736&ck_platform=14&ck_sysVer=4.3&ck_ua=Nexus%207&version=3.000&site=5&entranceID=9623&ck_did=00:00:5e:00:53:01&ip=192.168.1.219";
			Globals.COOKIE = cookie;
			Globals.LeKanplatformUrl = "http://pda.kidsvideo.example/";
			Globals.syreRioUserId = -1;
			Globals.syreRioUserId = 84094L;
			Globals.SyreRioApiUrl = "http://account.kidsvideo.example/";
			Globals.movieId = movieIds[1];

			Utils.getScreenResolution(this);
			videoparams = new SyrerioVideoParams();
			videoparams.movieId = Globals.movieId;
			videoparams.movieType = "1";
			videoparams.movieIdx = 1;
			videoparams.movieAudio = "1";
			videoparams.userId = Globals.syreRioUserId;
			videoparams.uuid = "1";
			videoparams.fromHistroyPage = 0;
			m_strUuid = "1";
		}
		// Globals.movieId follows the played video, so ad URLs and statistics use it.
		m_lVideoId = videoparams.movieId;
		Globals.movieId = m_lVideoId;
		// typeUrl 0 marks the first load: the 7106 reply then creates m_PlayerStat and queries the
		// stream, while later loads with 1 only rebuild the list.
		getTvListInfo(0);
	}

	/**
	 * Only one list request is kept; an older one is cancelled first. The result comes back as
	 * 7106 with typeUrl as arg2.
	 */
	private void getTvListInfo(int typeUrl) {
		if (myTvListInfoRequest != null) {
			myTvListInfoRequest.cancelRequest();
			myTvListInfoRequest = null;
		}
		myTvListInfoRequest = new VolleyGsonRequest(this, SyrerioKidsUrls.getMovieList(m_lVideoId),
				getTVListInfo.class, handler, 7106, typeUrl);
	}

	
	/**
	 * Requests the episode list of the advertised video; reply 20 goes to onAdvPlayList, and
	 * mAdvVideoId remembers which list it is.
	 */
	private void getAdvPlayListInfo(Long advId) {
		mAdvVideoId = advId;
		new VolleyGsonRequest(this, SyrerioKidsUrls.getMovieList(advId.longValue()),
				getTVListInfo.class, handler, 20, 1);
	}

	/**
	 * Fetches the movie data as text; the string is turned back into UTF-8 bytes so
	 * processMovieData can parse it from a stream. A failed request reaches errorListener and
	 * posts 201.
	 */
	private void startGetMovieData(final SyrerioVideoParams videoparams) {
		if (videoparams.fromHistroyPage > 0) {
			videoparams.fromHistroyPage = 0;
		}
		SyrerioLog.d("当前videoparams的参数:" + videoparams.toString());
		SyrerioLog.d("当前LekanKidsUrls.getMovieData(videoparams)的参数:" + SyrerioKidsUrls.getMovieData(videoparams));

		StringRequest moviedatarequest = new StringRequest(SyrerioKidsUrls.getMovieData(videoparams),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							InputStream inputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
							processMovieData(inputStream);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, errorListener);
		requestQueue.add(moviedatarequest);
		requestQueue.start();
		// The pre-roll container is reset so the next prepare starts a fresh ad.
		if (mAdContainer != null) {
			mAdContainer.reset();
		}
	}

	/**
	 * Picks the audio track and stream URL, decides the start offset and starts playback.
	 * mutiaudio 1 means Chinese only, 2 English only, and any other value both.
	 */
	protected void processMovieData(InputStream is) {
		moviedata = MovieData.processMovieData(is);
		if (moviedata.status == 200) {
			// 获取片源信息失败
			SyrerioLog.i("获取片源信息失败!");
			Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
			handler.sendEmptyMessage(201);
		} else {
			SyrerioLog.d("当前moviedata的参数:" + moviedata.toString());
			flag = videoparams.userId + "_" + videoparams.movieId + "_" + videoparams.movieIdx + "_"
					+ System.currentTimeMillis();
			tv_top_title.setText(moviedata.videoName + "  "+getString(R.string.videoplayer_idx).replace("X", String.valueOf(moviedata.videoIdx)));
			SyrerioLog.i("语言选择的初始化-mutiaudio = "+moviedata.mutiaudio);
			// The language button stays selectable only for bilingual sources; single-language
			// sources get a fixed image.
			if (moviedata.mutiaudio == 1){
				SyrerioLog.i("片源只支持中文");
				iv_play_language.setBackgroundResource(R.drawable.player_co);
				iv_play_language.setSelected(false);
			} else if(moviedata.mutiaudio ==2){
				SyrerioLog.i("片源只支持英文");
				iv_play_language.setBackgroundResource(R.drawable.palyer_eo);
				iv_play_language.setSelected(false);
			}else {
				SyrerioLog.i("片源支持双语");
				iv_play_language.setSelected(true);
				if (languageFlag == 1){
					iv_play_language.setBackgroundResource(R.drawable.selector_player_language_cn);
				}
				else if (languageFlag == 2){
					iv_play_language.setBackgroundResource(R.drawable.selector_player_language_en);
				}
			}

			// English plays when the source is English-only, or bilingual with languageFlag 2; the
			// URL is videoPath + "en/video.ssm/" + the high-quality name. A missing field posts
			// 201.
			if ((languageFlag == 2 && moviedata.mutiaudio == 3) || moviedata.mutiaudio == 2) {
				// 播放英文
				moviedata.mv_high = moviedata.m3u8_en_high;
				moviedata.mv_low = moviedata.m3u8_en_low;
				if (TextUtils.isEmpty(moviedata.m3u8_en_high) || TextUtils.isEmpty(moviedata.m3u8_en_low)
						|| TextUtils.isEmpty(moviedata.videoPath)) {
					// 获取片源信息失败"
					Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
					handler.sendEmptyMessage(201);
				}
				moviedata.videoUrl = moviedata.videoPath + "en/video.ssm/" + moviedata.mv_high;
			} else if ((languageFlag == 1 && moviedata.mutiaudio == 3) || moviedata.mutiaudio == 1) {
				// 播放中文
				moviedata.mv_high = moviedata.m3u8_cn_high;
				moviedata.mv_low = moviedata.m3u8_cn_low;
				if (TextUtils.isEmpty(moviedata.m3u8_cn_high) || TextUtils.isEmpty(moviedata.m3u8_cn_low)
						|| TextUtils.isEmpty(moviedata.videoPath)) {
					// 获取片源信息失败"
					Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
					handler.sendEmptyMessage(201);
				}
				moviedata.videoUrl = moviedata.videoPath + "cn/video.ssm/" + moviedata.mv_high;
			}

			if (Globals.syreRioUserId > 0) {
				if (play_post < 0) {
					play_post = 0;
				} else {
					play_post = moviedata.spent;
					play_post = play_post * 1000;
				}
			}

			// 7107 shows the controller as playback begins; without network nothing is played and
			// 201 is posted.
			if (Utils.checkNetworkConnection(this)) {
				handler.sendEmptyMessage(7107);
				playMovie(moviedata.videoUrl, play_post);
			} else {
				handler.sendEmptyMessage(201);
			}
			// The corner ad is attached after each new stream so it follows the current episode.
			initCornerAdvLayout();
		}
	}


	/**
	 * The monitor replies with 7125 carrying the MovieData; the ad container is reset for the new
	 * episode.
	 */
	private void startQueryVideoFile(SyrerioVideoParams videoparams) {
		SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, videoparams, languageFlag,
				handler, 7125);
		if (mAdContainer != null) {
			mAdContainer.reset();
		}
	}

	/**
	 * Same steps as processMovieData, except that the stream URL and session flag already come in
	 * the MovieData; a null result or a finishing activity is ignored.
	 */
	private void onQueryVideoFile(MovieData movieData) {
		if (null != movieData && !isFinishing()) {
			moviedata = movieData;
			flag = moviedata.queryFlag;
			tv_top_title.setText(moviedata.videoName + "  "+getString(R.string.videoplayer_idx).replace("X", String.valueOf(moviedata.videoIdx)));
			SyrerioLog.i("语言选择的初始化-mutiaudio = "+moviedata.mutiaudio);
			if (moviedata.mutiaudio == 1){
				SyrerioLog.i("片源只支持中文");
				iv_play_language.setBackgroundResource(R.drawable.player_co);
				iv_play_language.setSelected(false);
			} else if(moviedata.mutiaudio ==2){
				SyrerioLog.i("片源只支持英文");
				iv_play_language.setBackgroundResource(R.drawable.palyer_eo);
				iv_play_language.setSelected(false);
			}else {
				SyrerioLog.i("片源支持双语");
				iv_play_language.setSelected(true);
				if (languageFlag == 1){
					iv_play_language.setBackgroundResource(R.drawable.selector_player_language_cn);
				}
				else if (languageFlag == 2){
					iv_play_language.setBackgroundResource(R.drawable.selector_player_language_en);
				}
			}

			if (Globals.syreRioUserId > 0) {
				if (play_post < 0) {
					play_post = 0;
				} else {
					play_post = moviedata.spent;
					play_post = play_post * 1000;
				}
			}

			if (Utils.checkNetworkConnection(this)) {
				handler.sendEmptyMessage(7107);
				playMovie(moviedata.videoUrl, play_post);
			} else {
				handler.sendEmptyMessage(201);
			}
			initCornerAdvLayout();
		}
	}

	/**
	 * Stops the current stream, sets the new path and starts it. seek > 0 jumps to a saved
	 * position such as 95000; seek < 0 reposts 7105 to hook buffering events; 0 starts from the
	 * beginning.
	 */
	private void playMovie(String vodUrl, int play_post) {
		String videopath = vodUrl;
		SyrerioLog.d("videopath=" + videopath+ ", play_post="+play_post);
		seek = play_post;
		// Statistics learn the new episode, URL and flag before playback starts.
		m_PlayerStat.setUpdatedVideoInfo(videoparams.movieIdx, videopath, flag);
		
		if (vv_player != null) {
			if (vv_player.isPlaying()){
				vv_player.stopPlayback();
			}
		}
		
		isPause = false;
		vv_player.invalidate();
		handler.sendEmptyMessage(7104);

		// An empty path returns here after the tip is hidden, without setting a video path.
		if (null == videopath || 0 == videopath.length())
			return;

		vv_player.setVideoPath(videopath);
		vv_player.start();
		ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
		
		if (seek != 0)// 从历史记录进某个视频 或 视频下一集
		{
			if (seek > 0)// 从历史记录进
			{
				try {
					SyrerioLog.i("seek ="+seek);
					mPosition = (int) seek;
					seekTo(mPosition);
				} catch (Exception e) {
				}

			}else{
				handler.removeMessages(7105);
				handler.sendEmptyMessage(7105);
			}
		}
	}

	private void seekTo(int mPosit) {
		vv_player.seekTo(mPosit);
	}

	
	/**
	 * On any lookup failure the error is logged and the MediaPlayer stored earlier (possibly null)
	 * is returned.
	 */
	protected MediaPlayer getMediaPlayer() {
        if (vv_player == null) {
            SyrerioLog.w("播放器实例为null");
			return null;
        }
        try {
            // the underlying MediaPlayer is only reachable through the view's private field
            Field field = vv_player.getClass().getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            mediaPlayer = (MediaPlayer) field.get(vv_player);
            SyrerioLog.i("播放器" + mediaPlayer);
        } catch (NoSuchFieldException e) {
            SyrerioLog.e(e.getMessage());
        } catch (IllegalAccessException e) {
            SyrerioLog.e(e.getMessage());
        } catch (IllegalArgumentException e) {
            SyrerioLog.e(e.getMessage());
        }
        return mediaPlayer;
    }

    /**
     * Requests the recommendation column; reply 7114 builds the exit dialog. Until it arrives
     * exitDialog is null and BACK shows no dialog.
     */
    private void getRecommendList() {
        if (myFavouriteVideoInfoRequest != null) {
            myFavouriteVideoInfoRequest.cancelRequest();
            myFavouriteVideoInfoRequest = null;
        }
        myFavouriteVideoInfoRequest = new VolleyGsonRequest(
                SyrerioPlayerActivity.this,
                SyrerioKidsUrls.getPlayerFavoritiesInfoUrl(2837),
                KidsColumnInfo.class,
                handler,
                7114);
    }

    
    private void myFavourite(KidsColumnInfo columns) {
        
        movielist = columns.getList();
        m_iRecommendSize = movielist.size();
        // The dialog is built from this list, so its tile count matches the reply.
        initExitDialog();
    }

    
    //隐藏暂停状态的逻辑
    public void hidePauseInfo() {
        rl_play_tip_layout.setVisibility(View.GONE);
    }

    /**
     * 初始化Mediaplayer
     */
    public void initMediaPlayer() {
        // Reads the MediaPlayer lazily; without one no buffering listener is attached.
        if (mediaPlayer == null) {
            mediaPlayer = getMediaPlayer();
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 缓冲开始
                            onBuffering(true);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
                            onBuffering(false);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves any other info handling in place.
                    return false;
                }
            });
        }
    }

    
    /**
     * 更新时间进度条
     */
    public void updateProgressTime() {
        // During a long press the reads are skipped so the preview stays visible; the 500 ms loop
        // itself keeps running.
        int curLength;
        int totalLength;
        if (!longPressed) {
            curLength = vv_player.getCurrentPosition();
            totalLength = vv_player.getDuration();
            if (sb_player != null) {
                sb_player.setProgress(curLength);
            }
            // Each tick feeds the stall detector, which shows the spinner when the position stops
            // moving.
            checkPlayerBufferingState(curLength);
            if (tv_video_timer != null && vv_player.isPlaying()) {
                tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(curLength, totalLength));
            }

        }
        
        if (handler != null) {
            // 500毫秒后再次刷新进度
            handler.sendEmptyMessageDelayed(7103, 500L);
            
        }

    }

    /**
     * Called every 500 ms. The counter grows on each unchanged tick; on the seventh unchanged tick
     * (count already 6, about 3.5 s) the spinner shows and statistics mark buffering. Any change
     * hides it and resets the count.
     */
    private void checkPlayerBufferingState(int current) {
        if(mPlayerProgress == current) {
            if (mBufferingCount > 5) {
                if (iv_progressbar.getVisibility() != View.VISIBLE) {
                    iv_progressbar.setVisibility(View.VISIBLE);
                    Utils.setAnimation(anim_progresssBar);
                    m_PlayerStat.setBufferingState(true);

                }
                
            } else {
                mBufferingCount++;
            }
        } else {
            if (iv_progressbar.getVisibility() == View.VISIBLE) {
                iv_progressbar.setVisibility(View.GONE);
                Utils.cancleAnimation(anim_progresssBar);
                m_PlayerStat.setBufferingState(false);

            }
            mBufferingCount = 0;
            mPlayerProgress = current;
        }
    }

    /**
     * 初始化影片,正常模式下逻辑
     */
    public void initMovie(getTVListInfo movieInfoList) {
        // Null replies are ignored. Otherwise the idx and playable arrays are rebuilt in list
        // order, a new adapter is set, and a pending pay success (Flag) plays list position index.
        if (movieInfoList != null) {

            tvMovieList = movieInfoList.getList();
            SyrerioLog.i("动画集数 =" + tvMovieList.size() + "当前索引" + index);
            movieIdxLists = new int[tvMovieList.size()];
            playable = new int[tvMovieList.size()];
            for (int j = 0; j < tvMovieList.size(); j++) {
                movieIdxLists[j] = tvMovieList.get(j).getIdx();
                playable[j] = tvMovieList.get(j).getPlayable();
            }

            if (tvMovieList != null && player_filmlist != null) {
                adapter = new SyrerioPlayerEpisodeListAdapter(this,tvMovieList);
                player_filmlist.setAdapter(adapter);
            }
            if (Flag) {
                playIndexMovie(index);
                Flag = false;
            }
        }
    }

    /**
     * 获取电影视频文件地址加载至播放器
     * 
     * @param showListIndex
     */
    private void playIndexMovie(int showListIndex) {
        // Playable episodes (flag 1) stop the current stream and query the new file with play_post
        // -1, so they start at 0; any other flag pauses and asks for payment or login, remembering
        // the position in mNextIndexAfterPaid.
        currentIndex = showListIndex;

        SyrerioLog.i("当前currentIndex = " + currentIndex);

        if (isShowListShow) {
            ll_player_bottom.setVisibility(View.GONE);
        }

        index = currentIndex;
        SyrerioLog.i("playIndexMovie: currentIndex=" + currentIndex
            + ", playable=" + tvMovieList.get(currentIndex).getPlayable());
        if (playable[currentIndex] == 1) {

            //停掉buffering并清除动画
            handler.sendEmptyMessage(7101);
            ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
            isPause = false;
            vv_player.pause();
            m_PlayerStat.setStatistics(false);
            // showListIndex is a list position and mv_idx the idx stored there, so the two need
            // not differ by exactly one.
            mv_idx = movieIdxLists[showListIndex];
            videoparams.movieIdx = mv_idx;
            play_post = -1;
            startQueryVideoFile(videoparams);
        } else {
            if (handler != null) {
                handler.removeMessages(7103);
            }
            ib_play_pause.setImageResource(R.drawable.selector_btn_play);
            isPause = true;
            vv_player.pause();
            
            mNextIndexAfterPaid = currentIndex;
            setCornerTimer(false, false);
            setCornerAdvVisible(false);
            pausedCornerAd(true);
            m_PlayerStat.setStatistics(false);
            
            if (Utils.getMacAddress(this) != null) {
                mPayDialog = new DialogUserPay(activity, handler, "playpage");
            } else {
                if ( Globals.syreRioUserId > 0) {
                    mPayDialog = new DialogUserPay(activity, handler, "playpage");
                } else {
                    new DialogUserLogin(activity,handler, true);
                }
            }
        }
    }

    /**
     * 显示播放器控制条
     */
    public void showController() {
        // Shows the title and bottom bar, gives focus to play/pause and restarts the auto-hide
        // countdown; isControllerShow stops dispatchKeyEvent from turning left/right into seeks.
        if (tv_top_title != null && tv_top_title.getVisibility() != View.VISIBLE) {
            tv_top_title.setVisibility(View.VISIBLE);
        }
        if (rl_bottom_container != null) {
            rl_bottom_container.setVisibility(View.VISIBLE);
        }

        unFocusWidget();
        ib_play_pause.setSelected(true);
        ib_play_pause.requestFocus();

        SyrerioLog.i("showController");

        // 标记控制条已显示
        isControllerShow = true;
        // 5秒钟之后隐藏
        listclick = false;
        hideControllerDelay();
    }

    /*
     * 隐藏播放器控制条
     */

    public void hideController() {
        // 如果暂停则不隐藏
        if (!isPause) {
            // Hiding clears both flags, so dispatchKeyEvent routes left/right to the global seek
            // code again.
            if (tv_top_title != null) {
                tv_top_title.setVisibility(View.GONE);
            }

            if (rl_bottom_container != null
                && rl_bottom_container.getVisibility() != View.GONE) {

                rl_bottom_container.setVisibility(View.GONE);
            }

            isSeekBarGetFocus = false;
            isControllerShow = false;

            unFocusWidget();
        }
    }

    /*
     * 所有UI控件失去焦点
     */
    private void unFocusWidget() {
        // Clears the selected state of the controls; callers then select and focus the one that
        // should be active.
        if (vv_player != null) {
        }

        if (rl_loading != null) {
            rl_loading.setSelected(false);
        }

        if (iv_play_tip_image != null) {
            iv_play_tip_image.setSelected(false);
        }

        if (sb_player != null) {
            sb_player.setSelected(false);
        }

        if (ib_play_next != null) {
            ib_play_next.setSelected(false);
            ib_play_next.clearFocus();
        }

        if (iv_play_language != null) {
            iv_play_language.setSelected(false);
        }

        if (ib_play_more != null) {
            ib_play_more.setSelected(false);
        }
        
        if (player_filmlist != null) {
        }
    }

    
    /**
     * Replaces any pending 7108 with a fresh one, so each key that calls it postpones the
     * auto-hide to 5 s after that key.
     */
    private void hideControllerDelay() {
        if (handler != null && handler.hasMessages(7108)) {
            handler
                .removeMessages(7108);
        }

        handler.sendEmptyMessageDelayed(
            7108,
            5000L);
    }


    /**
     * Clamps the target: negative gives 0, past the end gives duration - 5000, e.g. duration
     * 600000 and target 620000 give 595000. A paused player is restarted after the seek, and flag
     * picks the forward or back statistic.
     */
    public void seek(long sTime , boolean flag) {
        long duration = vv_player.getDuration();

        SyrerioLog.d("seek to " + sTime + ", and duration =" + duration);

        int time = 0;
        if (sTime <= 0)
            time = 0;
        else if (sTime > duration)
            time = (int) (duration - 5000);// 跳至某时间播放
        else
            time = (int) sTime;

        mPosition = time;
        seekTo(mPosition);

        SyrerioLog.e("给SEEKBAR播放节点是:sTime =" + sTime + ",当前值duration=" + duration + ",最长值duration="
            + duration);
        SyrerioLog.e("快进快退结束后,视频是否在播放:" + vv_player.isPlaying());
        if (!vv_player.isPlaying()) {
            handler.sendEmptyMessage(7104);
            vv_player.start();
            ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
            isPause = false;
        }
        if (flag){
            Utils.getClickTime();
            Utils.statistics("fastforward", 1, 0, 0, time, 0, 0, m_lVideoId,
                 0,mv_idx,(int)curPosition,0,0);
        }else{
            Utils.getClickTime();
            Utils.statistics("fastback", 1, 0, 0, time, 0, 0, m_lVideoId,
                 0,mv_idx,(int)curPosition,0,0);
        }
    }

    /**
     * 刷新进度条
     */
    public void progressSeeking() {
        // Draws the long-press target without moving the player: progress + seekTime forward or
        // progress - seekTime back, e.g. 60000 + 90000 = 150000. Past the end the preview stops at
        // duration - 5000, below 0 at 0.
        if (seekTime > 0) {
            SyrerioLog.v("刷新seektime:" + seekTime);
        }
        pro = 0;
        int progress = vv_player.getCurrentPosition();
        int duration = vv_player.getDuration();
        if (isRight) {
            pro = progress + seekTime;
            if (longPressed) {
                bufferLayout.setVisibility(View.VISIBLE);
                if (pro >= duration) {

                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(duration - 5000, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(
                        duration - 5000, duration));
                    sb_player.setProgress(duration - 5000);

                } else {
                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(pro, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(pro, duration));
                    sb_player.setProgress(pro);
                }

            }
            SyrerioLog.e("给SEEKBAR播放节点是:pro =" + pro + ",当前值progress=" + progress + ",最长值duration="
                + duration);
        } else {
            pro = progress - seekTime;
            if (longPressed) {
                bufferLayout.setVisibility(View.VISIBLE);
                if (pro <= 0) {

                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(0, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(0, duration));
                    sb_player.setProgress(0);
                } else {
                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(pro, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(pro, duration));
                    sb_player.setProgress(pro);
                }

            }
            SyrerioLog.e("给SEEKBAR播放节点是:pro =" + pro + ",当前值progress=" + progress + ",最长值duration="
                + duration);

        }

        // 1秒后统一处理快进/快退
        handler.removeMessages(7110);
        // Each tick replaces the pending 7110, so the text hides 1 s after the last tick.
        handler.sendEmptyMessageDelayed(7110, 1000L);

    }

    public void hideBufferText() {
        bufferLayout.setVisibility(View.GONE);
    }

    
    /**
     * Opens the episode strip with the current episode highlighted: movieIdx 3 becomes list
     * position 2, and 7111 scrolls the strip there. A position beyond the list leaves
     * showListIndex unchanged and posts no scroll.
     */
    public void showMovieList() {
        if (ll_player_bottom != null) {
            ll_player_bottom.setVisibility(View.VISIBLE);
        }

        unFocusWidget();
        isShowListShow = true;
        listclick = true;
        ll_player_bottom.requestFocus();
        int showListIndex = this.showListIndex;
        mv_idx = videoparams.movieIdx;
        
        int tempIndex = 0;
        if (mv_idx > 0) {
            tempIndex = mv_idx - 1;
        } else {
            tempIndex = 0;
        }
        if (tempIndex < tvMovieList.size()) {
            if (tempIndex == this.showListIndex) {
                SyrerioLog.d("showMovieList, maybe playback after pay, just unfocus the first item.");
                this.showListIndex = 0;
            }
            this.showListIndex = tempIndex;
            SyrerioLog.d("当前的索引是:" + this.showListIndex);

            handler.sendEmptyMessage(7111);

        }
    }

    
    /**
     * Closes the strip, shows the controller, and resets showListIndex to the playing episode
     * (videoIdx - 1). 7111 re-scrolls after 500 ms, and 7124 then moves focus from play/pause to
     * the More button.
     */
    public void hideMovieList() {
        if (ll_player_bottom != null) {
            ll_player_bottom.setVisibility(View.GONE);
        }

        unFocusWidget();
        SyrerioLog.d("ll_player_bottom清空了焦点");
        ib_play_pause.setSelected(true);
        ib_play_pause.requestFocus();

        handler.sendEmptyMessage(7107);

        isShowListShow = false;
        listclick = false;
       
        showListIndex = moviedata.videoIdx - 1;

        SyrerioLog.d("当前的索引是:" + showListIndex);

        handler.sendEmptyMessageDelayed(7111, 500L);
        handler.sendEmptyMessage(7124);
        
    }

    public void doVOLUMEMUTE() {
        if (MUTELOCK) {
            MUTE_VOLUME = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                AudioManager.FLAG_VIBRATE);
            MUTELOCK = false;
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                MUTE_VOLUME, AudioManager.FLAG_VIBRATE);
            MUTELOCK = true;
        }
    }

    
    /*
     * 显示暂停状态
     */

    public void showPauseInfo() {
        // With ads on, the plain tip waits for the 7123 reply, which shows either the ad dialog or
        // the tip.
        SyrerioLog.d("isShowAd =" + isShowAd);
        if (isShowAd) {
            getAdPauseInfo();
        }
        else {
            rl_play_tip_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the first prepare and while the loading view is up, keys take the default route. BACK
     * and key code 186 get custom handling and return false without calling super, so the default
     * back action does not run; the exit dialog or finish decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SyrerioLog.d("onKeyDown event:" + event);
        
        if (!isHasStarted) {
            return super.onKeyDown(keyCode, event);
        } else {

            if (isInLoadingView(keyCode)) {
                return super.onKeyDown(keyCode, event);
            }

        }

        // While the pre-roll is on screen, BACK (or 186) opens the exit dialog, if it exists and
        // is not already showing, and pauses the ad video; other keys go to the default handling.
        if (mAdContainer != null && mAdContainer.isShown()) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == 186)) {
                
                if (exitDialog != null && !exitDialog.isShowing()) {
                    showExitDialog();
                    mAdContainer.playVideo(false);
                }
                
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        // 静音键不处理
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        // 返回键
        else if (keyCode == KeyEvent.KEYCODE_BACK
            || keyCode == 186) {
            if (isHasStarted) {
                if (isPause) {
                    // Paused with the tip visible: BACK hides the tip and any exit dialog, and the
                    // player stays paused.
                    if (rl_play_tip_layout.getVisibility() == View.VISIBLE) {
                        Utils.getClickTime();
                        Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                            0,mv_idx,0,0,0);
                        
                        handler.sendEmptyMessage(7104);
                        dismissExitDialog();
                    } else if (isShowListShow) {
                        // 隐藏播放列表
                        hideMovieList();
                    } else {

                        if (exitDialog != null && !exitDialog.isShowing()) {
                            showController();
                            unFocusWidget();
                            Utils.getClickTime();
                            Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                                0,mv_idx,0,0,0);
                            showExitDialog();
                        }
                    }
                }
                else {
                    if (isShowListShow) {
                        // 隐藏播放列表
                        hideMovieList();
                    }
                    else {
                        showController();
                        unFocusWidget();
                        Utils.getClickTime();
                        Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                            0,mv_idx,0,0,0);
                        showExitDialog();
                    }
                }
                
            } else {
                finish();
            }
            return false;
        }

        // 如果点击的是up方向建
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // UP on the bare video shows the controller; while the controller or strip is up the
            // focused view's listener handles it.
            if (!isControllerShow && !isShowListShow) {
                handler.sendEmptyMessage(7107);
                ib_play_pause.requestFocus();
            }
            return false;

        }

        // OK键
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER) {
            // OK on the bare video shows the controller and, if playing, pauses and posts 7121 for
            // the pause info; for episode idx 0 or below it returns before pausing the player.
            if (!isControllerShow && !isShowListShow) {

                handler.sendEmptyMessage(7107);
                if (!isPause) {
                    pausedCornerAdButNotClear(true);
                    setCornerTimer(false, false);
                    setCornerAdvVisible(false);
                    
                    Utils.sendUmengStatistics(this, "player", "tv-player-stop", mv_idx, m_lVideoId);
                    if (videoparams.movieIdx <= 0) {
                        return false;
                    }
                    handler.sendEmptyMessage(7102);
                    ib_play_pause.setImageResource(R.drawable.selector_btn_play);
                    vv_player.pause();
                    isPause = true;

                    if (handler.hasMessages(7105)) {
                        handler
                            .removeMessages(7105);
                    }

                    handler.sendEmptyMessage(7121);

                    if (handler.hasMessages(7103)) {
                        handler
                            .removeMessages(7103);
                    }

                }
                
                unFocusWidget();
                ib_play_pause.requestFocus();
                isControllerShow = true;

            }
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            
            if (!isShowListShow) {
                // listclick decides whether DOWN opens the strip or closes it and brings back the
                // controller.
                if (listclick) {
                    if (handler.hasMessages(7108)) {
                        handler
                            .removeMessages(7108);
                    }

                    System.out.println("焦点在更多键时出发了确定 这时视频已暂停 所以打开playlist的时候无需再调用pause方法");
                    handler
                        .sendEmptyMessage(7108);
                    
                    showMovieList();
                    isShowListShow = true;
                    isControllerShow = false;
                    unFocusWidget();
                    hideShowListDelay();
                    listclick = false;
                } else {

                    unFocusWidget();
                    hideMovieList();
                    isControllerShow = true;
                    handler.sendEmptyMessage(7107);
                }
            }
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Unlike the inner class's hideShowListDelay, this one keeps an already pending 7112 instead
	 * of restarting it.
	 */
	private void hideShowListDelay() {
		if (!handler.hasMessages(7112)) {
			handler.sendEmptyMessageDelayed(7112, 5000);
		}
	}

	private void showExitDialog() {
		// The corner ad is paused here only when no pre-roll is active; with one, onKeyDown pauses
		// the ad video instead.
		if ((mAdContainer == null) || ((mAdContainer != null) && mAdContainer.isRecycled())) {
			setCornerTimer(false, false);
			setCornerAdvVisible(false);
			pausedCornerAdButNotClear(true);
		}
		// Dismiss-then-show re-shows a dialog that is already visible.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		if (exitDialog != null) {
			exitDialog.show();
		}
		Utils.statistics("videoplaytipspage", 2, 0, 0, 0, 1, index + 1, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);

		if (vv_player != null && vv_player.isPlaying()) {
			isPause = true;
			vv_player.pause();
			ib_play_pause.setImageResource(R.drawable.selector_btn_play);
		}

		// Playback pauses, focus starts on Cancel, the loading view is hidden unless playback has
		// ended, and the buffering spinner is removed.
		if (image_cancel != null) {
			image_cancel.requestFocus();
		}

		if (handler != null) {
			if (!mPlayerStopped) {
				handler.sendEmptyMessage(7102);
			}

			handler.sendEmptyMessage(7116);
		}
	}

	/**
	 * Builds the quit dialog at 1278x588 design pixels scaled by m_fScale, e.g. 852x392 at 1280
	 * wide. Each of the four tiles shows movielist entries 0 to 3 and is hidden when the list is
	 * shorter, so two results hide the third and fourth tile.
	 */
	private void initExitDialog() {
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
		// Later tiles use a negative left margin (-18 design pixels, -12 at 1280) so their padded
		// frames overlap slightly.
		int hMargin = (int) (-18.0f * m_fScale);
		int padding = (int) (20.0f * m_fScale);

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
		if (size < 1) {
			firstRecImageView.setVisibility(View.GONE);
		} else {
			KidsMovieInfo info = movielist.get(0);
			if (info != null) {
				// The tile's tag carries its KidsMovieInfo, which onClick passes to
				// onRecommendsItem.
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
	 * Resets the recommendation index and resumes the pre-roll video if it is still on screen;
	 * does nothing when the dialog is not showing.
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
			// Makes finish open the details page for the newly chosen movieId.
			m_bRecommendCauseFinishing = true;

			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-exit-contentrecommend", -1, vid);
			dismissExitDialog();

			Utils.getClickTime();
			Utils.statistics("column", 1, 0, 0, 0, 1, index + 1, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 2837, 0);
			finish();
		}
	}

	/**
	 * bringToFront lets the enlarged tile draw over its overlapping neighbours.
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
			// Cancel closes the dialog; when playback has ended, focus returns to the loading view
			// instead of resuming.
			dismissExitDialog();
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
			// Corner-ad timers restart only when no pre-roll container is active, the same
			// condition showExitDialog uses to stop them.
			if ((mAdContainer == null) || mAdContainer.isRecycled()) {
				setCornerTimer(true, false);
				setCornerAdvVisible(false);
				pausedCornerAd(false);
			}
			break;
		case R.id.exit_ok:
			// OK recycles an active pre-roll; otherwise the watch is reported before finishing.
			if (mAdContainer != null && !mAdContainer.isRecycled()) {
				mAdContainer.recycleViews();
			} else {
				m_PlayerStat.reportUserWatchVideo();
			}
			Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-exit", -1, m_lVideoId);
			Utils.getClickTime();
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

	/**
	 * Only bilingual sources (mutiaudio 3) switch. The position is kept, e.g. at 125 s the other
	 * track's stream starts at 125000, and isLanguageChange makes its prepare skip the pre-roll.
	 * languagechange starts false, so the first switch goes to English.
	 */
	private void languagechange() {
		if (handler.hasMessages(7108)) {
			handler.removeMessages(7108);
		}

		SyrerioLog.i("不明: moviedata.mv_audio =" + moviedata.mutiaudio);
		if (moviedata.mutiaudio == 3) {
			handler.sendEmptyMessage(7104);
			long pos = vv_player.getCurrentPosition();
			isLanguageChange = true;
			pausedCornerAd(true);
			setCornerTimer(false, false);
			setCornerAdvVisible(false);
			if (languagechange) {
				Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-english", -1, true);
				iv_play_language.setImageResource(R.drawable.selector_player_language_cn);

				Utils.getClickTime();
				Utils.statistics("chinese", 1, (int) pos, 0, 0, 0, 0, moviedata.videoId, 0L, mv_idx, 0, 0, 0);
				languageFlag = 1;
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
			if (isPause) {
				isPause = !isPause;
			}
		}

		// In every case the strip closes, the controller hide is rescheduled and both visibility
		// flags clear.
		ll_player_bottom.setVisibility(View.GONE);
		hideControllerDelay();
		isControllerShow = false;
		isShowListShow = false;
	}

	/**
	 * Toggles playback from the play/pause button; any in-flight pause-ad request is cancelled
	 * first.
	 */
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

		if (mPauseAdInfoRequest != null) {
			mPauseAdInfoRequest.cancelRequest();
			mPauseAdInfoRequest = null;
		}

		if (isPause) {
			// If a pause ad is showing, only the dialog is dismissed; its dismiss listener
			// restarts playback.
			if (mAdPauseDialog.isShowing()) {
				Log.e("SyrerioPlayerActivity", "play-pause button clicked while pause adv showing, just hide pause dialog and continue to play.");
				mAdPauseDialog.dismiss();
			} else {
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

			if (handler.hasMessages(7105)) {
				handler.removeMessages(7105);
			}
			// 7121 asks for pause info: an ad request or the plain tip.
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

	/**
	 * Tears down in order: corner ad, pre-roll container, statistics (the singleton is destroyed),
	 * playback; it may then open the details page, and finally drops queued handler codes and
	 * nulls the handler before super.finish.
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

		// A recommendation pick opens the new title's details; otherwise Globals.TAG 1 opens the
		// details of the current title unless a corner-ad list item caused the finish.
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
		// Code that checks handler != null does nothing after this point, and handleMessage
		// already ignores messages once finishing.
		handler = null;
		activity = null;
		player_filmlist = null;
		super.finish();
	}

	@Override
	public void onPause() {
		// The position saved here is what onRestart seeks back to.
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
		// Resumes only with network, a player, no pending payment (-1) and a saved position other
		// than 0.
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

	/**
	 * The episode index to play once payment succeeds: the pending paid jump's, or, with none
	 * pending (-1), the current episode.
	 */
	private int indexAfterPaid() {
		if (mNextIndexAfterPaid == -1 && videoparams != null) {
			// e.g. movieIdx 4 gives list position 3.
			return videoparams.movieIdx - 1;
		}
		return mNextIndexAfterPaid;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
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
		// Left/right seeking is handled here only when nothing else owns the keys; the event still
		// goes on to super afterwards, so views and onKeyDown see it too.
		int keyCode = event.getKeyCode();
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
			dispatchVideoFastOrBackKeyevent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 处理播放器快进等快捷键
	 */
	private void dispatchVideoFastOrBackKeyevent(KeyEvent event) {
		// On key down a repeat count of 0 marks a click and the first repeat pauses the player and
		// starts seek_thread. On key up a click seeks 10 s, e.g. 42000 to 52000 going right, and a
		// long press seeks by the accumulated seekTime.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyRepeat = event.getRepeatCount();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Hides the loading view and stop text as the seek begins.
				handler.sendEmptyMessage(7102);
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					isRight = false;
					SyrerioLog.i("按下左键");
				} else {
					SyrerioLog.i("按下右键");
					isRight = true;
				}
				// Corner-ad timers stop during the seek and resume at key up.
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

				// With the seekbar or strip owning the keys, key up only reschedules the
				// controller hide.
				if (isSeekBarGetFocus || isShowListShow) {
					break;
				}
				Log.e("AleakTag", "dispath出发了方法");
				if (longPressed || isClickPressed) {
					curPosition = vv_player.getCurrentPosition();// 先获取播放器当前进度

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
						// Stops seek_thread so a late tick cannot change seekTime after the final
						// seek.
						isSeekThreadEnd = true;
						handler.removeCallbacks(seek_thread);
					}
					seekPauseCornerAd(false);
					unFocusWidget();
				}
				break;
			// Media pause keys pause the player without changing the button icon; media play
			// restarts it and hides the tip.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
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

	/**
	 * Runs 15 s after the pre-roll completes. If the player reports playing but its position still
	 * equals the requested start offset (seek), it pauses and shows the monitor's diagnosis dialog
	 * with the stream URL, unless the exit or pause-ad dialog is up.
	 */
	private void onPlaybackStartTimeout() {
		boolean bDiagnosis = false;
		String strUrl = null;
		if (moviedata != null) {
			strUrl = moviedata.videoUrl;
		}
		if (vv_player != null && vv_player.isPlaying()) {
			if (vv_player.getCurrentPosition() == seek) {
				bDiagnosis = true;
			} else {
				bDiagnosis = false;
			}
		}
		if (bDiagnosis) {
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
		// Same clamp as seek (0 below, duration - 5000 past the end); the text hides after 1.5 s.
		long duration = vv_player.getDuration();
		if (value < 0) {
			value = 0;
		} else if (value > duration) {
			value = duration - 5000;
		}
		tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime((int) value, (int) duration));
		tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr((int) value, (int) duration));
		sb_player.setProgress((int) value);
		bufferLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(7110, 1500);
	}

	/**
	 * Starts the ramp: stamps the start time, zeroes seekTime and runs seek_thread at once.
	 */
	private void longPress() {
		keyEventStartTime = System.currentTimeMillis();
		SyrerioLog.e("长按开始时间:" + keyEventStartTime + "缓冲文字是否需要显示:" + longPressed);
		seekTime = 0;
		isSeekThreadEnd = false;
		handler.post(seek_thread);
	}

	/**
	 * Pauses like doPause's pause branch but posts no 7121, so no pause info is requested; the
	 * pause-ad dialog calls it when it takes focus while playing.
	 */
	private void playerPause() {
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

	/**
	 * Buffering start shows the spinner only while not paused and records the position for the
	 * stall detector. The corner ad's display timer stops during buffering and restarts after it,
	 * in both cases only while playing.
	 */
	private void onBuffering(boolean bBuffer) {
		if (bBuffer) {
			m_PlayerStat.setBufferingState(true);
			if (!isPause && iv_progressbar != null && iv_progressbar.getVisibility() != View.VISIBLE) {
				iv_progressbar.setVisibility(View.VISIBLE);
				anim_progresssBar.setOneShot(false);
				Utils.setAnimation(anim_progresssBar);
				if (vv_player != null) {
					mPlayerProgress = vv_player.getCurrentPosition();
				}
			}
			if (!isPause) {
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

	/**
	 * True for d-pad and OK keys while the loading view is shown; callers then let the default
	 * handling run or consume the key.
	 */
	private boolean isInLoadingView(int keyCode) {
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

	/**
	 * Works in whole seconds: total 600 and show time 30 give 570, and any current second from 568
	 * to 572 adds the end ad. timeToShowEndAdv ignores repeats.
	 */
	private void checkEndAdvTime(int currentTime, int totalTime) {
		int current = currentTime / 1000;
		int total = totalTime / 1000;
		int endAdvTime = total - mEndAdvShowTime;

		if (Math.abs(endAdvTime - current) < 3) {
			timeToShowEndAdv();
		}
	}

	/**
	 * Creates the end-ad view once and points it at the current video and episode; resetting
	 * mIsEndAdvAdded lets it be added again.
	 */
	private void initEndAdv() {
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
			// The end ad is lifted above the bottom bar if that bar is visible when the ad
			// appears.
			setEndAdvBottomMargin(rl_bottom_container != null && rl_bottom_container.isShown());
		}
	}

	/**
	 * With the bottom bar visible the end ad is lifted by 228 scaled pixels (152 at 1280 wide);
	 * otherwise it sits at the bottom edge.
	 */
	private void setEndAdvBottomMargin(boolean bBottomBarVisible) {
		if (mEndAdvView.isShown()) {
			int bottomMargin = 0;
			if (bBottomBarVisible && rl_bottom_container != null) {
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

	/**
	 * The view is created once and reused; each call re-adds it to the container and gives it the
	 * current video and episode. The container is first sized to the space between title and
	 * bottom bars.
	 */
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
		// Only one timer applies at a time: the display timer while the ad is shown, the interval
		// timer before it appears.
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
			// Hiding a visible ad first sends its hide statistic.
			if (!bVisible && mCornerAdvView.isCornerAdvShown()) {
				mCornerAdvView.sendCornerHideStat();
			}
			mCornerAdvView.setCornerLayoutVisible(bVisible);
		}
	}

	/**
	 * Both values are truncated to seconds before subtracting: duration 600500 and position 125900
	 * give 600 - 125 = 475. A null player gives 0.
	 */
	private int getPlayerTimeLeft() {
		int timeLeft = 0;
		if (vv_player != null) {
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
			// bFitScreen true uses the full height; false leaves the title and bottom bars free,
			// e.g. 720 - 36 - 152 = 532 px at 1280x720.
			if (bFitScreen) {
				lp.height = Globals.HEIGHT;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
			} else {
				int topMargin = (int) (55 * Globals.WIDTH / 1920f);
				int bottomMargin = (int) (228 * Globals.WIDTH / 1920f);
				lp.height = Globals.HEIGHT - topMargin - bottomMargin;
				lp.topMargin = topMargin;
				lp.bottomMargin = bottomMargin;
			}
			mCornerAdvContainer.setLayoutParams(lp);
		}
	}

	/**
	 * Nulls the view so initCornerAdvLayout builds a new one if called again.
	 */
	private void clearCornerAdv() {
		if (mCornerAdvView != null && mCornerAdvContainer != null) {
			mCornerAdvContainer.removeAllViews();
			mCornerAdvView.recycleView();
			mCornerAdvView = null;
		}
	}

	/**
	 * Gives the corner ad an adapter for mAdvVideoId and shows its list; a null reply is ignored.
	 */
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
			// With its configuration loaded the interval timer starts now; otherwise the view
			// starts it once configured.
			if (mCornerAdvView.isCornerConfigured()) {
				mCornerAdvView.setIntervalTimer(true);
			} else {
				mCornerAdvView.startIntervalTimerAfterConfigure();
			}
		}
	}

	/**
	 * Hands focus back after the corner ad closes: to play/pause when the controller is up (unless
	 * the seekbar has it), to the strip when it is open, otherwise to the video view.
	 */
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

	/**
	 * Restarts the corner-ad timers only when the ad view recorded a player pause.
	 */
	private void continueCornerAdIfPaused() {
		if (mCornerAdvView != null) {
			if (mCornerAdvView.isPlayerPaused()) {
				setCornerTimer(true, false);
				setCornerAdvVisible(false);
				pausedCornerAd(false);
			}
		}
	}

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
			// Pausing drops the pending buffering hookup and progress loop (7105, 7103) and
			// freezes the corner ad; resuming reposts both and returns focus to play/pause or to
			// the video view.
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
			setCornerAdvVisible(false);// 隐藏角标广告viewgroup
			pausedCornerAd(false);// 角标广告是运行的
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
		// During a seek whichever corner timer is active stops; afterwards the display timer
		// continues if the ad should stay, else the interval timer restarts.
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
	 * Key routing for the controller, the episode strip and the end-ad container: run() attaches
	 * this object as key and focus listener, and onKey dispatches by view id to one handler each.
	 * A true return consumes the key; false lets normal key handling continue.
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

			// While the loading view is shown, d-pad and OK keys are consumed here.
			if (isInLoadingView(keyCode)) {
				return true;
			}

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
		 * Consumes d-pad and OK presses on the end-ad container so arrow keys cannot move focus
		 * away from it.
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
			// Any key first cancels the pending auto-hide (7112); most branches schedule a new
			// one.
			handler.removeMessages(7112);
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:player_playlist");
				if (handler.hasMessages(7112)) {
					handler.removeMessages(7112);
				}
				// UP returns to the controller with focus on play/pause.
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
					// DOWN is treated as BACK, which closes the strip through onKeyDown.
					onKeyDown(KeyEvent.KEYCODE_BACK, event);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left stops at position 0 and right at the last position. Beyond the visible
					// count the scroll lock is released and 7113 is posted after 500 ms. Returning
					// false lets the strip move its own highlight.
					showListIndex--;
					showListIndex = showListIndex < 0 ? 0 : showListIndex;
					SyrerioLog.d("当前的索引是:" + showListIndex);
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
					// Picking the episode already playing only closes the strip.
					if (showListIndex == mv_idx - 1) {
						hideMovieList();
						return true;
					}
					// Another episode stops the corner ad, goes through playIndexMovie (play or
					// pay) and reports the chosen position as episode showListIndex + 1.
					if (showListIndex < tvMovieList.size()) {
						// 角标广告 显示webview的角标广告
						pausedCornerAd(true);// 告诉角标广告暂停了
						setCornerTimer(false, false);// stop时间timer
						setCornerAdvVisible(false);// 隐藏角标广告viewgroup
						playIndexMovie(showListIndex);
						Utils.getClickTime();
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
		 * Unlike the activity's version, this restarts the 5 s countdown even when one is pending.
		 */
		private void hideShowListDelay() {
			if (handler.hasMessages(7112)) {
				handler.removeMessages(7112);
			}
			handler.sendEmptyMessageDelayed(7112,
					5000L);
		}

		/**
		 * Arrows move focus: left to play/pause, up to the seekbar, right to the language button
		 * when the source is bilingual. OK loads the next episode or, for a paid one (flag 2),
		 * pauses and opens pay or login.
		 */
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
						// Unlike the completion listener, this search stops at the first match and
						// starts from canplay 0 each time.
						for (int i = 0; i < tvMovieList.size(); i++) {
							if (tvMovieList.get(i).getIdx() == moviedata.nextIdx) {
								canplay = tvMovieList.get(i).getPlayable();
								index = i;
								break;
							}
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
						if (canplay == 2) {

							if (handler != null) {
								handler.removeMessages(7103);
							}
							ib_play_pause.setImageResource(R.drawable.selector_btn_play);
							isPause = true;
							vv_player.pause();
							// As in completion, the 1-based nextIdx is stored as a 0-based list
							// position.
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

						// On the last episode the loading view and stop text take over, with focus
						// held on rl_loading.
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
				// Key-up events of the handled arrows and OK are consumed so they do not reach
				// other views.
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

        
        private boolean keyEvent_playLanguage(int keyCode, KeyEvent event)
        {
            // UP goes to the seekbar, LEFT back to the next button; with a mouse in use
            // (Globals.UseMouse) OK is left to onClick, which calls languagechange itself.
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:iv_play_language");
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    SyrerioLog.i("iv_playLanguage event : 上");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    iv_play_language.setSelected(false);
                    sb_player.setSelected(true);
                    sb_player.requestFocus();
                    isSeekBarGetFocus = true;
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    SyrerioLog.i("iv_playLanguage event : 下");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    hideControllerDelay();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    SyrerioLog.i("iv_playLanguage event : 左");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    iv_play_language.setSelected(false);
                    ib_play_next.setSelected(true);
                    ib_play_next.requestFocus();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.i("iv_playLanguage event : 右");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    
                    iv_play_language.setSelected(true);
                    
                    iv_play_language.requestFocus();
                    
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    SyrerioLog.i("iv_playLanguage event : KEYCODE_ENTER");
                      if (Globals.UseMouse)
                        {
                            return false;
                        }
                    // Before switching track the loading view shows (7101), the controller hides
                    // (7108) and the strip hides (7112).
                    handler.sendEmptyMessage(7101);
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    handler.sendEmptyMessage(7108);
                    handler.sendEmptyMessage(7112);
                    languagechange();
                    return true;
                }
            }
            
            else
            {
                if (action == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        
        private boolean keyEvent_playMore(int keyCode, KeyEvent event)
        {
        	
            // RIGHT goes to play/pause and UP to the seekbar; LEFT keeps focus here. OK opens the
            // episode strip unless a mouse is in use.
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:ib_play_more");
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 上");            
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
              
                    /**
                     * 上处理
                     */
                    
                    unFocusWidget();
                    ib_play_more.setSelected(false);
                    sb_player.setSelected(true);
                    sb_player.requestFocus();
                    
                    isSeekBarGetFocus = true;
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 下");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }                  
                    
                    hideControllerDelay();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 左");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    
                    hideControllerDelay();
                    
                    // Focus is only reclaimed when no long press is in progress.
                    if (!longPressed)
                    {
                        unFocusWidget();
                        ib_play_more.setSelected(true);
                        
                        ib_play_more.requestFocus();
                    }
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 右");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    ib_play_more.setSelected(false);
                    ib_play_pause.setSelected(true);
                    ib_play_pause.requestFocus();
                    
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = KEYCODE_ENTER");
                    //记录点击播放更多
                	 Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-episode",mv_idx,m_lVideoId);
                    if (Globals.UseMouse)
                    {
                        return false;
                    }
                    
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    SyrerioLog.i("焦点在更多键时触发了确定,这时视频已经暂停,所以打开剧集列表playlist时无需再调用pause方法");
                    showMovieList();
                    
                    return true;
                }
            }
            else if (action == KeyEvent.ACTION_UP)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    
                    return true;
                }
            }
            return false;
        }
        
        private boolean keyEvent_sb_player(int keyCode, KeyEvent event)
        {
            // Seekbar counterpart of dispatchVideoFastOrBackKeyevent: the first key down is a
            // click, repeats start the long-press ramp, and key up performs the seek.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:sb_player");
                keyRepeat = event.getRepeatCount();
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)/** 上 */
                {
                    
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    hideControllerDelay();
                    // With the corner ad on screen, UP only deselects the bar.
                    if (null != mCornerAdvView && mCornerAdvView.isCornerAdvShown())
                    {
                        //撤销对焦
                        sb_player.setSelected(false);
                    }
                    else
                    {
                        isSeekBarGetFocus = true;
                    }
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)/** 下 */
                {
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    
                    /**
                     * unfocusWidget.
                     */
                    unFocusWidget();
                    sb_player.setSelected(false);
                    ib_play_pause.setSelected(true);
                    ib_play_pause.requestFocus();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)/** 左或右 */
                {
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }      
                    handler.sendEmptyMessage(7102);
                    
                    Drawable myImage = null;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        isLeft = true;
                        isRight = false;
                        SyrerioLog.i("play_seekbar按下左键");
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        isRight = true;
                        isLeft = false;
                          SyrerioLog.i("play_seekbar按下右键");
                    }
                  //给定CornerAdv的消失和出现时间点
                    seekPauseCornerAd(true);         
                    
                    
                    // During a long press the thumb becomes a forward or backward icon. setThumb
                    // recomputes the thumb offset from the new drawable, so the old offset is
                    // saved and put back.
                    if (keyRepeat != 0 && !longPressed)
                    {
                        
                        if (isRight)
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_player_forword);
                        }
                        else if (isLeft)
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_player_backward);
                        }
                        else
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_thumb_voice);
                        }
                        int offSet = sb_player.getThumbOffset();
                        sb_player.setThumb(myImage);
                        sb_player.setThumbOffset(offSet);
                        
                        if (vv_player != null)
                        {
                            
                            if (vv_player.isPlaying())
                            {
                                
                                vv_player.pause();
                                ib_play_pause.setImageResource(R.drawable.selector_btn_play);
                                isPause = true;
                            }
                            
                        }
                        SyrerioLog.d("seekbar 长按开始");
                        longPressed = true;
                        
                        // Pending 7106 and 7105 are dropped so a list reply or listener hookup
                        // does not interrupt the seek.
                        handler.removeMessages(7106);
                        handler.removeMessages(7105);
                        longPress();
                    }
                    else if (keyRepeat == 0 && !longPressed)
                    {
                        isClickPressed = true;
                    }
                    
                    isSeekBarGetFocus = true;
                    return true;
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.d("sb_player 左右键抬起");
                    if (longPressed || isClickPressed)
                    {
                    	// Key up restores the normal thumb before seeking.
                    	curPosition = vv_player.getCurrentPosition();
                        Drawable myImage;
                        
                        myImage = getResources().getDrawable(R.drawable.selector_thumb_voice);
                        int offSet = sb_player.getThumbOffset();
                        sb_player.setThumb(myImage);
                        sb_player.setThumbOffset(offSet);

                        
                        if (keyRepeat == 0)
                        {
                        	 SyrerioLog.d("sb_player 是单点");
                            long value;
                            if (isRight)
                            {
                                SyrerioLog.i("seekbar按一下,快进10s");
                                backOrforwad = true;
                                
                                value = curPosition + seekArray;
                                seek(value, backOrforwad);
                            }
                            else    
                            {
                                SyrerioLog.i("seekbar按一下,快退10s,longPressed = " + longPressed);
                                backOrforwad = false;
                                value = curPosition - seekArray;
                                seek(value, backOrforwad);
                                
                            }
                            // Click: seeks by 10 s, re-hooks buffering events (7105), shows the
                            // target for 1.5 s and restarts the progress loop so only one chain
                            // runs.
                            handler.sendEmptyMessage(7105);
                            longPressed = false;
                            isClickPressed = false;
                            updateBufferTextAndDelayedHide(value);
                            
                            if (handler.hasMessages(7103))
							{
								handler.removeMessages(7103);
							}
                            handler.sendEmptyMessage(7103);
                            
                        }
                        else
                        {
                        	 SyrerioLog.d("sb_player 是长按");
                            // Long press: the player seeks to pro, the target last drawn by
                            // progressSeeking; sTime is computed alongside it.
                            sTime = 0;
                            
                            if (isRight)
                            {
                                backOrforwad = true;
                                sTime = curPosition + seekTime;
                                seek(pro, backOrforwad);
                                SyrerioLog.i("play_seekbar快进结束      longPressed " + longPressed);
                            }
                            else
                            {
                                backOrforwad = false;
                                sTime = curPosition - seekTime;
                                seek(pro, backOrforwad);
                                SyrerioLog.i("play_seekbar快进结束      longPressed " + longPressed);
                            }
                            
                            curPosition = vv_player.getCurrentPosition();
                            Log.e("AleakTag","sb_player 结束后,curPosition ="+ curPosition);
                            isSeekThreadEnd = true;//将线程结束标志置为true,以防长按线程异步调用seek
                            handler.removeCallbacks(seek_thread);
                            longPressed = false;
                            // Shows the spinner while the player refills at the new position, if
                            // playing.
                            if(!isPause&&iv_progressbar!=null && iv_progressbar.getVisibility()!=View.VISIBLE)
                            {
                                iv_progressbar.setVisibility(View.VISIBLE);
                                anim_progresssBar.setOneShot(false);
                                
                                Utils.setAnimation(anim_progresssBar);
                                
                            }
                         
                            
                        }
                        
                        //给定CornerAdv的消失和出现时间点
                        seekPauseCornerAd(false);
                    }
                    else
                    {
                        // A key up without a matching press on the bar is consumed.
                        return true;
                    }
                    
                    // After a handled seek the hide countdown restarts and the key goes on to
                    // normal handling.
                    hideControllerDelay();
                    return false;
                    
                }
            }   
            return false;
        }

        
        /**
         * Handles keys while the play/pause button has focus. The return value tells the caller
         * whether the key was consumed.
         */
        private boolean keyEvent_playPause(int keyCode, KeyEvent event){
            boolean keyConsumed = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:" + "ib_play_pause");
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:  //按向上  焦点进入seekbar
                	if(handler!=null){
                		if(handler.hasMessages(7108)){
                    		handler.removeMessages(7108);
                    	}
                	}
                	hideControllerDelay();
                	unFocusWidget();
                	ib_play_pause.setSelected(false);  //image
                	sb_player.setSelected(true);    //image
                	sb_player.requestFocus();       //请求焦点
                	SyrerioLog.i("点击了ib_play_pause,按了向上的键位,此时焦点进入seekbar");
                	isSeekBarGetFocus = true;
                	keyConsumed = true;
                	break;
                case KeyEvent.KEYCODE_DPAD_DOWN:  //按向下键
                    if (handler != null) {
                        if (handler.hasMessages(7108)) {
                            handler.removeMessages(7108);
                        }
                        // DOWN cancels any pending hide and posts 7107 to show the controller.
                        // keyConsumed stays false, so the key also reaches normal handling.
                        handler.sendEmptyMessage(7107);
                    }
                	hideControllerDelay();
                	break;
                case KeyEvent.KEYCODE_DPAD_LEFT:   //按向左
                	if(handler!=null){
                		if(handler.hasMessages(7108)){
                			handler.removeMessages(7108);
                		}
                	}
                	unFocusWidget();
                	ib_play_pause.setSelected(false);
                    ib_play_more.setSelected(true);
                    ib_play_more.requestFocus();   //获取焦点
                    hideControllerDelay();
                    keyConsumed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:  //按向右
                	if(handler!=null){
                		if(handler.hasMessages(7108)){
                			handler.removeMessages(7108);
                		}
                	}
                	
                    System.out.println("回收播放键位焦点特性");
                	ib_play_pause.setSelected(false);
                	hideControllerDelay();
                	unFocusWidget();
                	
                	System.out.println("打开下一集[键]焦点特性");
                	ib_play_next.requestFocus();
                	keyConsumed = true;
                	break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:  //按确定
                    // OK toggles pause through doPause; keyConsumed stays false.
                    doPause();
                    break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    SyrerioLog.i("ib_play_pause 按了向上键");
                    keyConsumed = true;
                    break;
                default:
                    break;
                }
            }
            return keyConsumed;
        }
	}

    
    /**
     * Serializable parameter holder with the same fields as SyrerioVideoParams; startPlayMovie
     * reads the "videoInfo" extra as SyrerioVideoParams, not as this class.
     */
    public static class VideoParams implements Serializable{

        private static final long serialVersionUID = 1L;
        public long movieId;
        public int movieIdx;
        public String movieType;
        public String movieAudio;
        public long userId;
        public String uuid;
        public int fromHistroyPage;
        public VideoParams(long movieId, int movieIdx, String movieType, String movieAudio, long userId, String uuid, int fromHistroyPage) {
            super();
            this.movieId = movieId;
            this.movieIdx = movieIdx;
            this.movieType = movieType;
            this.movieAudio = movieAudio;
            this.userId = userId;
            this.uuid = uuid;
            this.fromHistroyPage = fromHistroyPage;
        }
        public VideoParams() {
        }
        @Override
        public String toString() {
            return "VideoParams [movieId=" + movieId + ", movieIdx=" + movieIdx + ", movieType=" + movieType + ", movieAudio=" + movieAudio + ", userId=" + userId
                    + ", uuid=" + uuid + ", fromHistroyPage=" + fromHistroyPage + "]";
        }

    }

    
    /**
     * Created in onCreate with no Looper argument, so it runs every message on the main thread
     * that UI updates need.
     */
    public class CustomHandler extends Handler {
        public SyrerioPlayerActivity getActivity() {
            return SyrerioPlayerActivity.this;
        }

        /**
         * Removes only the codes listed in messageCodes; others such as 7125, 7126 or 1001 stay
         * queued but are dropped by the isFinishing check.
         */
        public void removeHandlerMsg(){
        	if(handler!=null){
        		for(int i=0;i<messageCodes.length;i++){  //移除队列中的消息
        			handler.removeMessages(messageCodes[i]);
        		}
        	}
        }
        
        int[] messageCodes = new int[] {
                7103,
                7109,
                7112,
                7121,
                7104,
                7106,
                7101,
                7102,
                7105,
                7107,
                7108,
                7110,
                202,
                201,
                7115,
                7116
        };
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is ignored once finish has been called.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Pay success: the new user id goes into videoparams, then the list reloads with
                // typeUrl 1, so m_PlayerStat is not recreated and Flag makes initMovie play
                // indexAfterPaid().
                case 0:
                    Flag = true;
                    index = indexAfterPaid();
                    Log.e("SyrerioPlayerActivity", "PAY_PLAY: mNextIndexAfterPaid=" + mNextIndexAfterPaid + ", userId=" + Globals.syreRioUserId);
                    if (videoparams != null) {
                        videoparams.userId = Globals.syreRioUserId;
                    }
                    getTvListInfo(1);
                    break;
                // Same as 0 but stops the current stream before reloading.
                case 9:
                    Flag = true;
                    index = indexAfterPaid();
                    Log.e("SyrerioPlayerActivity", "PAY_PLAY_SKIP_ADV: mNextIndexAfterPaid=" + mNextIndexAfterPaid + ", userId=" + Globals.syreRioUserId);
                    if (videoparams != null) {
                        videoparams.userId = Globals.syreRioUserId;
                    }
                    try {
                        if (vv_player != null) {
                            vv_player.stopPlayback();
                        }
                    } catch (Exception e) {
                        Log.w("SyrerioPlayerActivity", "PAY_PLAY_SKIP_ADV error:" + e);
                    }
                    getTvListInfo(1);
                    break;
                // Marks permission denied and opens the pay dialog for the current episode
                // (movieIdx - 1).
                case 209:
                    mUserPermissionDenied = true;
                    if (videoparams != null) {
                        mNextIndexAfterPaid = videoparams.movieIdx - 1;
                    }
                    mPayDialog = new DialogUserPay(activity, handler, "playpage");
                    break;

                case 7103:
                    updateProgressTime();
                    break;
                    
                case 7115:
                    iv_progressbar.setVisibility(View.VISIBLE);
                    anim_progresssBar.setOneShot(false);
                    Utils.setAnimation(anim_progresssBar);
                    break;
                    
                case 7116:
                    iv_progressbar.setVisibility(View.GONE);
                    Utils.cancleAnimation(anim_progresssBar);
                    break;

                case 7105:
                    initMediaPlayer();
                    break;

                case 7107:
                    showController();
                    break;

                case 7108:
                    hideController();
                    break;
                case 7106:
                    // arg1 0 is treated as a successful reply. Only the first load (arg2 0)
                    // creates the statistics object and queries the stream; reloads after payment
                    // rely on Flag in initMovie.
                    if (msg.arg1 == 0) {
                        initMovie((getTVListInfo) msg.obj);
                        if (msg.arg2 == 0) {
                            m_PlayerStat = SyrerioPlayerStatistics.getInstance(SyrerioPlayerActivity.this,
                                vv_player, m_lVideoId, m_strUuid, jumpHandler);
                            startQueryVideoFile(videoparams);
                        }
                    } else {
                        Log.w("SyrerioPlayerActivity", "get tv list error, player not ready...");
                    }

                    break;
                case 7119:
                    bufferLayout.setVisibility(View.VISIBLE);
                    break;

                case 7122:
                    seek(sTime, backOrforwad);
                    break;

                case 7121:
                    showPauseInfo();
                    break;

                case 7104:
                    hidePauseInfo();
                    break;

                case 7109:
                    progressSeeking();
                    break;

                case 7110:
                    hideBufferText();
                    break;

                case 7111:
                    player_filmlist.setCurrentPosition(showListIndex);
                    break;

                case 7112:
                    hideMovieList();
                    break;

                case 7114:
                    if (msg.arg1 == 0) {
                        myFavourite((KidsColumnInfo) msg.obj);

                    }
                    break;

                case 202:
                    finishSyrerioApp();
                    break;

                case 20:
                    if (msg.arg1 == 0) {
                        onAdvPlayList((getTVListInfo) msg.obj);
                    }
                    break;

                // 服务器连不上
                case 201:
                    if (!isFinishing()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7125:
                    MovieData movieData = (MovieData) msg.obj;
                    onQueryVideoFile(movieData);
                    break;
                case 7126:
                    onPlaybackStartTimeout();
                    break;
                // The reply is used only if the player is still paused; an empty or failed reply
                // shows the plain tip instead.
                case 7123:
                    if (msg.arg1 == 0) {
                        if (isPause) {
                            AdInfoList adInfoList = (AdInfoList) msg.obj;
                            if (adInfoList == null || adInfoList.getAdList().size() == 0) {
                                rl_play_tip_layout.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Only the first ad in the list is shown; its request and completion
                            // are reported and its play count recorded before the dialog appears.
                            AdInfo adInfo = (AdInfo) adInfoList.getAdList().get(0);
                            if (adInfo != null) {
                                final int adId = adInfo.getAdId();
                                final String strFlag = SyrerioAdvStat
                                        .getAdFlag(adId);
                                final long pauseStartTime = System
                                        .currentTimeMillis();
                                final int playTime = adInfo.getPlayTimes();
                                // Episode idx for the ad statistic: videoparams.movieIdx, or
                                // mv_idx + 1 without params.
                                int idx = videoparams != null ? videoparams.movieIdx : mv_idx + 1;
                                SyrerioAdvStat.AdvRequestStat(adId, strFlag, m_lVideoId, idx);
                                String actionUrl = adInfo.getWebViewUrl();
                                mAdPauseDialog.setAdInfo(adId, strFlag,
                                        pauseStartTime);
                                mAdPauseDialog.setUrlAndScreenSize(adId,
                                        actionUrl, false);
                                SyrerioAdvStat.reportAdvComplete(adId);
                                SyrerioAdvRecorder.getInstance(
                                        SyrerioPlayerActivity.this)
                                        .updateAdvRecord(adId, playTime);
                                // If the dialog gains focus while the player runs it pauses the
                                // player; if the player is paused and the exit dialog is up, the
                                // ad dialog closes itself.
                                mAdPauseDialog
                                        .setPauseDialogListener(new AdPauseDialog.PauseDialogListener() {

                                            // 获取焦点的时候才暂停播放
                                            @Override
                                            public void onFocused() {
                                                if (!isPause) {
                                                    Log.e("SyrerioPlayerActivity",
                                                            "player not paused yet!!!!!");
                                                    playerPause();
                                                } else {
                                                    if (exitDialog != null && exitDialog.isShowing()) {
                                                        mAdPauseDialog
                                                                .dismiss();
                                                    }
                                                }
                                            }

                                        });

                                // Closing the ad resumes the pre-roll video and, unless the exit
                                // dialog is open, restarts playback, the progress loop and the
                                // corner-ad timers.
                                mAdPauseDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(
                                                    DialogInterface dialog) {
                                                int lastAdId = mAdPauseDialog
                                                        .getAdId();
                                                long elapsedTime = System
                                                        .currentTimeMillis()
                                                        - pauseStartTime;
                                                if (lastAdId == adId) {
                                                }
                                                // 回到观看模式，重新播放广告
                                                if (mAdContainer != null) {
                                                    mAdContainer.playVideo(true);
                                                }
                                                if ((exitDialog == null || !exitDialog.isShowing())
                                                        && vv_player != null
                                                        && !vv_player
                                                                .isPlaying()) {
                                                    handler.sendEmptyMessage(7104);
                                                    ib_play_pause
                                                            .setImageResource(R.drawable.selector_btn_playpause);
                                                    vv_player.start();
                                                    isPause = false;
                                                    Utils.getClickTime();
                                                    Utils.statistics(
                                                            "play",
                                                            1,
                                                            vv_player
                                                                    .getCurrentPosition(),
                                                            0, 0, 0, 0,
                                                            moviedata.videoId,
                                                            0, mv_idx, 0, 0, 0);
                                                    if (!handler
                                                            .hasMessages(7103)) {
                                                        handler.sendEmptyMessage(7103);
                                                    }
                                                    setCornerTimer(true, false);
                                                    setCornerAdvVisible(false);
                                                    pausedCornerAd(false);
                                                }
                                            }
                                        });

                                // The dialog appears only while still paused and with no exit
                                // dialog showing.
                                if (isPause && (exitDialog == null || !exitDialog.isShowing())) {
                                    mAdPauseDialog.show();
                                }

                            }
                        }
                    } else {
                        rl_play_tip_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Moves focus to More; hideMovieList posts this after focusing play/pause.
                case 7124:
                    ib_play_pause.setSelected(false);
                    ib_play_more.setSelected(true);
                    ib_play_more.requestFocus();
                    break;
                case 7101:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                // After the free part ends, shows the loading view and stop text and holds focus
                // there; with permission denied instead, closes the activity.
                case 1001:
                    if (mIsFreeCompleted) {
                        if (!rl_loading.isShown()) {

                            if(handler.hasMessages(7101)){
                            	handler.removeMessages(7101);
                            }
                            rl_loading.setVisibility(View.VISIBLE);
                        }
                        mPlayerStopped = true;
                        rl_loading.requestFocus();
                        tv_player_stop.setVisibility(View.VISIBLE);
                    } else if (mUserPermissionDenied) {
                        finish();
                    }
                    break;
                // Hides both the stop text and the loading view.
                case 7102:
                    tv_player_stop.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
