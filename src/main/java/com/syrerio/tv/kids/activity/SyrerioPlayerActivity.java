package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.SyrerioPlayerEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.SyrerioVolleyRequest;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioEndAdvView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;
import java.util.List;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {
	
	private static final String TAG = "SyrerioPlayerActivity";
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
	public static boolean testMode = false;
	private SyrerioVideoView vv_player;
	private MediaPlayer mediaPlayer;
	private ImageButton ib_play_pause, ib_play_more, ib_play_next;
	
	private SeekBar sb_player;
	private TextView tv_video_timer, tv_player_stop,tv_top_title;
	private TextView tv_buffer_text;
	private ImageView iv_play_tip_image, iv_progressbar, iv_progress;
	private ImageView iv_play_language;
	private RelativeLayout rl_loading, rl_play_tip_layout;
	private RelativeLayout bufferLayout;
	private RelativeLayout rl_shadow;
	private int currentVolume;
	private boolean longPressed;
	private ImageView image_cancel, image_ok;
	private Activity activity;
	private SyrerioDialog exitDialog;
	private boolean backOrforwad;

	private boolean isSeekBarGetFocus;

	private boolean is_last_idx;

	private long curPosition;
	private long keyEventStartTime;
	private long keyEventEslapeTime;

	private LinearLayout ll_player_bottom;

	public int seekTime;

	private AudioManager audioManager;

	private SyrerioPlayerEpisodeListAdapter adapter;

	private boolean isShowListShow;
	private boolean isLanguageChange;
	private SyrerioPlayerEpisodeScrollView player_filmlist;
	private boolean isControllerShow;

	public boolean isClickPressed;

	private int mv_idx;
	private int[] movieIdxLists;

	private boolean isRight;
	public boolean isLeft;

	private int showListIndex;
	private int currentIndex;
	private int playlistIndex;

	private boolean isPause;

	private RelativeLayout rl_bottom_container, rl_bottom_seekbar;

	private VolleyGsonRequest myTvListInfoRequest;

	private VolleyGsonRequest myFavouriteVideoInfoRequest;

	private VolleyGsonRequest getAdMovieListRequest = null;

	private SyrerioVolleyRequest mPauseAdInfoRequest;

	private Response.ErrorListener errorListener;

	private RequestQueue requestQueue;

	private List<ListTVListInfo> tvMovieList;

	private List<KidsMovieInfo> movielist;

	private int[] playable;

	private float tvScale;

	private boolean listclick;
	private int index;

	private MovieData moviedata;

	private AnimationDrawable anim_progress, anim_progresssBar;

	/**
	 * handler dispatches on these codes, so every value must stay distinct. They are not in
	 * numeric order; 7110 belongs to MSG_HIDE_BUFFER_TEXT.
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
	private static final int MSG_QUERY_VIDEO_FILE = 7125;
	private static final int MSG_PLAY_BACK_START_TIME_OUT = 7126;
	/**
	 * Time limit in milliseconds, 15 seconds, used with MSG_PLAY_BACK_START_TIME_OUT.
	 */
	private static final int PLAY_BACK_START_TIME_OUT = 15000;
	private static final int GET_AD_MVIES_LIST_DATA = 20;
	private SyrerioVideoParams videoparams;

	protected String flag;
	private boolean Flag = false;
	private int languageFlag = 1;
	private int play_post = 0;
	private int keyRepeat = -1;
	private int seekArray = 10000;
	/**
	 * intervals and seekArrays are parallel arrays of six entries each, and seek_thread reads
	 * indices 0 to 5 directly. Both must keep this length.
	 */
	private int[] intervals = { 0, 3000, 6000, 9000, 12000, 15000 };
	private int[] seekArrays = { 30000, 60000, 90000, 120000, 150000, 180000 };

	private boolean MUTELOCK = true;
	private int MUTE_VOLUME;
	private long m_lVideoId = 0;
	private boolean languagechange = false;

	private int play_pos_last;
	private int mPosition;
	private float m_fScale = 0;
	private boolean m_bResumed = false;

	private long sTime = 0;

	private String m_strUuid = null;
	SyrerioPlayerStatistics m_PlayerStat = null;
	private CustomHandler handler;
	private BindKeyListenerThread bindThread;
	private int mNextIndexAfterPaid = -1;
	private boolean mPlayerStopped = false;

	private boolean isShowAd = true;

	private int mPlayerProgress = 0;
	private int mBufferingCount = 0;
	private boolean mIsFreeCompleted = false;
	SyrerioEndAdvView  mEndAdvView = null;
	SyrerioCornerAdvView mCornerAdvView = null;
	
	private boolean mUserPermissionDenied = false;

	private static final float DEFAULT_PROMPT_SIZE = 45;

	private boolean m_bRecommendCauseFinishing;
	private int m_iCurrentRecommendIndex;
	private int m_iRecommendSize;

	private AdPauseDialog mAdPauseDialog;

	protected boolean isInterrupt = false;
	int pro = 0;

	View.OnFocusChangeListener exitModuleListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int viewId = v.getId();
			switch (viewId) {

			case R.id.exit_cancel:
				// The dialog key listener is attached only once a button gains focus. A button
				// that has never been focused does not run dialogKeyEventListener.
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
				// The four recommendation items animate on both gaining and losing focus.
				animateFocusChange(v, hasFocus);
				break;
			default:
				break;
			}
		}

	};

	View.OnKeyListener dialogKeyEventListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Pressing down on either OK or cancel marks focus as moving to the recommendation
			// list. The listener always returns false, so the normal focus move still happens.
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
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction.equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {// 锁屏暂停播放视频
				// The player is paused directly here, and isPause is set after it so later resume
				// logic treats this like a user pause.
				vv_player.pause();
				if (ib_play_pause != null) {
					ib_play_pause.setImageResource(R.drawable.selector_btn_play);
				}

				isPause = true;
			} else if (strAction.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				if (!Utils.checkNetworkConnection(SyrerioPlayerActivity.this)) {
					if (handler != null) {
						// A message is sent only when the change leaves no connection; regaining
						// the network sends nothing.
						handler.sendEmptyMessage(201);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageTag is set before super.onCreate so the base activity already sees the player page
		// type when it runs.
		pageTag = StatPageVistorTimer.StatType.SyrerioPlayerPage;
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 联网广播事件
		// The receiver sees both screen-off and connectivity changes. Screen-off pauses playback;
		// losing the network posts message 201 to handler.
		super.registerReceiver(receiver, filter);

		super.setContentView(R.layout.activity_lekanplayer);

		SyrerioLog.e("Globals.URL_QUERYVIDEO=" + Globals.URL_QUERYVIDEO);
		activity = this;
		handler = new CustomHandler();
		// Maps the 1920-wide design size onto the real screen width. With Globals.WIDTH of 1280
		// this gives 1.5. Float division means a width of 0 yields infinity rather than an
		// exception.
		tvScale = 1920f / Globals.WIDTH;

		requestQueue = VolleyManager.getInstance(SyrerioPlayerActivity.this)
				.getRequestQueue();

		testMode = true;
		testMode = false;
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
			// Elapsed time is measured from keyEventStartTime, so that must be set when the seek
			// key first goes down. Otherwise the steps jump straight to the largest tier.
			keyEventEslapeTime = System.currentTimeMillis() - keyEventStartTime;
			// Each tick adds the step for the tier the hold time falls in. Held for 4000 ms, the
			// range (3000, 6000] adds 60000 ms per tick. An elapsed time of exactly 0 matches no
			// range and adds nothing.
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
			// The runnable reposts itself every TIME_INTERVAL (400 ms) and keeps seekTime growing.
			// It stops only once isSeekThreadEnd is true or handler is null.
			if (!isSeekThreadEnd && handler != null) {
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS_SEEKING);
				handler.postDelayed(seek_thread, TIME_INTERVAL);
			}
		}
	};

	private static final long TIME = 5000;

	protected static long TIME_INTERVAL = 400;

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

	private Handler jumpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 selects the action: 5 and 9 pause, 6 and 7 stop playback, and any other value
			// does nothing. Exceptions from the player are swallowed so a late message cannot
			// crash the activity.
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
	
	private View.OnKeyListener mOnLayoutKeyListener = new View.OnKeyListener()
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Consumes the D-pad and enter keys so the view this listener is on does not act on
			// them. All other keys, such as back or volume, pass through.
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
	private SyrerioEndAdvView.OnEndAdvEventListener mOnEndAdvEventListener = new SyrerioEndAdvView.OnEndAdvEventListener() {

		@Override
		public void onEndAdvConfiguration(int timeToEnd) {
			// Keeps the time-to-end value the end ad reports, so the activity can later decide
			// when to show it.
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

	private boolean mIsAdVideoListFinishPlayer = false;

	private SyrerioCornerAdvView.OnCornerAdvListener mOnCornerAdvListener = new SyrerioCornerAdvView.OnCornerAdvListener() {

		@Override
		public void onConfigure() {

		}

		@Override
		public int getVideoTimeLeft() {
			// The corner ad asks the activity how much video time is left, rather than tracking
			// playback itself.
			return getPlayerTimeLeft();
		}

		@Override
		public void onCornerAdDismiss() {
			onCornerAdFocusChanged();
		}

		@Override
		public void onListItemClicked() {
			// The flag is set before finish() so code that runs while the activity closes can tell
			// this exit came from the ad list.
			mIsAdVideoListFinishPlayer = true;
			finish();
		}

	};

	private ADContainerView mAdContainer;

}
