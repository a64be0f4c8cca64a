/*
 * Plays one live channel's daily schedule of episodes and ads on a TV screen, steered by the
 * server clock. Startup requests all channels and reads the server time and the first channel from
 * the reply. It then either fetches today's program list or reuses the copy cached in a local
 * database when that copy's play date equals the server date. Every step runs as a message on
 * mHandler: a schedule step picks the entry whose time window holds the current server second,
 * seeks into it, and advances to the next entry on each completion. Ads play from an SD-card cache
 * or are downloaded into it, while episodes first resolve a stream URL through a detail request. A
 * rest countdown, a day-rollover timer and a favorites list run alongside playback.
 */
package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.adapter.OnlineProgramListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerLiveStatistics;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.ChannelItem;
import com.syrerio.tv.kids.net.bean.CollectStatus;
import com.syrerio.tv.kids.net.bean.CollectStatusList;
import com.syrerio.tv.kids.net.bean.KidsCollection;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.MyFavoriteList;
import com.syrerio.tv.kids.net.bean.MyFavoriteListItem;
import com.syrerio.tv.kids.net.bean.OnLineAdVideo;
import com.syrerio.tv.kids.net.bean.OnLineAllChannelsList;
import com.syrerio.tv.kids.net.bean.ProgramList;
import com.syrerio.tv.kids.net.bean.ProgramName;
import com.syrerio.tv.kids.net.bean.Programs;
import com.syrerio.tv.kids.net.bean.TodayOnLineProgram;
import com.syrerio.tv.kids.utils.BitmapLruCache;
import com.syrerio.tv.kids.utils.SDCardUtils;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.MarqueeTextSurfaceView;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.widget.dialog.Dialog_onLine;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

public class SyreRioOnLinePlayerActivity extends SyrerioBaseActivity {
	
	/**
	 * Message codes handled in mHandler. They only need to differ from each other and from the
	 * literal codes 3 (favorites list reply) and 5 (collect toggle reply) that the handler also
	 * switches on.
	 */
	private static final int GET_ALL_CHANNELS_REQUEST = 2301;
	private static final int GET_CHANNEL_ID_PROGRAM = 2302;
	private static final int GET_TODAY_ALL_NO_AD_PROGRAMLIST = 2303;
	private static final int HIDDEN_MARK_AND_NOTICES = 2305;
	private static final int BEGIN_TO_COUNTDOWN = 2306;
	private static final int BEGIN_TO_REMIND_TIME = 2307;
	
	/**
	 * Handled as acceptance of the rest dialog: cancels the pending STOP_PLAY and restarts the
	 * rest countdown from its full length.
	 */
	protected static final int GET_REST_OK_MSG = 2350;
	
	/**
	 * Handled by finishing the activity. It is reached from STOP_PLAY and is also passed to the
	 * network-loss dialog.
	 */
	protected static final int GET_REST_CANCLE_MSG = 2351;
	
	/**
	 * Posted 30 seconds after the rest dialog appears. Unless GET_REST_OK_MSG removes it first, it
	 * becomes GET_REST_CANCLE_MSG and closes the player.
	 */
	protected static final int STOP_PLAY = 2308;
	
	/**
	 * Volley socket timeout in milliseconds for the episode detail request, which is retried once
	 * with a backoff multiplier of 1.0.
	 */
	private static final int SOCKET_TIMEOUT = 3000;
	private static final float DEFAULT_PROMPT_SIZE = 45.0f;
	protected static final String TAG = "SyreRioOnLinePlayerActivity";
	
	/**
	 * Scale from a 1920-pixel-wide design to the real screen. For example, WIDTH 1280 gives about
	 * 0.667, so a 480-pixel design width becomes 320 pixels.
	 */
	private float mFScale = Globals.WIDTH/1920.0f;
	private Context mContext = null;
	
	private RequestQueue mRequestQueue;
	private SyrerioVideoView mVideoView = null;
	private MediaPlayer mMediaPlayer = null;
	protected static final int START_LOAD_DIMSS = 2310;
	
	protected static final int START_LOAD_SHOW = 2309;
	protected static final int MEDIA_PLAYER_INFO = 2311;
	protected static final int PLAYING_BUFFER_LOAD_SHOW = 2313;
	protected static final int PLAYING_BUFFER_LOAD_DIMSS = 2314;
	protected static final int CHOOSE_STYLE_TO_ONLINE_PLAY = 2312;
	protected static final int GET_NATIVE_NOAD_PROGRAM = 2315;
	
	 protected static final int GET_ALL_PROGRAM_LIST_COLLECT_STATE = 2352;
	 protected static final int UPDATA_NATIVE_COLLECT = 2353;
	 protected static final int REFRESH_LIST_VIEW = 2355;
	 
	 protected static final int REPEAT_GET_ALL_INFOS = 2357;
	 
	 protected static final int MSG_START_LOADTIME = 56565656;
	 
	protected static final String STAT_TAG = "SyrerioPlayerLiveStatistics";
	
	private ListView mOnline_video_list = null;
	private NetworkImageView mOnline_mark = null;
	private ImageLoader mImageLoader = null;
	private LinearLayout mNextvideo_info_rl = null;
	
	/**
	 * Final stream URL of the current episode, built in processMovieData and handed to playOnLine.
	 */
	private String mFile = null;
	private int mProgramId;
	private String mProgramIdx;
	private DbUtils mDb;
	private SharedPreferences sp = null;
	/**
	 * Mirrors the "isSaveProgramListdb" preference. It is set once today's lists have been written
	 * to the database and cleared when DbInit drops a stale day.
	 */
	protected boolean isSaveProgramListdb = false;
	private List<ProgramList> mProgramListList;

	private String collectList = "";

	/**
	 * False when the cached program list belongs to a different date than the server. The schedule
	 * step and ad cleanup read the cache only while this is true.
	 */
	private boolean isNewData = true;
	/**
	 * True only for the first entry after a load or a day rollover. That entry is chosen by server
	 * time and seeked into, while later entries simply follow in list order.
	 */
	private boolean isFirstPlay = true;


	/**
	 * Index in mProgramsListResult of the entry to play after the current one. Non-first plays
	 * read it and then increment it.
	 */
	protected int next_programsIdx = 0;
	/**
	 * Set when the current entry is the last one in the list; its completion then shows a toast
	 * instead of advancing.
	 */
	protected boolean isLastflag = false;
	/**
	 * Together with lastCompletionTime, carries the remaining rest-countdown seconds across the
	 * gap between one entry's completion and the next entry's start.
	 */
	protected boolean isCompletion = false;
	private OnlineProgramListAdapter onLineAdapter = null;
	private int mChannelId;
	private String mServeVideoingTime;
	protected String mServeCurrentYMD;
	/**
	 * Server clock in epoch milliseconds, from the channel list reply.
	 */
	private long mServerTime;
	/**
	 * Despite its name, holds the server time of day in seconds as returned by spitServerTime; for
	 * example 10:05:00 becomes 36300.
	 */
	private long mServeVideoingTimeMs;
	/**
	 * Seconds left in the scheduled window of the first entry at load time. onPrepared turns this
	 * into a seek position.
	 */
	private long mSeekTime;
	/**
	 * Seconds from the server's current time of day until midnight. DayTimerTask decrements it
	 * once a second to detect the new day.
	 */
	private long mServeBetweenTime;
	private List<Programs> mProgramsListResult;
	private Programs mProgramsdb;
	private String mPlayUrl;
	private String mProgramName;
	private int mId;
	private int mIdx;
	private int mType;
	private int mNext_idx;
	private String mNext_characterPicture;
	private String mNext_programName;
	private int mCharacterId;
	private String mCharacterName;
	private String mCharacterPicture;
	private int mProgramListId;
	private String mStartTime;
	private String mTimelen;
	private ProgramList mProgramListdb;
	private ProgramName mProgramNamedb;
	private MovieData mMv_data;
	private String mMv_url_file;
	private OnLineAdVideo mOnLineADdb;
	/**
	 * Seconds of playback left before the rest dialog is shown. mRebortRemindTime holds the full
	 * period, which is the list's remindTime in minutes times 60.
	 */
	private long mRemindTime;
	private boolean mRemind_flag;
	private Dialog_onLine mDialog_onLine;
	private MovieData movieData;
	protected long mRebortRemindTime;
	private AnimationDrawable mHorizontalAnim_progress;
	private ImageView mOnLineIv_progress;
	private RelativeLayout mOnline_rl_loading;
	private AnimationDrawable mRoundAnim_progresssBar;
	private ImageView mOnLineTv_progressbar;
	private MarqueeTextSurfaceView mNotice_movie_info;
	private long mstatplayerstarttime;

	
	private Map<Integer,Boolean> mOnLine_map;
	/**
	 * Collect value (1 or 0) per video id chosen in this session. exitSaveDb writes these values
	 * into the cached episode rows on exit.
	 */
	private Map<Long,Integer> mp ;
	private PopupWindow mPw;
	private Programs mPrograms;
	private RelativeLayout mOnline_video_list_layout;
	private RelativeLayout mOnline_list_down_rl;
	
	protected List<ProgramName> mProgramNamesList;
	private MyFavoriteList getMovieList = null;
	private List<MyFavoriteListItem> getCollectLists = null;
	private ArrayList<String> myCloectLsit = null;
	private List<Long> mCollectVidList = null;

	private SyrerioPlayerLiveStatistics mPlayerLiveStat;
	
	/**
	 * 无节目播放
	 */
	protected boolean isNoProgram = false;
	
	protected int delay_time = 0;
	private static final long UPDATE_TIME = 259200L; // 更新时间3天 = 259200秒钟
	private List<CollectStatus> statlesList;
	private SharedPreferences.Editor editor;
	private Timer timer = null;
	private DayTimerTask mTimerTask = null;

	private long lastCompletionTime;

	/**
	 * Remembers the last seen network state, so the no-network dialog appears once per loss rather
	 * than on every connectivity broadcast.
	 */
	private boolean mNetworkAvailable = true;
	/**
	 * Serializes loading, playback and countdown steps as messages, so state changes and view
	 * updates happen on the thread that created the activity. Network replies arrive here too,
	 * with arg1 == 0 meaning success.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// Creates the list adapter on the first refresh and reuses it afterwards. The
			// selection jumps to the playing row only when a completed episode asked for it and
			// the list is on screen; the request is dropped either way.
			case REFRESH_LIST_VIEW:
				if(onLineAdapter == null)
				{
					onLineAdapter = new OnlineProgramListAdapter(SyreRioOnLinePlayerActivity.this, mProgramNamesList, mIdx);
					mOnline_video_list.setAdapter(onLineAdapter);
				}
				else
				{
					onLineAdapter.updateListAdapter(mProgramNamesList,mIdx);
				}
				
				if (mShouldChangeSelection) {
					if (mOnline_video_list_layout.getVisibility() == View.VISIBLE) {
						setListSelection();
					}
					mShouldChangeSelection = false;
				}
				
				break;
			// Hides the channel mark, the next-episode banner and the scrolling notice together.
			// It is sent when the marquee finishes, on completion, and at start when no notice
			// should show.
			case HIDDEN_MARK_AND_NOTICES:
				mNotice_movie_info.stopScroll();
				mOnline_mark.setVisibility(View.GONE);
				mNextvideo_info_rl.setVisibility(View.GONE);
				mNotice_movie_info.setVisibility(View.GONE);
				break;
			// Polls once a second until fewer than 10 seconds of the video remain. It then
			// announces the first episode entry whose idx is at least mNext_idx and stops polling.
			// For example, duration 600000 ms and position 592000 ms leave 8000 ms, so the banner
			// shows. A failed duration read leaves tempTime at 0, which just polls again.
			case BEGIN_TO_COUNTDOWN:
				// 播放结束前10秒显示下一条节目信息
				long tempTime = 0;
				try 
				{
					tempTime = mVideoView.getDuration()-mVideoView.getCurrentPosition();
				} 
				catch (Exception e) 
				{
				}
				
				if (tempTime > 0 && tempTime < 10 * 1000) 
				{
					for(int i = 0; i < mProgramsListResult.size(); i ++)
					{
						if (mProgramsListResult.get(i).getType() == 1 && mProgramsListResult.get(i).getIdx() >= mNext_idx) 
						{
							mNotice_movie_info.setText("即将播放："+mProgramsListResult.get(i).getProgramName()+"第"+ mProgramsListResult.get(i).getProgramIdx() +"集");
							getNoticesImage(mProgramsListResult.get(i).getCharacterPicture());
							mNextvideo_info_rl.setVisibility(View.VISIBLE);
							mNotice_movie_info.setVisibility(View.VISIBLE);
							if(mHandler != null)
							{
								
							}
							mHandler.removeMessages(BEGIN_TO_COUNTDOWN);
							break;
						}
					}
				}else 
				{
					mHandler.sendEmptyMessageDelayed(BEGIN_TO_COUNTDOWN, 1000);
				}
				
				break;

			// Rest countdown tick. Any pending tick is dropped first so that only one chain runs.
			// A second is subtracted only while the video reports playing, so a 20-minute period
			// needs 1200 playing seconds.
			case BEGIN_TO_REMIND_TIME:
				if (mHandler.hasMessages(BEGIN_TO_REMIND_TIME)) {
					mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
				}
				if (mRemindTime > 0) {
					// After a completion, the count resumes from the value saved in onCompletion
					// rather than from whatever mRemindTime holds now.
					if (isCompletion) {
						mRemindTime = lastCompletionTime;
						isCompletion = false;
					}
					if (mVideoView != null && mVideoView.isPlaying()) {
						mRemindTime--;
					}
					mHandler.sendEmptyMessageDelayed(BEGIN_TO_REMIND_TIME, 1000);
				}else 
				{
					// The dialog is built once and then reused. It carries the current program id
					// and idx only for episodes; for ads both stay 0.
					if (mDialog_onLine == null) {
						long videoId = 0;
						int videoIdx = 0;
						if (mType == 1) {
							videoId = mProgramId;
							videoIdx = Integer.parseInt(mProgramIdx);
						} 
						mDialog_onLine = new Dialog_onLine(SyreRioOnLinePlayerActivity.this,videoId,videoIdx,mHandler);
					}
					if (!isFinishing()) {
						mDialog_onLine.show();
					}
					Log.d(TAG, "BEGIN_TO_REMIND_TIME...");
					// Gives the viewer 30 seconds to answer before STOP_PLAY closes the player.
					mHandler.sendEmptyMessageDelayed(STOP_PLAY, 30*1000);
				}
				break;
	        case STOP_PLAY: 
	        	mHandler.sendEmptyMessage(GET_REST_CANCLE_MSG);
	        	break;
	        case START_LOAD_SHOW:
	        	if(null != mOnline_rl_loading && null != mHorizontalAnim_progress)
				{
	        		Log.e("loadingLinearLayout","VISIBLE");
	        		mOnline_rl_loading.setVisibility(View.VISIBLE);
	        		mHorizontalAnim_progress.setOneShot(false);
		        	Utils.setAnimation(mHorizontalAnim_progress);
				}
				break;
	        case START_LOAD_DIMSS:
	        	if(null != mOnline_rl_loading && null != mHorizontalAnim_progress)
				{
	        		Log.e("loadingLinearLayout","GONE");
	        		mOnline_rl_loading.setVisibility(View.GONE);
	        		Utils.cancleAnimation(mHorizontalAnim_progress);
				}
				break;
	        // Sent from onPrepared, once the video view has created its MediaPlayer, so the
	        // buffering listener can be attached.
	        case MEDIA_PLAYER_INFO:
	        	managerMediaPlayer();
				break;
	        case PLAYING_BUFFER_LOAD_SHOW:
				// Visibility checks keep repeated buffering messages from restarting the spinner
				// animation or cancelling it twice.
				if(null != mRoundAnim_progresssBar)
				{
					if(mOnLineTv_progressbar.getVisibility() != View.VISIBLE)
					{
						mOnLineTv_progressbar.setVisibility(View.VISIBLE);
						mRoundAnim_progresssBar.setOneShot(false);
						Utils.setAnimation(mRoundAnim_progresssBar);
					}
				}
				break;
	        case PLAYING_BUFFER_LOAD_DIMSS:
	        	if(null != mRoundAnim_progresssBar)
				{
					if(mOnLineTv_progressbar.getVisibility() != View.GONE)
					{
						mOnLineTv_progressbar.setVisibility(View.GONE);
						Utils.cancleAnimation(mRoundAnim_progresssBar);
					}
				}
				break;
	        // Schedule step that picks and starts the next entry. With a valid cached day, it
	        // reloads the entries and the rest period from the database, and leaves the handler
	        // early if no program list row exists.
	        case CHOOSE_STYLE_TO_ONLINE_PLAY:
	        	if(isSaveProgramListdb && isNewData)
				{
					try {
						
						mProgramsListResult = mDb.findAll(Programs.class);
						mProgramListList = mDb.findAll(ProgramList.class);
						if(mProgramListList != null && mProgramListList.size() > 0)
						{
							mRemindTime = mProgramListList.get(0).getRemindTime();
							mRemindTime *= 60;
							mRebortRemindTime = mRemindTime;
						}else
						{
							break;
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}
				}else 
				{
					System.out.println("日志：从数服务器请求mProgramsList然后播放");
				}
				
				if(mProgramsListResult != null)
				{
					int count = mProgramsListResult.size();
	
					int willIndex = 0;
					// Builds a comma-separated list of every entry's program id, for example
					// "12,12,40,", for the collect status request.
					collectList = "";
					for(int i = 0; i < count;i++){
						collectList = collectList+String.valueOf(mProgramsListResult.get(i).getProgramId())+",";
					}
					
					//从服务器拿去收藏状态数据
					getListCollectStatle(collectList,3001);

					ArrayList<Long> programslist = new ArrayList<Long>();
					
					if(isFirstPlay) //判断是否是第一次进入应用
					{
						// First entry: computes each entry's end as start plus length in seconds,
						// then takes the first entry whose [start, end] window holds the server
						// second. For example, start 10:00:00 (36000) with length 20:00 (1200)
						// ends at 37200; at server second 36500 it is chosen with 700 seconds
						// left. If no window matches, nothing plays.
						Map<Long,Integer>  temp = new TreeMap<Long, Integer>();
						for(int i = 0; i < mProgramsListResult.size() ; i++)
						{
							spitServerTime(mProgramsListResult.get(i).getStartTime());
							spitServerTime(mProgramsListResult.get(i).getTimelen());
							long bTime = spitServerTime(mProgramsListResult.get(i).getStartTime())+spitServerTime(mProgramsListResult.get(i).getTimelen());
							
								programslist.add(bTime);
						}
						for(int j = 0; j < mProgramsListResult.size(); j ++)
						{
							if (comparetoPlay(mProgramsListResult.get(j).getStartTime(),programslist.get(j))) 
							{	
								willIndex = j;
								mSeekTime = Math.abs(programslist.get(j) - mServeVideoingTimeMs);
								break;
							}else 
							{
								if(j == (mProgramsListResult.size()-1))
								{
									isNoProgram = true;
								}
							}
						}
						// Later completions continue from the entry after the one chosen by time.
						next_programsIdx = willIndex+1;	//第一次进入应用的位置
					}else 	//非第一次进入应用播放
					{
						willIndex = next_programsIdx;	
						next_programsIdx++;
					}
					
					// Stops before reading past the list. With 5 entries and next_programsIdx 5,
					// willIndex becomes 5 and the counter becomes 6, which exceeds the size and
					// sets isNoProgram.
					if(mProgramsListResult.size() < next_programsIdx)
					{
						isNoProgram = true;
					}
					if(isNoProgram) //无节目播放
					{
						// With nothing to play, the loading overlay is shown and left on screen,
						// and the handler returns without touching the player.
						mHandler.sendEmptyMessage(START_LOAD_SHOW);
				        return;
					}else 
					{
						
						mPrograms = mProgramsListResult.get(willIndex);
						// Only a non-last entry records the idx that the next-episode banner
						// searches from.
						if(willIndex == mProgramsListResult.size() - 1)
						{
							isLastflag =  true;	
						}else 
						{
							mNext_idx = mPrograms.getIdx()+1;	
						}
						
						mCharacterId = mPrograms.getCharacterId();
						mCharacterName = mPrograms.getCharacterName();
						mCharacterPicture = mPrograms.getCharacterPicture();
						mId = mPrograms.getId();
						mIdx = mPrograms.getIdx();
						mPlayUrl = mPrograms.getPlayUrl();
						mProgramId = mPrograms.getProgramId();
						mProgramIdx = mPrograms.getProgramIdx();
						mProgramListId = mPrograms.getProgramListId();
						mProgramName = mPrograms.getProgramName();
						mStartTime = mPrograms.getStartTime();
						mTimelen = mPrograms.getTimelen();
						mType = mPrograms.getType();
						
						// Type 2 (ad) streams from one of five numbered hosts, picked at random
						// from 1 to 5, and needs no lookup. Type 1 (episode) first shows its
						// notice and then resolves the real stream URL through startGetMovieData.
						if (mType == 2) 
						{
							int number = new Random().nextInt(5)+1;
							playOnLine("http://res"+ number+".cdn-host.example"+ mPlayUrl, mProgramName);
						}else if (mType == 1) 
						{	
							getNoticesImage(mCharacterPicture);
							mNotice_movie_info.setText("正在播放："+mProgramName+"第"+ mProgramIdx +"集");
							startGetMovieData();
						}
					}
				}

				break;
	        // Rebuilds the list rows from episode entries only, with the name shown as program
	        // name, a space and the episode number. The rows carry start time, length, video id,
	        // collect flag and idx, and a list refresh follows.
	        case UPDATA_NATIVE_COLLECT:
	        	 if(mProgramsListResult != null)
	        	 {
	        		 
	        		 if(mProgramNamesList != null && mProgramNamesList.size() > 0)
	        		 {
	        			 
	        			 for (ProgramName programName : mProgramNamesList) {
	        			 }
	        			 mProgramNamesList.clear();
	        			 mProgramNamesList = null;
	        		 }
	        		 
	        		 for(int i = 0; i < mProgramsListResult.size();i++)
					 {
						 if(mProgramsListResult.get(i).getType() == 1)
						 {
							 ProgramName tempName  = new ProgramName();
							 tempName.setName(mProgramsListResult.get(i).getProgramName()+" "+mProgramsListResult.get(i).getProgramIdx());
							 tempName.setTime(mProgramsListResult.get(i).getStartTime());
							 tempName.setTimelen(mProgramsListResult.get(i).getTimelen());
							 tempName.setVid(mProgramsListResult.get(i).getProgramId());
							 tempName.setCollect(mProgramsListResult.get(i).getCollect());
							 tempName.setIdx(mProgramsListResult.get(i).getIdx());
							 collectList = collectList+String.valueOf(mProgramsListResult.get(i).getProgramId())+",";
							 if(mProgramNamesList == null)
			 				{
			 					mProgramNamesList = new ArrayList<ProgramName>();
			 				}
			 				mProgramNamesList.add(tempName);
						    
						 }
					 }
					 if(mProgramNamesList != null)
			        	{
							 
			        	}
					 mHandler.sendEmptyMessage(REFRESH_LIST_VIEW);
					 
				}
	        	break;
	        // Copies the server's collect flag onto every episode entry with a matching video id,
	        // then rebuilds the list rows. A failed reply leaves the flags unchanged.
	        case GET_ALL_PROGRAM_LIST_COLLECT_STATE:
	        	if (msg.arg1 == 0) 
	            {
	        		CollectStatusList status = (CollectStatusList)msg.obj;
	        		statlesList = status.getCollectStatus();

	        		for(int i= 0; i < mProgramsListResult.size(); i++)
	        		{
	        			if(mProgramsListResult.get(i).getType() == 1)
	        			{
	        				for(int j = 0; j < statlesList.size(); j++)
	        				{
	        					if(mProgramsListResult.get(i).getProgramId() == statlesList.get(j).getVideoId())
	        					{
	        						mProgramsListResult.get(i).setCollect(statlesList.get(j).getCollect());
	        					}
	        				}
	        			}
	        		}
	        		mHandler.sendEmptyMessage(UPDATA_NATIVE_COLLECT);
	            } else
	            {
	            	Log.d(TAG, ("根据channelId获取当天的所有的节目名称列表，不包含广告,失败"));
	            }
				break;
			case GET_REST_OK_MSG:
				if (mHandler.hasMessages(STOP_PLAY)) {
					mHandler.removeMessages(STOP_PLAY);
				}
				// Dropping the reference makes the next countdown expiry build a fresh dialog.
				if (mDialog_onLine != null) {
					mDialog_onLine = null;
				}
				sendOpenStatistics();

				if (mHandler.hasMessages(BEGIN_TO_REMIND_TIME)) {
					mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
				}
				mRemindTime = mRebortRemindTime;
				Log.d(TAG, "GET_REST_OK_MSG: mRebortRemindTime="
						+ mRebortRemindTime);
				mHandler.sendEmptyMessage(BEGIN_TO_REMIND_TIME);
				break;
			case GET_REST_CANCLE_MSG:
				if (mDialog_onLine != null) {
					mDialog_onLine = null;
				}
				finish();
				break;
			// Favorites list reply. Keeps the images of the favorites whose ids were collected
			// during this session, and finish returns them. For example, with session ids [12] and
			// favorites 12 and 40, only 12's image is kept.
			case 3: // 收藏列表
				 
	            if (msg.arg1 == 0) 
	            {
	            	getMovieList = (MyFavoriteList)msg.obj;
	            	if(getMovieList != null)
	            	{
	            		System.out.println("日志：获取收藏列表成功");
	                	getCollectLists = getMovieList.getList();
	                	
	                	
	                	if(getCollectLists != null)
	                	{
	                		if(mCollectVidList != null){
	                			if(myCloectLsit != null){
	                				myCloectLsit.clear();
	                				myCloectLsit = null;
	                			}
		                		myCloectLsit =  new ArrayList<String>();
		                		for(int index = 0; index < getCollectLists.size(); index++){
		                			for(int j=0;j<mCollectVidList.size();j++){
		                				if(mCollectVidList.get(j)==getCollectLists.get(index).getId()){
		                					myCloectLsit.add(getCollectLists.get(index).getImg());
		                				}
		                			}
		                		}
	                		}
	                	}
	                	                
	                }else
	                {
	                	if(!isFinishing()){
	                		Toast.makeText(SyreRioOnLinePlayerActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
	                	}
	                }
	            }
	            break;   	
		// Collect toggle reply. arg2 holds the collect value that was sent, so 1 means the item
		// was removed. On success the favorites list is fetched again so the returned images stay
		// current.
		case 5: // 收藏/取消收藏
			if (msg.arg1 == 0)
			{

				if(msg.arg2 == 1){
					Toast.makeText(mContext, "取消收藏成功",Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, "收藏成功",Toast.LENGTH_LONG).show();
				}
				
				getCollectList();
						
				System.out.println("日志：收藏处理成功");
						
			}else{
				Log.e(TAG, "收藏失败");
				System.out.println("日志：收藏失败");
			}
			break;
	        // formatServerTime must run first: it sets the server date and lets DbInit refresh
	        // isSaveProgramListdb, which then decides between fetching the list and playing the
	        // cache. Only the first channel is used.
	        case GET_ALL_CHANNELS_REQUEST:
	        	if (msg.arg1 == 0)
				{
					Log.d(TAG, "获取线上所有频道数据成功");
					OnLineAllChannelsList channelsList = (OnLineAllChannelsList)msg.obj;
					mServerTime = channelsList.getServerTime();
					formatServerTime(mServerTime);
					List<ChannelItem> channelItems = channelsList.getChannel();
					if (channelItems != null && channelItems.size() > 0) 
					{
						mChannelId = channelItems.get(0).getId();
						mOnline_mark.setDefaultImageResId(R.drawable.online_mark);
						mOnline_mark.setImageUrl(channelItems.get(0).getPicture(), mImageLoader);
						if(!isSaveProgramListdb)
						{
							getChannelIdProgram();
						}else 
						{
							mHandler.sendEmptyMessage(CHOOSE_STYLE_TO_ONLINE_PLAY);
						}
						
					}
				}else 
				{
					Log.e(TAG, "获取线上所有频道数据失败");
				}
				break;
			// A zero program count ends loading with a toast. Otherwise the first list supplies
			// the entries and the rest period in minutes, converted here to seconds.
			case GET_CHANNEL_ID_PROGRAM:
				if(msg.arg1 == 0)
				{
					Log.d(TAG, "根据直播频道id获取该频道下当天的节目单成功");
					TodayOnLineProgram lineProgram = (TodayOnLineProgram)msg.obj;
			        if(lineProgram.getNum() == 0)
			        {
			        	Toast.makeText(mContext, "今天没有要直播的节目,请您看看其他动画", Toast.LENGTH_LONG).show();
			        	return;
			        }
					mProgramListList = lineProgram.getProgramList();
					
					if (mProgramListList.size() != 0) 
					{
						mProgramListList.get(0).getPlayTime();
						mProgramListList.get(0).getAdNum();
						
						mRemindTime = mProgramListList.get(0).getRemindTime();
						mRemindTime *= 60;//分钟转换成秒
						mRebortRemindTime = mRemindTime;
						mProgramListList.get(0).getVideoNum();
						mProgramListList.get(0).getTimelen();
						mProgramsListResult = mProgramListList.get(0).getPrograms();
						mProgramListdb = new ProgramList();
						mProgramsdb = new Programs();
						
						if(mProgramListList != null && mProgramListList.size() > 0)
						{
							// Writes every program list and entry on a background thread, copying
							// each into one reused entity per table, and sets the cache flag last.
							// Playback starts at once below without waiting for the write.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									for(int i = 0; i < mProgramListList.size(); i++)
									{
										mProgramListdb.setAdNum(mProgramListList.get(i).getAdNum());
										mProgramListdb.setChannelId(mProgramListList.get(i).getChannelId());
										mProgramListdb.setId(mProgramListList.get(i).getId());
										mProgramListdb.setName(mProgramListList.get(i).getName());
										mProgramListdb.setPlayTime(mProgramListList.get(i).getPlayTime());
										mProgramListdb.setRemindTime(mProgramListList.get(i).getRemindTime());
										mProgramListdb.setTimelen(mProgramListList.get(i).getTimelen());
										mProgramListdb.setVideoNum(mProgramListList.get(i).getVideoNum());
										
										try {
											mDb.save(mProgramListdb);
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
									
									if(mProgramsListResult != null && mProgramsListResult.size() > 0)
									{
										for(int i = 0; i < mProgramsListResult.size(); i++)
										{
											mProgramsdb.setCharacterId(mProgramsListResult.get(i).getCharacterId());
											mProgramsdb.setId(mProgramsListResult.get(i).getId());
											mProgramsdb.setIdx(mProgramsListResult.get(i).getIdx());
											mProgramsdb.setProgramId(mProgramsListResult.get(i).getProgramId());
											mProgramsdb.setProgramIdx(mProgramsListResult.get(i).getProgramIdx());
											mProgramsdb.setProgramListId(mProgramsListResult.get(i).getProgramListId());
											mProgramsdb.setProgramName(mProgramsListResult.get(i).getProgramName());
											mProgramsdb.setPlayUrl(mProgramsListResult.get(i).getPlayUrl());
											mProgramsdb.setType(mProgramsListResult.get(i).getType());
											 mProgramsdb.setCharacterName( mProgramsListResult.get(i).getCharacterName());
											 mProgramsdb.setCharacterPicture( mProgramsListResult.get(i).getCharacterPicture());
											 mProgramsdb.setStartTime( mProgramsListResult.get(i).getStartTime());
											 mProgramsdb.setTimelen( mProgramsListResult.get(i).getTimelen());
											 mProgramsdb.setCollect( mProgramsListResult.get(i).getCollect());
											 
											 try {
												mDb.save(mProgramsdb);
											} catch (DbException e) {
												e.printStackTrace();
											}
											
										}
									}
									
									editor.putBoolean("isSaveProgramListdb", true);
									editor.commit();
									
								}
							}).start();
							
						} 
					
						mHandler.sendEmptyMessage(CHOOSE_STYLE_TO_ONLINE_PLAY);
					}
				}else {
					Log.d(TAG, "根据直播频道id获取该频道下当天的节目单失败");
				}
				
				break;
			
			// Reached at server midnight: stops the old day task and reloads channels, favorites
			// and the ad cache.
			case REPEAT_GET_ALL_INFOS:
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				getAllInfos();
				break;

			// Polls once a second until the video is playing with a position above zero, then
			// stops.
			case MSG_START_LOADTIME:
				// 轮询直到视频真正开始播放
				long currentPosition = mVideoView.getCurrentPosition();
				if (mVideoView != null && mVideoView.isPlaying() && currentPosition > 0) {
					mHandler.removeMessages(MSG_START_LOADTIME);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_START_LOADTIME, 1000);
				}
				break;
			default:
				break;
			}
		};

		/**
		 * 格式化服务器时间
		 * 
		 * @param serverTime
		 */
		private void formatServerTime(long serverTime) {

			Date date = new Date(serverTime);
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
			mServeVideoingTime = df.format(date);
			System.out.println("日志：服务器当前时间值：" + mServeVideoingTime);

			mServeVideoingTimeMs = spitServerTime(mServeVideoingTime);

			mServeBetweenTime = getBetweenTime(mServeVideoingTime);
			Log.d(TAG, "服务器当前时间：" + mServeVideoingTimeMs);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			mServeCurrentYMD = sdf.format(date);
			DbInit();
			MangerADvideo();

			timer = new Timer();
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			mTimerTask = new DayTimerTask();
			timer.schedule(mTimerTask, 1000, 1 * 1000);
		}
	};
	/**
	 * On first play, seeks so that the remaining time matches the schedule. For example, duration
	 * 1200000 ms and mSeekTime 700 seek to 500000 ms. Buffer time is measured from
	 * mstatplayerstarttime.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			mPlayerLiveStat.start(mProgramId, mProgramIdx);
			mHandler.sendEmptyMessageDelayed(MSG_START_LOADTIME, 1500);
			mMediaPlayer = getMediaPlayer();
			if(null != mHandler)
			{
				mHandler.sendEmptyMessage(START_LOAD_DIMSS);
			 	mHandler.sendEmptyMessage(MEDIA_PLAYER_INFO);
			}
			
			if (mVideoView != null && isFirstPlay) 
			{
				mVideoView.seekTo((int)(mVideoView.getDuration()-mSeekTime*1000));
			}
			
			//获取缓冲时间
			long buffertime = System.currentTimeMillis() - mstatplayerstarttime ;
			//统计缓冲时间
			mPlayerLiveStat.calculateOnPreBufferTime(buffertime);
			Log.i(STAT_TAG,"buffertime = 秒 " + buffertime);
			isCalculateBufferTime = true;
			
		}
	};
	
	private  boolean isCalculateBufferTime = false;
	
	/**
	 * Advances to the next entry unless the last one finished. Episodes also ask for the list
	 * selection to follow. A running rest countdown is paused and its remaining seconds saved in
	 * lastCompletionTime. The statistics clock restarts for the next entry.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
			@Override
		public void onCompletion(MediaPlayer mp) 
			{
						if (!isLastflag) 
				    	{
				    			if(mType == 1)
				    			{
				    				mShouldChangeSelection = true;
				    			}
				    			
				    			if (!isFirstPlay) 
				    			{
				    				mHandler.sendEmptyMessage(START_LOAD_SHOW);	//弹出加载界面后继续播放下一集
								}
				    			if (mHandler.hasMessages(BEGIN_TO_REMIND_TIME)) {
									isCompletion = true;
									lastCompletionTime = mRemindTime;
									mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
								}
				    			mHandler.sendEmptyMessage(HIDDEN_MARK_AND_NOTICES);
				    			mPlayerLiveStat.stop();
				    			isCalculateBufferTime = false;
				    			mstatplayerstarttime = System.currentTimeMillis() ;
				    			Log.i(STAT_TAG,"mstatplayerstarttime = 秒 "  + mstatplayerstarttime/1000);
					    		
				    			isFirstPlay = false;
				    			mHandler.sendEmptyMessage(CHOOSE_STYLE_TO_ONLINE_PLAY);
				    	}
				    	else 
				    	{	//最后一个节目出完播放（停止）
				    		Toast.makeText(mContext, "抱歉今天的直播节目已经结束，请看看其他频道节目", Toast.LENGTH_LONG).show();
						}
				}
	};

	/**
	 * Records error code 1 for the live statistics and returns false, so the error is not reported
	 * as handled.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener(){
		
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mPlayerLiveStat.setError(1);
			return false;
		}
	}; 
	/**
	 * Center or Enter opens the program list with the current entry selected. Any key press
	 * restarts the rest countdown from its full length. The key is never consumed.
	 */
	private View.OnKeyListener mVitamioViewOnKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
			if((keyCode ==KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_ENTER )&& event.getAction()==KeyEvent.ACTION_DOWN)
			{
				// 让播放列表获取焦点
				setListSelection();
				
				mOnline_video_list_layout.setVisibility(View.VISIBLE);
				mOnline_list_down_rl.setVisibility(View.VISIBLE);
				mOnline_video_list.requestFocus();
			}
			if(event.getAction()==KeyEvent.ACTION_DOWN)
	   		{
	   			if(mHandler.hasMessages(BEGIN_TO_REMIND_TIME))
	   			{
	   				mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
	   			}
	   			mRemindTime = mRebortRemindTime; 
	   			Log.d(TAG, "GET_REST_OK_MSG: mRebortRemindTime="+mRebortRemindTime);
	   			mHandler.sendEmptyMessage(BEGIN_TO_REMIND_TIME);
	   		}
			return false;
		}
	};
	
	/**
	 * Shows the hint popup the first time the list gains focus while visible, at a scaled (480,
	 * 120) design position. The global flag keeps it from showing again.
	 */
	private View.OnFocusChangeListener mList_OnFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) 
		{
			if (hasFocus && mPw != null) {
				if (Globals.FRIST_SHOW_POOWIND) {
					if (mOnline_video_list_layout.getVisibility() == View.VISIBLE) {
						mPw.showAtLocation(v, Gravity.NO_GRAVITY,(int) (480 * mFScale), (int) (120 * mFScale));
						Globals.FRIST_SHOW_POOWIND = false;
					}
				}
			}
		}
	};
	
	/**
	 * Back hides the list and popup and returns focus to the video, and it is the only key
	 * consumed. Every key press also restarts the rest countdown.
	 */
	private View.OnKeyListener mOnline_video_OnKeyListener = new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			boolean consumed = false;
			
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(event.getAction()==KeyEvent.ACTION_DOWN)
				{
					mPw.dismiss();
					mOnline_video_list_layout.setVisibility(View.GONE);
					mOnline_list_down_rl.setVisibility(View.GONE);
					mVideoView.requestFocus();
					System.out.println("日志：mOnline_video_list退出监听。。。。");
				}
				
				consumed = true;
			}
			if(event.getAction()==KeyEvent.ACTION_DOWN)
	   		{
	   			if(mHandler.hasMessages(BEGIN_TO_REMIND_TIME))
	   			{
	   				mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
	   			}
	   			mRemindTime = mRebortRemindTime; 
	   			Log.d(TAG, "GET_REST_OK_MSG: mRebortRemindTime="+mRebortRemindTime);
	   			mHandler.sendEmptyMessage(BEGIN_TO_REMIND_TIME);
	   		}
			return consumed;
		}
		
	};
	
	/**
	 * For a logged-in user, toggles the favorite on the clicked row. It records the new value in
	 * the session id list and in mp, sends statistics and the request, flips the flag on all rows
	 * with that video id, and then refreshes the list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			System.out.println("点击 position：" +position);
			
			
				if(Globals.syreRioUserId >0){
					int collect = mProgramNamesList.get(position).getCollect();
					
					long vid = mProgramNamesList.get(position).getVid();
					
					if(collect != 1)
					{
						addToCollectVidList(vid);
						mp.put(vid, 1);
					}else 
					{
						removeCollectVidFromList(vid);
						mp.put(vid, 0);
					}
					
					sendCollectionStatistics(collect != 1, vid);
					sendCollectRequest(vid,collect);
					
					for(int i = 0; i < mProgramNamesList.size(); i ++)
					{
						if(mProgramNamesList.get(i).getVid() == vid)
						{
							mProgramNamesList.get(i).setCollect(collect==1?0:1);
						}
					}
					mHandler.sendEmptyMessage(REFRESH_LIST_VIEW);
				}else{
					Log.w(TAG, "未登录，自动注册之后应该不会走这里.");
				}

				
				 
				if(mPw != null)
				{
					if(mPw.isShowing())
					{
						Globals.FRIST_SHOW_POOWIND = false;
						mPw.dismiss();
					}
				}
			
		}
	};
	/**
	 * Set on episode completion and consumed by the next REFRESH_LIST_VIEW.
	 */
	private boolean mShouldChangeSelection = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers for connectivity changes before the layout loads; onDestroy unregisters the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		super.registerReceiver(receiver, filter);
		
		super.setContentView(R.layout.activity_onlineplayer);

		// init must run before getAllInfos, because the replies handled in mHandler use the views
		// and listeners it sets up.
		sendOpenStatistics();
		init();
		getAllInfos();
		initPlayerLiveStat();
	}

	/**
	 * Loads the character picture into the marquee icon through the shared Volley image loader and
	 * ignores errors. Volley may call onResponse first with a container whose bitmap is still
	 * null.
	 */
	protected void getNoticesImage(String characterPicture) {
		mImageLoader.get(characterPicture, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response != null) {
					Log.d("onResponse", "bitmap ready!!!");
					Bitmap icon = response.getBitmap();
					mNotice_movie_info.setIcon(icon);
				}
			}
		});
	}
	
	
	
	/**
	 * 初始化直播统计
	 */
	private void initPlayerLiveStat() {
		mPlayerLiveStat = new SyrerioPlayerLiveStatistics(mContext);
		mstatplayerstarttime = System.currentTimeMillis() ;
	}
	
	
	/** 
	 * 获取节目列表的收藏状态
	 */
	 protected void getListCollectStatle(String collectList,int single) {
		VolleyGsonRequest request = new VolleyGsonRequest(mContext,
                SyrerioKidsUrls.getCollectListStatle(collectList),
                CollectStatusList.class, mHandler, GET_ALL_PROGRAM_LIST_COLLECT_STATE,single);
	}
	 
	/**
	 * True when the server second lies in the inclusive window from the start time to the end
	 * second. For example, start 36000 and end 37200 match at 37200 too, so a boundary second goes
	 * to the earlier entry.
	 */
	protected boolean comparetoPlay(String startTime,Long timelen)
	{
		long temp = spitServerTime(startTime);
		
		if(mServeVideoingTimeMs >= temp && mServeVideoingTimeMs <= timelen)
		{
			return true;
		}else 
		{
			return false;
		}
	}

	@Override
	public void finish() {
		// Session collect changes must be written before the database is closed on the next line.
		exitSaveDb();
		if(mDb != null){
			mDb.close();
		}
		
		// Returns the images of favorites collected this session with result code 1.
		Intent data = new Intent("com.syrerio.tv.kids.SYRERIO_KIDS_TV_BROADCAST_RESULT_INTENT_ACTION");
		data.putStringArrayListExtra("SyrerioKidsTVBroadcastCollectionList", myCloectLsit);
		setResult(1, data);
		if(null != mPlayerLiveStat)
		{
			// If the player was never prepared, the time since the last start is still reported as
			// pre-buffer time.
			if(!isCalculateBufferTime)
			{
				long number = System.currentTimeMillis() - mstatplayerstarttime ;
				mPlayerLiveStat.calculateOnPreBufferTime(number);
			}
			mPlayerLiveStat.stop();
		}
		
		super.finish();
		
		Log.d(TAG, "finish: list size=" + myCloectLsit.size() + ", data=" + data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver and stops the day task, then removes the self-rescheduling
		// message chains so they stop after the activity is destroyed.
		if (receiver!=null) {
			super.unregisterReceiver(receiver);
		}
		if(null != mTimerTask)
		{
			mTimerTask.cancel();
		}
		
		super.onDestroy();
		if(null != mHandler)
		{
			mHandler.removeMessages(BEGIN_TO_COUNTDOWN);
			mHandler.removeMessages(BEGIN_TO_REMIND_TIME);
			mHandler.removeMessages(MSG_START_LOADTIME);
		}
		
		mPlayerLiveStat = null;
	}
	/**
	 * Attaches a buffering listener to the player taken from the video view. Buffering start shows
	 * the spinner and notes the time. Buffering end hides the spinner, resumes playback, and
	 * records one buffer event and its duration. The listener returns true for every info code.
	 */
	protected void managerMediaPlayer() {
		if(null == mMediaPlayer)
		{
			mMediaPlayer = getMediaPlayer();
		}
		if(null != mMediaPlayer)
		{
			mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				
				private long startInfotime = 0;

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) 
				{
					switch (what) 
					{
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						System.out.println("日志：缓冲开始.....");
						mHandler.sendEmptyMessage(PLAYING_BUFFER_LOAD_SHOW);
						startInfotime = System.currentTimeMillis() ;
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						System.out.println("日志：缓冲结束.....");
						mHandler.sendEmptyMessage(PLAYING_BUFFER_LOAD_DIMSS);
						if(null != mVideoView)
						{
							mVideoView.start();
						}
						mPlayerLiveStat.calculateOnBuffercount(1);
						mPlayerLiveStat.calculateOnBuffertime(System.currentTimeMillis() - startInfotime);
						startInfotime = 0;
						break;
					default:
						break;
					}
					return true;
				}

				
			});
		}
	}

	/**
	 * Finds the views, wires the player listeners, and sizes the overlays from 1920-wide design
	 * values through mFScale.
	 */
	private void init() 
	{
		mContext = this;
		BitmapLruCache temp = new BitmapLruCache();
		mVideoView = (SyrerioVideoView)findViewById(R.id.lekanvideo_view);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setFocusableInTouchMode(true);
		mOnline_video_list = (ListView)findViewById(R.id.online_video_list);

		RelativeLayout.LayoutParams mOnline_video_list_params = (RelativeLayout.LayoutParams)mOnline_video_list.getLayoutParams();
		mOnline_video_list.setLayoutParams(mOnline_video_list_params);
		
		mOnline_video_list_layout = (RelativeLayout)findViewById(R.id.online_video_list_layout);
		RelativeLayout.LayoutParams mOnline_video_list_layout_params = (RelativeLayout.LayoutParams)mOnline_video_list_layout.getLayoutParams();
		mOnline_video_list_layout_params.width = (int)(480*mFScale);
		mOnline_video_list_layout.setLayoutParams(mOnline_video_list_layout_params);
		
		mOnline_list_down_rl = (RelativeLayout)findViewById(R.id.online_list_down_rl);
		RelativeLayout.LayoutParams mOnline_list_down_rlParams = (RelativeLayout.LayoutParams)mOnline_list_down_rl.getLayoutParams();
		mOnline_list_down_rlParams.width = (int)(480*mFScale);
		mOnline_list_down_rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mOnline_list_down_rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mOnline_list_down_rl.setLayoutParams(mOnline_list_down_rlParams);
		
		mOnline_mark = (NetworkImageView)findViewById(R.id.online_mark);
		RelativeLayout.LayoutParams mOnline_markParams = (RelativeLayout.LayoutParams)mOnline_mark.getLayoutParams();
		mOnline_markParams.width = (int)(296*mFScale);
		mOnline_markParams.height = (int)(66*mFScale);
		mOnline_mark.setLayoutParams(mOnline_markParams);
		
		mNextvideo_info_rl = (LinearLayout)findViewById(R.id.nextvideo_info_rl);
		RelativeLayout.LayoutParams mNextvideo_info_rl_params = (RelativeLayout.LayoutParams)mNextvideo_info_rl.getLayoutParams();
		mNextvideo_info_rl_params.width = (int)(1072*mFScale);
		mNextvideo_info_rl_params.height = (int)(204*mFScale);
		mNextvideo_info_rl_params.setMargins((int)(200*mFScale), 0, 0, (int)(10*mFScale));
		mNextvideo_info_rl.setLayoutParams(mNextvideo_info_rl_params);
		
		
		mOnLineIv_progress = (ImageView)findViewById(R.id.online_iv_progress);
		mHorizontalAnim_progress = (AnimationDrawable) (mOnLineIv_progress).getDrawable();
		mOnline_rl_loading = (RelativeLayout)findViewById(R.id.online_rl_loading);
		mHorizontalAnim_progress.setOneShot(false);
		Utils.setAnimation(mHorizontalAnim_progress);
		// Screens wider than 820 pixels get a fixed 27-pixel top margin on the loading image,
		// which is not scaled.
		if(Globals.WIDTH > 820){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mOnLineIv_progress.getLayoutParams();
			layoutParams.topMargin = 27;
			mOnLineIv_progress.setLayoutParams(layoutParams);
		}
		mOnLineTv_progressbar = (ImageView)findViewById(R.id.online_iv_progressbar);
		mRoundAnim_progresssBar = (AnimationDrawable) (mOnLineTv_progressbar).getDrawable();
		
		mNotice_movie_info = (MarqueeTextSurfaceView)findViewById(R.id.notice_movie_info);
		// When the marquee reports it is no longer visible, the whole notice area is hidden.
		mNotice_movie_info.setMarqueeTextEndLister(new MarqueeTextSurfaceView.MarqueeTextEndLister() {
			@Override
			public void setMarqueeTextVisible(boolean isVisable) {
				if (!isVisable) {
					mHandler.sendEmptyMessage(HIDDEN_MARK_AND_NOTICES);
				}
			}
		});
		mImageLoader = VolleyManager.getInstance(this).getImageLoader();
		mRequestQueue = VolleyManager.getInstance(this).getRequestQueue();
		
		
		mOnLine_map = new TreeMap<Integer, Boolean>();
		mp = new TreeMap<Long, Integer>();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View prView = inflater.inflate(R.layout.online_popupwindow, null); 
		// The hint popup is 236 by 202 design pixels, and its background drawable lets touches
		// outside close it.
		mPw = new PopupWindow(prView, (int)(236*mFScale),(int)(202*mFScale));
		Drawable dr = getResources().getDrawable(R.drawable.list_bg_click);
		mPw.setBackgroundDrawable(dr);
    	mPw.setOutsideTouchable(true);
    	
    	mProgramNamesList = new ArrayList<ProgramName>();
    	myCloectLsit  = new ArrayList<String>();
    	
    	viewListener();
	}
	
	private void viewListener() 
	{
		mVideoView.setOnKeyListener(mVitamioViewOnKeyListener);
		mOnline_video_list.setOnFocusChangeListener(mList_OnFocusChangeListener);
		mOnline_video_list.setOnKeyListener(mOnline_video_OnKeyListener);
		mOnline_video_list.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Opens the local database. Without a cached day, it makes sure the three tables exist.
	 * Otherwise it compares the cached list's play date with the server date; on a mismatch, it
	 * deletes the lists and entries (ad rows stay) and clears the cache flag. It depends on
	 * mServeCurrentYMD being set first.
	 */
	private void DbInit() {
		System.out.println("日志： 进入数据库更新数据库");
		 sp = SyreRioOnLinePlayerActivity.this.getSharedPreferences("lekanshare", MODE_PRIVATE);
		 editor = sp.edit();
		 isSaveProgramListdb = sp.getBoolean("isSaveProgramListdb", false);
		 DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
		 config.setDbName("SyreRioOnlineDataBase");
		 config.setDbVersion(1);
		
		
		 if(!isSaveProgramListdb)
		 {
			 mDb = DbUtils.create(config);
			 editor.putBoolean("isExitSyreRioDB", true);
			 editor.commit();

			
			try {
				
				mDb.createTableIfNotExist(ProgramList.class);
				mDb.createTableIfNotExist(Programs.class);
				mDb.createTableIfNotExist(OnLineAdVideo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			
		 }else 
		 {
			
			mDb = DbUtils.create(config);

			
			try {
				// An empty list table leaves isNewData at its previous value.
				if(mDb.findAll(ProgramList.class).size()==0)
				{
					
				}else
				{
					String ProgramsDate = mDb.findAll(ProgramList.class).get(0).getPlayTime();
					System.out.println("日志：节目单日期" + ProgramsDate + ",目前日期" + mServeCurrentYMD);
					System.out.println("日志：第一次检查日期");
					isNewData = ProgramsDate.equals(mServeCurrentYMD);
					if(isNewData)
					{
						System.out.println("日志：是当天的节目单,无需更新");
					}else 
					{
						System.out.println("日志：不是当天的日期，需要更新节目单");
						isNewData  = false;
					}
					
					if(!isNewData)
					{
						try {
							System.out.println("日志：删除数据库操作。。。。。。。。。");
							mDb.deleteAll(ProgramList.class);
							mDb.deleteAll(Programs.class);
							isSaveProgramListdb = false;
							editor.putBoolean("isSaveProgramListdb", false);
							System.out.println( "日志：设置isSaveProgramListdb为false");
							editor.commit();
							
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (DbException e) 
			{
				e.printStackTrace();
			}
			
		 }
		
	}

	/**
	 * Ads are cached on the SD card by name. A cached ad plays from the file and refreshes the
	 * lastTime of its stored ad row. An uncached ad streams and is downloaded for next time. Only
	 * episodes start the rest countdown.
	 */
	private void playOnLine(String playUrl,String videoName) 
	{
		// The Javadoc above covers the ad branch. Episodes show the notice area and rebuild the
		// list rows. Every path then starts playback, hides the loading overlay, and starts the
		// next-entry countdown unless this is the last entry.
		if(isNoProgram)//无节目播放
		{
			Toast.makeText(mContext, "暂无节目播出", Toast.LENGTH_LONG).show();
		}else 		//有节目播放
		{
		    if (mVideoView != null) 
		    {
				if (mType == 2) {
					// Cache membership is by exact file name without the extension, as listed by
					// GetVideoFileName.
					if (GetVideoFileName(SDCardUtils.getSDCardPath() + "syrerioADcache/").contains(videoName)) {
						mVideoView.setVideoPath(SDCardUtils.getSDCardPath() + "syrerioADcache/" + videoName + ".mp4");
						mOnLineADdb = new OnLineAdVideo();
						mOnLineADdb.setLastTime(System.currentTimeMillis());
						mOnLineADdb.setName(videoName);
						try 
						{
							List<OnLineAdVideo> online_list_db = mDb.findAll(OnLineAdVideo.class);
							if (online_list_db !=null && online_list_db.size() > 0) 
							{
									for(OnLineAdVideo c:online_list_db){
										if(c.getName().equals(videoName))
										{
										 
										}
										
										long temp = System.currentTimeMillis();
										if(c.getName().equals(videoName))
										{
											c.setLastTime(temp);
										}
									}
								}
							// Stores the refreshed lastTime so MangerADvideo keeps this ad for
							// another three days.
							mDb.updateAll(online_list_db, "lastTime");
							
						} 
						catch (DbException e) 
						{
							e.printStackTrace();
						}
						System.out.println("日志：播的是从广告缓存中取数据。。。。。。");
						Log.d(TAG, "从广告缓存中取数据.....");
					}
					else {
						 
						System.out.println("日志：播的是取网络的广告数据。。。。。。");
						mVideoView.setVideoPath(playUrl);
						downLoadAdVideo(playUrl,videoName);
					}
					System.out.println("日志：直播广告地址：" +playUrl);
				}else if (mType == 1) 
				{
					mNextvideo_info_rl.setVisibility(View.VISIBLE);
					mNotice_movie_info.setVisibility(View.VISIBLE);
					mVideoView.setVideoPath(playUrl);
					System.out.println("日志：直播正片地址：" +playUrl);
					mHandler.sendEmptyMessage(UPDATA_NATIVE_COLLECT);
				}
				 
				mOnline_mark.setVisibility(View.VISIBLE); //直播标识显示
				
				
				
				mVideoView.start();
				mVideoView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(START_LOAD_DIMSS);	// 停止 转菊花

				// Only episodes start the rest countdown; after a completion, it resumes from the
				// saved seconds.
				if (mType != 2) {
					if (mType == 1) { // 正片
						
						if(isCompletion)
						{ 
							mRemindTime = lastCompletionTime;
							System.out.println("日志：开始计时：播完上一集之后的计时。。。。" + mRemindTime);
						}
						mHandler.sendEmptyMessage(BEGIN_TO_REMIND_TIME);
					}
				}
				
				if (mHandler != null) {
					if (!isLastflag && !isNoProgram) // 播放还未结束
					{
						mHandler.sendEmptyMessage(BEGIN_TO_COUNTDOWN);	//判断是否播放结束，播放下一集
					}
					
					// At first play with 20 seconds or less left in the window, the notices are
					// hidden at once rather than shown for a moment.
					if (isNoProgram || (isFirstPlay && mSeekTime <= 20)) 
					{
						mHandler.sendEmptyMessage(HIDDEN_MARK_AND_NOTICES);
					}
				}
					
		   }
		}
		
	}
	
	/**
	 * Requests all channels; the reply is handled as GET_ALL_CHANNELS_REQUEST, which starts the
	 * whole load.
	 */
	private void startOnLineData() 
	{
		VolleyGsonRequest request = new VolleyGsonRequest(this,
				SyrerioKidsUrls.getAllChannelsInfos(),
				OnLineAllChannelsList.class, mHandler, GET_ALL_CHANNELS_REQUEST);
		System.out.println("日志：所有频道url:" + SyrerioKidsUrls.getAllChannelsInfos());
	}
	/**
	 * Requests today's programs for mChannelId, which must already be set from the channel reply.
	 */
	private void getChannelIdProgram() 
	{
		VolleyGsonRequest request = new VolleyGsonRequest(this,
				SyrerioKidsUrls.getChannelIdProgram(mChannelId),
				TodayOnLineProgram.class, mHandler, GET_CHANNEL_ID_PROGRAM);
		System.out.println("日志：根据直播频道id获取该频道下当天的节目单url:" + SyrerioKidsUrls.getChannelIdProgram(mChannelId));
	}
	
	/**
	 * Builds the episode detail query from the program id, episode number, user id and cookie. The
	 * string reply is turned back into UTF-8 bytes for processMovieData, and failures are only
	 * logged.
	 */
	protected void startGetMovieData() 
    {
		String videoUrl = Globals.URL_QUERYVIDEO+"?videoId="+mProgramId+"&videoType="+ 1+"&idx="+mProgramIdx+"&mutiaudio=0&did=14&site=5&userId="+Globals.syreRioUserId+"&s="+2+"&kick=true"+Globals.COOKIE+
    			"&from="+"live";
		System.out.println("日志：剧集详情"+videoUrl);
		
		RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT,
				1, 1.0f);  
		
		StringRequest videoStringRequest = new StringRequest(videoUrl,
        		new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						InputStream is;
						try {
							is = new ByteArrayInputStream(response.getBytes("utf-8"));
							processMovieData(is);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}, 
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	Log.e(TAG, "解析数据失败"+error);
		            	System.out.println("日志：解析数据失败"+error);
		            }
		        });
		
		videoStringRequest.setRetryPolicy(retryPolicy);
		mRequestQueue.add(videoStringRequest);
    }
	
	/**
	 * Copies the parsed fields and picks the low-quality m3u8 by audio mode. After both branches,
	 * mode 2 uses the "en/" folder with m3u8_en_low, and every other mode uses "cn/" with
	 * m3u8_cn_low. For example, videoPath "P/" in mode 2 with m3u8_en_low "a.m3u8" plays
	 * "P/en/video.ssm/a.m3u8".
	 */
	protected void processMovieData(InputStream is) 
	{
		movieData = MovieData.processMovieData(is);
		if (movieData!=null) {
			
			mMv_data = new MovieData();
	        mMv_data.videoName = movieData.videoName;
	        mMv_data.videoPath = movieData.videoPath;
	        mMv_data.mutiaudio = movieData.mutiaudio;
	        mMv_data.cn_low = movieData.cn_low;
	        mMv_data.cn_high = movieData.cn_high;
	        mMv_data.en_low = movieData.en_low;
	        mMv_data.en_high = movieData.en_high;
	        
	        mMv_data.m3u8_cn_low = movieData.m3u8_cn_low;
	        mMv_data.m3u8_cn_high = movieData.m3u8_cn_high;
	        mMv_data.m3u8_en_low = movieData.m3u8_en_low;
	        mMv_data.m3u8_en_high = movieData.m3u8_en_high;
	        mMv_data.nextVideoId = movieData.nextVideoId;
	        mMv_data.androidVideoPath = movieData.androidVideoPath;
	        
	        if(mMv_data.mutiaudio==1)
	        {
	        	mFile = mMv_data.videoPath + "en/video.ssm/"+mMv_data.m3u8_en_low;
	           	mMv_data.mv_low = mMv_data.m3u8_en_low;
	        }
	        else if(mMv_data.mutiaudio==2)
	        {
	        	mFile = mMv_data.videoPath + "cn/video.ssm/"+mMv_data.m3u8_cn_low;
	        	mMv_data.mv_low = mMv_data.m3u8_cn_low;
	        }
	        
	        if(mMv_data.mutiaudio==1){
	    		mMv_data.videoUrl = mMv_data.videoPath+"cn/";
	    		mMv_data.mv_high = mMv_data.cn_high;
	    		mMv_data.mv_low = mMv_data.m3u8_cn_low;
	    	}else if(mMv_data.mutiaudio==2){
	    		mMv_data.videoUrl = mMv_data.videoPath+"en/";
	    		mMv_data.mv_high = mMv_data.en_high;
	    		mMv_data.mv_low = mMv_data.m3u8_en_low;
	    	}else{
	    		mMv_data.videoUrl = mMv_data.videoPath+"cn/";
	    		mMv_data.mv_low = mMv_data.m3u8_cn_low;
	    	}
		}
		
		mMv_url_file = mMv_data.mv_low;
		// Status 100 plays the stream unless Globals.USER_STATUS is 3 or 4, in which case nothing
		// is played. Other statuses show a toast with the status minus 200.
		if (movieData.status==100) {
			if (Globals.USER_STATUS == 4||Globals.USER_STATUS==3) {//非会员
		        
				
				
			}else{
				mFile = mMv_data.videoUrl + "video.ssm/"+mMv_url_file;
				System.out.println("日志：地址："+mFile);
				playOnLine(mFile, mProgramName);
		    }
		}else {
			Toast.makeText(SyreRioOnLinePlayerActivity.this, "获取视频数据失败，videoID=" + mProgramId + ", idx=" + mProgramIdx
					+ ", status=" + (movieData.status - 200), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Converts "h:m:s", "m:s" or plain seconds into seconds, passing each part through
	 * Utils.switchInt first. For example, "01:02:03" gives 3723 and "20:05" gives 1205. Null gives
	 * 0, and parts after the third are ignored.
	 */
	private long spitServerTime(String sourceTime) 
	{
		if (sourceTime == null)
		{
			return 0;
		} 
		else 
		{
			int lastTime = 0;
			String[] sourceStrArray = sourceTime.split(":");
			if (sourceStrArray.length > 2) 
			{
				int hour = Integer.parseInt(Utils.switchInt(sourceStrArray[0]));
				int minutes = Integer.parseInt(Utils.switchInt(sourceStrArray[1]));
				int seconds = Integer.parseInt(Utils.switchInt(sourceStrArray[2]));
				
				lastTime = (hour * 3600) + (minutes * 60) + seconds;
			} 
			else if (sourceStrArray.length == 2) 
			{
				int minutes = Integer.parseInt(Utils.switchInt(sourceStrArray[0]));
				int seconds = Integer.parseInt(Utils.switchInt(sourceStrArray[1]));
				lastTime = (minutes * 60) + seconds;
			} 
			else if (sourceStrArray.length == 1) 
			{
				lastTime = Integer.parseInt(Utils.switchInt(sourceStrArray[0]));
			}
			return lastTime;
		}
	}
	
	/**
	 * Reads the video view's "mMediaPlayer" field by reflection. getDeclaredField searches only
	 * the runtime class itself, not its superclasses. Lookup or access errors are logged and yield
	 * null.
	 */
	protected MediaPlayer getMediaPlayer() {
		MediaPlayer mediaPlayer = null;
		try {
			if(null != mVideoView){
				Field field =  mVideoView.getClass().getDeclaredField("mMediaPlayer"); 
				if(null != field)
				{
					field.setAccessible(true);
					mediaPlayer = (MediaPlayer) field.get(mVideoView);
				}
			}
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "", e);
			mediaPlayer = null;
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "", e);
			mediaPlayer = null;
		} catch (IllegalAccessException e) {
			Log.e(TAG, "", e);
			mediaPlayer = null;
		}
		return mediaPlayer;
	}
	
	/**
	 * Downloads an uncached ad with resume support into a ".mp4.tmp" file and renames it to ".mp4"
	 * on success. A partial download therefore never counts as cached. The saved row's lastTime
	 * starts the ad's three-day lifetime.
	 */
	private void downLoadAdVideo(String path, final String videoName) { // 下载
		System.out.println("日志：下载。。。。。。");
		
		
		Vector<String>  vesList = GetVideoFileName(SDCardUtils.getSDCardPath() + "syrerioADcache/");
		if(vesList.contains(videoName))
		{
			System.out.println("日志：已经存在该文件，不必下载");
		}else 
		{
				HttpUtils http = new HttpUtils();
			    System.out.println("日志：SD卡目录"+ SDCardUtils.getSDCardPath());
				http.download(path, SDCardUtils.getSDCardPath() + "syrerioADcache/" + videoName
			+ ".mp4.tmp", true, true, new RequestCallBack<File>() { // 这里的true表示支持断点续传
					@Override
					public void onStart() {
						super.onStart();
						System.out.println("日志：开始下载");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
					    System.out.println("日志：下载成功：" + videoName);
					    responseInfo.result.renameTo(new File(SDCardUtils.getSDCardPath() + "syrerioADcache/" + videoName + ".mp4"));
						mOnLineADdb = new OnLineAdVideo();
						mOnLineADdb.setLastTime(System.currentTimeMillis());
						mOnLineADdb.setName(videoName);
						try 
						{
							mDb.save(mOnLineADdb);
						} catch (DbException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						System.out.println("日志：下载失败");
					}
			});	
			}
		
	}
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}
	
	/**
	 * Returns the names of the ".mp4" files in the folder, with the extension removed. A missing
	 * or unreadable folder gives an empty vector.
	 */
	public static Vector<String> GetVideoFileName(String fileAbsolutePath) {  
        Vector<String> vecFile = new Vector<String>();  
        File file = new File(fileAbsolutePath);  
        File[] subFile = file.listFiles();  
  
        if(subFile !=null){
        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {  
            // 判断是否为文件夹  
            if (!subFile[iFileLength].isDirectory()) {  
                String filename = subFile[iFileLength].getName();  
                // 判断是否为MP4结尾  
                if (filename.trim().toLowerCase().endsWith(".mp4")) {  
                    vecFile.add(filename.replace(".mp4", "").trim());  
                }  
            } else {
            	Log.d(TAG, "不存在该文件夹");  
            }  
        }  
	    }
       System.out.println("日志;vecFile打印" +vecFile);
       return vecFile;  
    } 
	
	/**
	 * Only when today's list is cached, removes ad files and rows not played within UPDATE_TIME.
	 * For example, an ad last played four days ago is 345600000 ms old, beyond 259200000, and is
	 * deleted. Walking backwards keeps indexes valid while rows are removed.
	 */
	private void MangerADvideo() 
	{
		Log.d(TAG, "自动管理后台广告视频数据");
		if(isSaveProgramListdb && isNewData)
		{
			
			try 
			{
				List<OnLineAdVideo> online_list_db = mDb.findAll(OnLineAdVideo.class);
				if (online_list_db != null && online_list_db.size() > 0) {
					for(int i = online_list_db.size() - 1; i >= 0; i--)
					{
						if(System.currentTimeMillis() - online_list_db.get(i).getLastTime()> UPDATE_TIME * 1000 )
						{
							
					
							deleteFiles(SDCardUtils.getSDCardPath() + "syrerioADcache/"+ online_list_db.get(i).getName() + ".mp4");
							mDb.delete(online_list_db.get(i));
							online_list_db.remove(online_list_db.get(i));
						}
					}
					mDb.updateAll(online_list_db, "lastTime");
				}
			} 
			catch (DbException e1) 
			{
				e1.printStackTrace();
			}
			
			
		}
		
	}
	
	/**
	 * Deletes the path only if it is an existing regular file and returns whether the delete
	 * succeeded.
	 */
	private boolean deleteFiles(String path)
	{
		boolean flag = false;
		File file = new File(path);
        // 路径为文件且不为空则进行删除  
        if (file.exists() && file.isFile()) {  
            flag = file.delete();  
        }
        return flag;
		
	}
	
	/**
	 * Runs on the Timer thread once a second, counting mServeBetweenTime down to server midnight.
	 * At zero it cancels the timer and posts to mHandler to stop playback, reset the schedule
	 * flags, and reload.
	 */
	class DayTimerTask extends TimerTask {

		@Override
		public void run() 
		{
			
			if (mServeBetweenTime >= 0) {
				mServeBetweenTime--;
				if (mServeBetweenTime == 0) { // 服务器一天，终于到头了
					timer.cancel();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mVideoView.isPlaying()) {
								if (mVideoView != null) {
									mVideoView.stopPlayback();
								}
							}
							cleanBeforData();
							mHandler.sendEmptyMessage(REPEAT_GET_ALL_INFOS);
						}
					});
				}
			}
			
		}
	}
	
	/**
	 * Resets the schedule flags, so the next schedule step picks its entry by server time again.
	 */
	public void cleanBeforData() {
		isNoProgram = false;
		isFirstPlay = true;
		isLastflag = false;
		isCompletion = false;
	}
	/**
	 * Sends the video's current collect value, which selects add or remove; the reply comes back
	 * as message code 5.
	 */
	protected void sendCollectRequest(long vid,int collect) {
		
		VolleyGsonRequest request = new VolleyGsonRequest(mContext,
                SyrerioKidsUrls.getCollectUrl(collect,vid),
                KidsCollection.class, mHandler, 5,collect);
	}


	/**
	 * Requests the favorites list; the reply is handled as message code 3.
	 */
	private void getCollectList() {
		VolleyGsonRequest request = new VolleyGsonRequest(mContext,
                SyrerioKidsUrls.getMovieList_history(3),
                MyFavoriteList.class, mHandler, 3);
	}

	/**
	 * Adds the id only if it is absent, so the list holds each id at most once.
	 */
	private void addToCollectVidList(long vid){
		boolean isVidAlreadyInList = false;
		if(mCollectVidList == null){
			mCollectVidList = new ArrayList<Long>();
		}
		for(int i=0;i<mCollectVidList.size();i++){
			if(vid==mCollectVidList.get(i)){
				isVidAlreadyInList = true;
				break;
			}
		}
		if(isVidAlreadyInList==false){
			mCollectVidList.add(vid);
		}
	}
	/**
	 * Removes the first matching id; a null list is left as it is.
	 */
	private void removeCollectVidFromList(long vid){
		if(mCollectVidList==null){
			
		}else{
			for(int i=0;i<mCollectVidList.size();i++){
				if(vid==mCollectVidList.get(i)){
					mCollectVidList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Selects the first row whose idx is at least the playing entry's idx, or row 0 if none is.
	 * For example, playing idx 7 with rows at idx 3, 5 and 8 selects row 2.
	 */
	private void setListSelection() {
		if (mOnline_video_list != null && mPrograms != null 
				&& mProgramNamesList != null) {
			int idx = mPrograms.getIdx();
			
			int position = 0;
			for (int i = 0; i < mProgramNamesList.size(); i++) {
				ProgramName item = mProgramNamesList.get(i);
				if (item != null && item.getIdx() >= idx) {
					position = i;
					break;
				}
			}
			Log.d(TAG, "setListSelection: position=" + position);
			mOnline_video_list.setSelectionFromTop(position, mOnline_video_list.getDividerHeight() + 1);
		}
	}
	/*******************************************统计*********************************************/
	
	private void sendOpenStatistics() {
		Utils.statistics("livepage",2, 0, 0, 0, 0, 0, 0L, 0L ,0,0,0,0);
	}
	/**
	 * Reports "collection" when the item is being added and "discollection" when it is being
	 * removed.
	 */
	private void sendCollectionStatistics(boolean collect, long vid)
	{
		String strTag = "discollection";
		if(collect)
		{
			strTag = "collection";
		}
	
		Utils.getClickTime();
		
		Utils.statistics(strTag, 1, 0, 0, 0, 0, 0, vid, 0 ,0,0,0,0);
	}
	
	/**
	 * Writes this session's collect changes into the cached episode rows before the database is closed.
	 * This happens only when today's list is cached.
	 */
	private void exitSaveDb()
	{
		
       if(isSaveProgramListdb && isNewData)
	   {
    	   
    	   if(mDb != null)
    	   {
    		   mProgramsdb = new Programs();
    		   // run() is called directly, so the update finishes on the calling thread before
    		   // finish closes the database.
    		   new Runnable() {
					@Override
					public void run() {
						
						try {
							List<Programs> programs_list_db = mDb.findAll(Programs.class);
							if(programs_list_db != null && programs_list_db.size() > 0)
							{
								// Sets the session value on every cached episode row with that
								// program id, then writes the collect column.
								for(Map.Entry<Long, Integer> entry: mp.entrySet())
								{
									for(int i =0; i < programs_list_db.size(); i ++)
									{
										if(programs_list_db.get(i).getType() == 1 && programs_list_db.get(i).getProgramId() == entry.getKey())
										{
											programs_list_db.get(i).setCollect(entry.getValue());
										}
									}
									mDb.updateAll(programs_list_db, "collect");
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						
					  }
				
				 }.run();
    	   }
    	   
	   }
	
	}
	
	/**
	 * Expects "HH:mm:ss" and returns 86400 minus the time of day in seconds. For example, 23:59:59
	 * gives 1.
	 */
	private long getBetweenTime(String time) {
		String[] spitTime = time.split(":");
		long fullTime = 86400; //24 * 3600
		long addTime = Long.parseLong(Utils.switchInt(spitTime[0])) * 3600 + Long.parseLong(Utils.switchInt(spitTime[1])) * 60 + Long.parseLong(Utils.switchInt(spitTime[2]));
		System.out.println("日志：时" + Long.parseLong(Utils.switchInt(spitTime[0])) * 3600);
		System.out.println("日志：分" +  Long.parseLong(Utils.switchInt(spitTime[1])) * 60);
		System.out.println("日志：秒" +  Long.parseLong(Utils.switchInt(spitTime[2])) );
		System.out.println("与服务器时间差："+ (fullTime - addTime));
		return fullTime - addTime;
		
	}
	
	/**
	 * Starts the channel request, which drives the rest of the load, together with the favorites
	 * request and the ad cache cleanup.
	 */
	private void getAllInfos() 
	{
		startOnLineData();
		getCollectList();
		MangerADvideo();
	}
	
	/**
	 * On a switch from connected to not connected, rechecks with Utils. If the network is still
	 * down, it opens the network error dialog with the code that finishes the activity and records
	 * error 2.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() { 

       @Override 
       public void onReceive(Context context, Intent intent) { 
             //判断网络连接代码 
             
           String action = intent.getAction();
             if(action.equalsIgnoreCase(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){ 
                 ConnectivityManager manager = (ConnectivityManager) SyreRioOnLinePlayerActivity.this. 
                             getSystemService(Context.CONNECTIVITY_SERVICE); 
                 NetworkInfo info = manager.getActiveNetworkInfo(); 
                 if (info != null && info.isAvailable()) { 
                	 mNetworkAvailable = true;
                 }else{
                	 if(mNetworkAvailable)
                	 {
                		 mNetworkAvailable = false;
                		 boolean availableNow = Utils.checkNetworkConnection(SyreRioOnLinePlayerActivity.this);
                		 if(!availableNow)
                		 {
                			 new Dialog_NetBug(SyreRioOnLinePlayerActivity.this,mHandler,GET_REST_CANCLE_MSG,true);
                			 mPlayerLiveStat.setError(2);
                		 }
                	 }
                 } 
             } 
       } 
   };
}
