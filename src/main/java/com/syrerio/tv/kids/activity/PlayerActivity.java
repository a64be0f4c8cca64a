/*
 * Plays one series episode full screen in a VideoView and drives pause, seeking, audio-language
 * switching, next episode and episode picking from a TV remote. startPlayMovie fetches the episode
 * list through getTvListThread, which answers handler with GET_DATA_SUCESS, and fetches the
 * episode data through GetMovieDataTask, whose processMovieData starts playMovie on the main
 * thread. Threads and listeners post message codes to handler, whose delayed messages also hide
 * panels after 10 s and refresh progress each second. updatePlayStatus samples playback every
 * second and reports every tenth sample, and jumpHandler applies the returned user status. Focus
 * moves by hand through unFocusWidget.
 */
package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.RelativeListAdapter;
import com.syrerio.tv.kids.adapter.ShowListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.app.bean.columnId;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.getTVInfo;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.net.MovieDataHandler;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.thread.getColumnListThread;
import com.syrerio.tv.kids.thread.getTvListThread;
import com.syrerio.tv.kids.utils.ExitManager;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.MyUtil;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.layout.syrerioHistroyPlayListView;
import com.syrerio.tv.kids.widget.syrerioPlayList;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.xml.sax.SAXException;

/**
 * The activity is its own click listener for the four control buttons through onClick, the mouse
 * path; remote keys reach the same actions through the key listeners BindThread attaches, through
 * onKeyDown and through dispatchKeyEvent.
 */
public class PlayerActivity<LoadImageTask> extends Activity implements OnClickListener{

	private static final String TAG = "player";
	
	/**
	 * getRecommendList fetches the exit-dialog recommendations only while this is 1, and the same
	 * value is sent as a statistics argument when a recommendation is chosen.
	 */
	private static final int recommend_flag = 1;//控制推荐内容开关的
	/**Common static final int*/
	private final static int SHOW_CONTROLER = 11;//显示控制条和头部标题
	private final static int HIDE_CONTROLER = 12;//隐藏控制条和头部标题
	private final static int SHOW_PAUSE_INFO = 13;//暂停时显示的图片
	private final static int HIDE_PAUSE_INFO = 14;
	
	/**
	 * Message code for redrawing the seek preview; seek_thread sends it on each 200 ms tick of a
	 * long press.
	 */
	private final static int UPDATE_PROGRESS_SEEKING = 8;
	/**
	 * Only a message code; the one-second period comes from the 1000 ms delay the handler passes
	 * when it re-posts this message.
	 */
	private final static int UPDATE_PROGRESS_TIME = 1001;//进度条和时间更新步长1秒
	
	private final static int START_LOAD_SHOW=2;//开始载入显示
	private final static int START_LOAD_DIMSS=4;
	private final static int MEDIAPLAYER_INFO = 7;
	
	
	private final static int TIME = 10000;
	/**
	 * Delay between seek_thread ticks, so a held key adds to seekTime five times a second.
	 */
	private final static int TIME_INTERVAL = 200;//按住快进全局加速
	/**
	 * Margin kept before the end when a seek target passes the duration: with a 600000 ms episode,
	 * a preview or jump beyond the end lands at 595000.
	 */
	private final static int END_DURATION = 5000;//快进到末尾缓冲五秒
	/**
	 * Message code; the handler hides bufferLayout one second after the last seeking update.
	 */
	private final static int HIDE_BUFFER_TEXT= 1000;
	
	/**
	 * Message code that closes the episode strip; hideShowListDelay schedules it 10 s ahead.
	 */
	private final static int HIDE_SHOWlIST= 9;
	/**
	 * Message code 0: the handler refetches the episode list and sets Flag, so the arriving list
	 * immediately replays the episode at index with its refreshed playable value.
	 */
	private static final int PAY_PLAY = 0;
	
	/**
	 * Message code whose obj the handler casts to getTVListInfo, the episode list result of
	 * getTvListThread.
	 */
	private final static int GET_DATA_SUCESS=1;
	
	/**
	 * Message code that scrolls the strip to showListIndex; showMovieList sends it 500 ms after it
	 * highlights the playing episode.
	 */
	private static final int PLAYLIST_SCROLL_DELAY_MESSAGE = 876;
	
	private static int controlHeight = 0;
	private static int extralHeight = 0;
	private static int bottomListHeight = 0;
	
	/**
	 * updatePlayStatus sleeps this long between samples, so count and the report interval move in
	 * roughly one-second steps.
	 */
	private final int time_thread = 1000;
	private final int time_send_data = 10000;
	/**Dialog_player_exit variable*/
	private Dialog exitDialog;
	/**Dialog_player_exit widget define*/
	private ImageView image_ok;
	private ImageView image_cancel;
	/**
	 * Recommendation strip inside the exit dialog; showExitDialog takes it from a fresh inflate
	 * when null, and dismissExitDialog clears it so the next dialog takes a new one.
	 */
	private syrerioHistroyPlayListView recommendList = null;
	/**
	 * Focused recommendation, kept between 0 and m_iRecommendSize - 1 by m_OnDialogKeyListener and
	 * reset to 0 when the dialog closes.
	 */
	private int m_iCurrentRecommendIndex;
	private int m_iRecommendSize;
	/**
	 * While true, m_OnDialogKeyListener handles keys on the recommendation strip; DOWN from the OK
	 * or cancel button sets it and UP on the strip clears it.
	 */
	private boolean m_bFocusOnRecommend;
	/**
	 * Set when a recommendation is chosen; Finish then opens the detail page instead of
	 * RecentPlayActivity when Globals.TAG is 2.
	 */
	private boolean m_bRecommendCauseFinishing;
	/**
	 * 从播放历史记录页面进入的
	 */
	private int m_iFromHistroyPage;
	
	/**
	 * Built by getMovieData as user_id_mv_id_mv_idx_timestamp and sent with each play report.
	 */
	private String flag;
	/**
	 * Last URL passed to playMovie, also sent with each play report.
	 */
	private String file;
	
	/**影片播放有关的静态变量定义*/
    private getTvListThread thread;
    /**
     * Points at updatePlayStatusThread once startUpdatePlay runs; while set, getMovieData stops
     * sampling during a load, and pausing or Finish clear it.
     */
    private Thread thread_update;
    
    /**
     * Selects the track for the next language press: false switches to English, true back to
     * Chinese; languageChange flips it after each switch.
     */
    private boolean languagechange = false;//是否是英文播放	
	/**影片相关静态字符串变量定义*/
	public AudioManager audiomanage;
	/**
	 * Playlist name of the high-quality stream for the chosen language, appended to the video path
	 * in processMovieData.
	 */
	private String mv_url_file;//当前播放地址的文件名
	private String mv_url_folder;
	/**
	 * mv_id and mv_idx are strings, but the statistics calls parse them with Integer.parseInt, so
	 * both must hold decimal integers once playback starts; mv_idx is the 1-based episode number,
	 * which showMovieList turns into a list position by subtracting 1.
	 */
	private String mv_id;//视频id
	private String mv_type = "4";//视频类型，默认为4
	private String mv_idx = "0";//视频idx
	private String mv_mutiaudio = "0";//双语信息，0,1,2,3
	
	/**
	 * onCompletion moves on to the next episode only when this is 1; any other value finishes
	 * instead.
	 */
	private int videoType = 1;
	/**
	 * Playback position read when a seek key is released, the base for the jump and also sent with
	 * the seek statistics.
	 */
	private int curPosition = -1;
	/**
	 * Offset in milliseconds built up by seek_thread during a long press and applied on release;
	 * longPress resets it to 0.
	 */
	private int seekTime = 0;
	/**
	 * Step in milliseconds for a seek release without a long press: from 60000 ms a right step
	 * goes to 70000.
	 */
	private int seekArray = 10000;
	
    /**
     * Resume position in milliseconds, static so it outlives this instance; processMovieData sets
     * it from mv_spent only for a logged-in user, and onDestroy zeroes it.
     */
    private static int play_post;//播放到的位置
	private String user_id = "";
	private String uuid = "";
	/**
	 * Read once in initBottom and sent as vol in each user-status report.
	 */
	private int currentVolume;
	long movieId;
	/**状态变量定义*/
	private boolean isPaused = false;
	/**
	 * Mostly bookkeeping of which control holds focus; dispatchKeyEvent reads isSeekBarGetFocus to
	 * leave a long-press release to the seek bar's own key listener.
	 */
	private boolean isMoreGetFocus,isNextGetFocus,isPlayGetFocus,isLenguageGetFocus,isShowListGetFocus,isSeekBarGetFocus;
	private boolean isShowListShow;	
    private boolean doPauseLock,PLAY_LOCK;
    /**
     * True means the next mute press silences the stream and saves the old level in MUTE_VOLUME;
     * false means the next press restores it.
     */
    private boolean MUTELOCK = true;
    /**
     * Read by updatePlayData: a stall that starts while this is true is not counted in time_lag,
     * and the flag is then cleared.
     */
    private boolean isSeeking;
    private int MUTE_VOLUME=0;
    private int old_duration=0;
    /**
     * Set by playNextMovie when the next idx equals listSize; pressing Next on that episode then
     * calls Finish instead of loading.
     */
    boolean is_last_idx=false;//判断是否为最后一集
    /**
     * Whether DOWN in onKeyDown opens the episode strip (true) or the controller (false);
     * showMovieList sets it, while showController and hideMovieList clear it.
     */
    private boolean listclick = true;
    /**
     * Loop condition of updatePlayStatus; onDestroy clears it so the sampling thread ends after
     * its current sleep.
     */
    private boolean KEEP_SENDING=true;
    /**
     * True while the title and control bars are up; onKeyDown and dispatchKeyEvent read it to
     * decide whether a key shows the bars or seeks.
     */
    private boolean isControllerShow;
	int pay_status=2;
	/**
	 * status Topau 为0表示退出，1表示暂停
	 */
	int staTopau = 0;
    boolean is_ani_progress_visi= true;
	HttpManager HM = new HttpManager();
	
    /**控件定义*/
    private Context context;
    private Activity activity;
    private LinearLayout ll_player_bottom;
    private RelativeLayout player_controller,player_title,loadingLinearLayout,bufferLayout;
    private TextView movie_name;
    private TextView movie_num = null;
    private ImageView progress_img;
	getColumnListThread get_list_thread;
	private AnimationDrawable ani_progress;//进度条动画
    private AnimationDrawable hprogressBar;
    private VideoView vv= null;
    private ImageView btn_play_pause,btn_play_more,btn_play_next,btn_language;
	private ImageView play_tip_image;
	private RelativeLayout play_tip_layout;
    private SeekBar play_seekbar;
    private TextView play_time,buffer_text;
    private ImageView progressBar;
	private syrerioPlayList playlist;
    
    /**
     * Recommendation items from message 51; the exit dialog's strip and the recommendation ENTER
     * handling read it.
     */
    List<KidsMovieInfo> movielist = null;
    /**
     * Episode list from the last GET_DATA_SUCESS; empty until that message arrives, and its size
     * bounds the strip's highlight.
     */
    List<ListTVListInfo> listmovie = new ArrayList<ListTVListInfo>();
    getTVListInfo tvListInfo=new getTVListInfo();
    getTVInfo tvInfo = new getTVInfo();
    
	/**
	 * Repeat count of the last ACTION_DOWN for a seek key: 0 means the first press of a hold,
	 * higher values mean the key is held.
	 */
	private int keyRepeat = -1;
	/**
	 * Set by longPress; seek_thread measures keyEventEslapeTime from it to pick the step size.
	 */
	private long keyEventStartTime = -1;
	private long keyEventEslapeTime = -1;
 
    /**
     * time_check_last and time_check_now bracket each one-second sample in updatePlayData;
     * play_pos_last is the position at the previous sample and is also written by onPause for
     * onRestart.
     */
    private long time_check_last;
    private long time_check_now;
    private int play_pos_now;//当前播放进度
    private int play_pos_last;//上次的播放进度
    private long time_cost;//累计传输时间
    private long time_played;//累计播放时间
    private long time_buffered;//累计缓冲时间
    private int time_lag;//累计卡顿次数
    private int FLAG=1;//判断中英文的
    /**
     * Playable value of the next episode copied from playable: 1 loads it, 2 opens the pay or
     * login dialog, other values do neither.
     */
    private int canplay;
    /**
     * Parsed reply for the current episode, replaced by each processMovieData; next-episode ids,
     * stream names and the audio mode are read from it.
     */
    private MovieData mv_data;//当前视频数据
    
    private BindThread bindThread;
	private updatePlayStatus updatePlayStatusThread;
    
    private int listSize;//电影额数量
    /**
     * movieIdx, playable, movieImage and listInfo are parallel to listmovie by position; movieIdx
     * holds each episode's idx, so position 2 holding idx 3 means episode 3.
     */
    private int[] movieIdx;
    private int playlistIndex = 0;//其实影片的index，播放初始化时需要
    private int[] playable;
    String[] movieImage;
    String[] listInfo;
    long[] listMovieID;
    String orderId;
    int pid1;
    String support1;
    /**
     * Position of the highlighted child in the episode strip, kept between 0 and listmovie.size()
     * - 1 by the strip's LEFT and RIGHT handling.
     */
    private int showListIndex = 0;
    
    private final int OPEN_SCROLL_LOCK = 133;

	private NetResponse nr;
    
    /**
     * Endpoint name handed to the column thread that fetches recommendations.
     */
    private final static String URL2="getPromotionInfo";

	/**
	 * Last position passed to playIndexMovie; the strip's ENTER handling compares mv_idx with it.
	 */
	private int currentIndex = 0;
	private boolean bufferEnd = false;
	/**
	 * Last seek target written by playMovie and seek.
	 */
	private int mPosition = -1;
    /**
     * Gate of the sampling loop: while false, updatePlayStatus keeps sleeping without sampling or
     * reporting.
     */
    public Boolean toUpdatePlay = true;

	
	/**
	 * Direction of the current seek key: true for right (forward), false for left (back).
	 */
	private boolean isRight;
	private int buffer_count = 0;

	private boolean P_LOCK = false;
	
	/**
	 * Set in onPrepared; until then BACK finishes at once instead of opening the exit dialog.
	 */
	private boolean has_started=false;//视频准备完成后设置为true
	/**
	 * Response code of the last play report; the counters reset only when it is 200.
	 */
	int code = 0;
	private boolean backOrforwad;
	/**
	 * Marks that the current stall has already been counted, so one stall adds 1 to time_lag
	 * however many samples it lasts.
	 */
	private boolean isbuffering=false;
	/**
	 * Samples since the last report; updatePlayStatus starts a report when it reaches a multiple
	 * of 10 and then resets it.
	 */
	private long count = 0;
	
	/**
	 * List position of the episode being played or about to be played; statistics read
	 * movieIdx[index].
	 */
	private int index = 0 ;
	/**
	 * Set by PAY_PLAY and cleared when the next list arrives, after that list has called
	 * playIndexMovie(index).
	 */
	private boolean Flag = false;
	/**
	 * Created on the main thread during activity construction, so its messages run on the UI
	 * thread; worker threads and listeners post codes here instead of touching views directly.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case PAY_PLAY:
				Log.v(TAG, "PAY_PLAY-------------------------------------------");
				thread = new getTvListThread(handler, 1);
				Utils.getPool().execute(thread);
				Flag = true;
				
				break;	
				
			// This is the one place the parallel arrays are filled.
			case GET_DATA_SUCESS:
				tvListInfo = (getTVListInfo)message.obj;
				if (tvListInfo != null) {
					int j = 0;
					listmovie =( (getTVListInfo)tvListInfo).getList();				
					Log.i("receive listmovie", "动画集数： "+listmovie.size()+"当前："+index);
				
					// The arrays are allocated only when null, so they keep the length of the
					// first list received; each arrival refills them by position. Example: idx 1,
					// 2, 3 with playable 1, 1, 2 give movieIdx {1,2,3} and playable {1,1,2}.
					listSize = listmovie.size();	
					if (movieImage == null) {
						movieImage = new String[listSize];
					}
					if (movieIdx == null) {
						movieIdx = new int[listSize];
					}
					if (playable == null) {
						playable = new int[listSize];
					}
					if(listInfo == null){
						listInfo = new String[listSize];
					}
					if(listMovieID == null){
						listMovieID = new long[listSize];
					}

					for (ListTVListInfo listinfo:listmovie) {
						playable[j]=listinfo.getPlayable();
						movieImage[j] = listinfo.getImg();
						movieIdx[j] = listinfo.getIdx();
						listInfo[j] = listinfo.getInfo();
						j++;
					}
					if (listmovie != null) {
					 
						// The strip is rebuilt from the list on each arrival, and its adapter
						// receives handler.
						playlist.setShowListAdapter(new ShowListAdapter<ListTVListInfo>(
								PlayerActivity.this,listmovie,handler));
					}
					// Only after a PAY_PLAY refetch: replays index so an episode that became
					// playable starts now.
					if(Flag){
						playIndexMovie(index);
						Flag = false;
					}
					
				}

				break;
			// Shows the loading overlay and loops the frame animation until START_LOAD_DIMSS stops
			// it.
			case START_LOAD_SHOW:
				
				if(loadingLinearLayout != null)loadingLinearLayout.setVisibility(View.VISIBLE);
				ani_progress = (AnimationDrawable) progress_img.getDrawable();
				ani_progress.setOneShot(false);
				Utils.setAnimation(ani_progress);
				break;
			case START_LOAD_DIMSS://移除载入动画图片
				if(loadingLinearLayout != null){
					Log.e("loadingLinearLayout", "GONE");
					loadingLinearLayout.setVisibility(View.GONE);
				}
				if(ani_progress != null){
					Utils.cancleAnimation(ani_progress);
				}
				break;
			case SHOW_CONTROLER:
				showController();
				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			case UPDATE_PROGRESS_TIME:
				// While a long press runs, the preview drawn by UPDATE_PROGRESS_SEEKING owns the
				// seek bar and time text, so this refresh skips drawing but keeps its chain alive.
				if(!longPressed){
				int pg = vv.getCurrentPosition();
				int dt = vv.getDuration();
				if(play_seekbar != null){
					play_seekbar.setProgress(pg);
				}
				if(play_time != null){
					play_time.setText(MyUtil.getProcessTime(pg, dt));
				}
				}
				// Re-posts itself every second; onPrepared removes pending copies before starting
				// it, and pausing removes it to stop the chain.
				handler.sendEmptyMessageDelayed(UPDATE_PROGRESS_TIME, 1000);
				break;
			case HIDE_BUFFER_TEXT:
				bufferLayout.setVisibility(View.GONE);
				break;
			// Preview of a long press: position plus or minus seekTime, clamped for display.
			// Example: at 60000 ms with seekTime 90000 and duration 120000, right shows 115000
			// (the end minus END_DURATION) and left shows 0.
			case UPDATE_PROGRESS_SEEKING:
				if(seekTime > 0){
				Log.v("player", "刷新seekTime:" + String.valueOf(seekTime));
				}
				int progress = vv.getCurrentPosition();
				int duration = vv.getDuration();
				int s;
				if (isRight) {
					s = progress + seekTime;
					if(longPressed){
						bufferLayout.setVisibility(View.VISIBLE);
						if(s>=duration){
							buffer_text.setText(MyUtil.getSpannedProcessTime(duration-END_DURATION, duration));
							play_time.setText(MyUtil.getProcessTime(duration-END_DURATION, duration));
							play_seekbar.setProgress(duration-END_DURATION);
						}else{
							buffer_text.setText(MyUtil.getSpannedProcessTime(s, duration));
							play_time.setText(MyUtil.getProcessTime(s, duration));
							play_seekbar.setProgress(s);	
						}
					}
				} else {
					s = progress - seekTime;
					if (longPressed) {
						bufferLayout.setVisibility(View.VISIBLE);
						if(s <= 0){
							buffer_text.setText(MyUtil.getSpannedProcessTime(0, duration));
							play_time.setText(MyUtil.getProcessTime(0, duration));
							play_seekbar.setProgress(0);
						}else{
							buffer_text.setText(MyUtil.getSpannedProcessTime(s, duration));
							play_time.setText(MyUtil.getProcessTime(s, duration));
							play_seekbar.setProgress(s);
						}					
					}
				}
				// Each update pushes the hide one second further, so bufferLayout stays up while
				// ticks arrive every 200 ms and disappears a second after the last.
				handler.removeMessages(HIDE_BUFFER_TEXT);
				handler.sendEmptyMessageDelayed(HIDE_BUFFER_TEXT, 1000);
				
				break;	
			case SHOW_PAUSE_INFO:
				showPuaseInfo();
				break;
			case HIDE_PAUSE_INFO:
				hidePuaseInfo();
				break;
			case HIDE_SHOWlIST:
				hideMovieList();
				break;
			case PLAYLIST_SCROLL_DELAY_MESSAGE:
				playlist.scrollToChildView(showListIndex);
				break;
			
			// Attaches a buffering listener to the VideoView's internal player, fetched by
			// reflection; long presses remove pending copies of this message and the release sends
			// it again.
			case MEDIAPLAYER_INFO:
				if(mediaPlayer == null){
					mediaPlayer = getMediaPlayer();
				}
				if(mediaPlayer != null){
					mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener(){
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
								switch (what) {
								case MediaPlayer.MEDIA_INFO_BUFFERING_START:
									Log.v(TAG, "onInfo-缓冲开始……loading :   缓冲条是否显示 ："+(progressBar.getVisibility() == View.VISIBLE ? false : true));
									// A buffering start while paused leaves the spinner hidden;
									// the visibility checks keep a running animation from being
									// restarted or cancelled twice.
									if(!isPaused){
										if(progressBar != null){
											if(progressBar.getVisibility() != View.VISIBLE){
												progressBar.setVisibility(View.VISIBLE);													
												Utils.setAnimation(hprogressBar);
												
											}
										}
									}	
									
									break;
								case MediaPlayer.MEDIA_INFO_BUFFERING_END:
									Log.v(TAG, "onInfo-缓冲结束……" + " 缓冲条是否消失："
											+ (progressBar.getVisibility() == View.GONE ? false : true));
									
									if(progressBar != null){
										if(progressBar.getVisibility() != View.GONE){
											progressBar.setVisibility(View.GONE);									
											Utils.cancleAnimation(hprogressBar);								
										}
									}
									
									break;
								}
							return false;
						}
					});
				}
				break;
			// Recommendation result from getRecommendList's column thread; only the first column's
			// items are used, and their count later decides whether the exit dialog shows the
			// strip.
			case 51://推荐列表获取成功
					List<KidsColumnInfo> gList = (List<KidsColumnInfo>)message.obj;
					movielist = gList.get(0).getList();
					m_iRecommendSize = movielist.size();
					get_list_thread = null;
				break;
			// Network loss: the dialog is given 202 as the code to send back.
			case 201://网络异常
				new Dialog_NetBug(PlayerActivity.this, handler, 202);
				break;
			// Exit chosen from the network dialog: Finish navigates away and the process is then
			// killed.
			case 202://退出程序
				Finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread the player action that updateUserStatus, on a worker thread, sends
	 * as Globals.USER_STATUS in msg.arg1: 5 and 9 pause, 6 and 7 stop playback, other values do
	 * nothing; exceptions from the player are ignored.
	 */
	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int m = msg.arg1;
			Log.i("m", "" + m);
			try {
				if (m == 5) {
					vv.pause();
				} else if (m == 6) {
					vv.stopPlayback();
				} else if (m == 7) {
					vv.stopPlayback();
				} else if (m == 9) {
					vv.pause();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * When false, startUpdatePlay does not create a sampling thread and the ten-second report
	 * thread is not started; Finish, onDestroy and a pause by a user whose syrerioUserType is not
	 * 2 clear it.
	 */
	private boolean startthread = true;

	/**
	 * Internal player of vv fetched by getMediaPlayer; when it stays null no buffering listener is
	 * attached.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Registered in onCreate for screen-off and unregistered in onDestroy; it also sets the play
	 * icon and isPaused, so a later press goes through doPause's resume branch.
	 */
	private BroadcastReceiver screenOffBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			vv.pause();
			btn_play_pause.setImageResource(R.drawable.player_play);
			isPaused = true;
		}
	};	
    /**
     * Runs when the stream is ready: the seek bar's max becomes the duration, so progress values
     * are plain milliseconds; the loading overlay and pause tip go away, the buffering listener is
     * attached and the progress loop restarts.
     */
    OnPreparedListener opl = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.i("player onprepared ", "onprepared.......vv.getDuration()======"
					+ vv.getDuration());
			int curLength = vv.getCurrentPosition();
			int totalLength = vv.getDuration();
			play_time.setText(MyUtil.getProcessTime(curLength,totalLength));
			play_seekbar.setMax(totalLength);
			vv.invalidate();
			btn_play_pause.setImageResource(R.drawable.player_pause);			
			handler.sendEmptyMessage(START_LOAD_DIMSS);
			mediaPlayer = getMediaPlayer();
			if(handler != null){
				handler.sendEmptyMessage(HIDE_PAUSE_INFO);
				handler.sendEmptyMessage(MEDIAPLAYER_INFO);      		
				// Removing first keeps a single one-second chain even if one was still running
				// from the previous episode.
				handler.removeMessages(UPDATE_PROGRESS_TIME);
				handler.sendEmptyMessage(UPDATE_PROGRESS_TIME);
			}

			// From now on BACK opens the exit dialog instead of finishing directly.
			has_started = true;
		}
	};
 
    /**
     * At the end of an episode: offline shows the network dialog and pauses; a next idx of 0
     * finishes; otherwise the next episode is looked up in the list and either loaded or blocked
     * by the pay or login dialog.
     */
    OnCompletionListener ocp = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			System.out.println("oncomplete");
			handler.removeMessages(UPDATE_PROGRESS_TIME);
			
			if(!Utils.checkNetworkConnection(PlayerActivity.this)){
				handler.sendEmptyMessage(201);
				vv.pause();
			}else {
				if (mv_data.mv_next_idx == 0) {
					Finish();
					return;
				}
					if (videoType == 1) {
						// Linear scan for the list position of mv_next_idx: with movieIdx {1,2,3}
						// and next idx 3, index becomes 2 and canplay takes playable[2]. If no
						// entry matches, canplay and index keep their previous values.
						for (int i = 0; i <= listmovie.size() - 1; i++) {
							if (movieIdx[i] == mv_data.mv_next_idx) {
								canplay = playable[i];
								index = i;
							}
						}
						if (canplay == 1) {
							try {
								// If the overlay or animation reference is null, the catch looks
								// them up again and retries.
								loadingLinearLayout.setVisibility(View.VISIBLE);
								ani_progress.start();
								
							} catch (NullPointerException e) {
								loadingLinearLayout = (RelativeLayout) findViewById(R.id.loadingLinearLayout);
								ani_progress = (AnimationDrawable) progress_img
										.getDrawable();
								loadingLinearLayout.setVisibility(View.VISIBLE);
								ani_progress.start();
							}

							if (player_controller.getVisibility() != View.GONE) {
								player_controller.setVisibility(View.GONE);
							}
							if (player_controller.getVisibility() != View.GONE) {
								player_controller.setVisibility(View.GONE);
							}
							// Rewinds the finished player before playNextMovie switches mv_id and
							// mv_idx to the next episode and fetches it.
							seekTo(0);

							playNextMovie();
							old_duration = 0;
						}
						if (canplay == 2) {

							btn_play_pause
									.setImageResource(R.drawable.player_play);
							isPaused = true;
							toUpdatePlay = false;
							vv.pause();
							// The pay dialog opens when a MAC address or a syrerio user id exists;
							// otherwise the login dialog opens.
							if((Utils.getMacAddress(activity) != null)){
							new DialogUserPay(activity, handler);
							}else if(Globals.syreRioUserId > 0){
							new DialogUserPay(activity, handler);
							}else{
							new DialogUserLogin(activity, handler, true);
							}
						}
						PLAY_LOCK = false;
					} else {
						Finish();
					}

				}
		}
	};
	
    /**
     * Any playback error leaves the player through Finish.
     */
    OnErrorListener oel = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            Logger.e("MediaPlayer", "onError----");
            Finish();
            return false;
        }
    };
	
	/**
	 * True from the start of a long press until release; while set, the progress loop stops
	 * drawing and a key release applies seekTime.
	 */
	private boolean longPressed;
	
	/**
	 * Order matters: setContentView precedes each findViewById, views are found before
	 * startPlayMovie because processMovieData writes to them, and BindThread attaches the key
	 * listeners once the views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Player OnCreate", "true");
		// Keeps the display on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);  
	    registerReceiver(screenOffBroadcastReceiver, intentFilter);
		setContentView(R.layout.player);
		context = getApplicationContext();
		activity = this;
		ExitManager.getInstance().addActivity(this);
	
		// Starts the recommendation fetch early so the exit dialog can show it; the result comes
		// back as message 51.
		getRecommendList();
		progress_img = (ImageView) findViewById(R.id.progress_img);
		ani_progress = (AnimationDrawable) progress_img.getDrawable();
		loadingLinearLayout = (RelativeLayout)findViewById(R.id.loadingLinearLayout);
		// Queued rather than run directly, so it is handled after onCreate returns; progress_img
		// is found first because the handler reads its drawable.
		handler.sendEmptyMessage(START_LOAD_SHOW);//初始化进来时显示加载进度条动画
		 initHeader();
		 initBottom();
		 initVideoView();
		 initLoad();
		 // The extras decide the episode; without extras nothing is fetched.
		 Bundle bundle	=	getIntent().getExtras();
		 startPlayMovie(bundle);
		 // Runs on the shared pool, but it only attaches listeners; the listeners themselves are
		 // called on the UI thread.
		 bindThread = new BindThread();
		 Utils.getPool().execute(bindThread);
	}
	
    /**
     * The buffering spinner starts hidden; the buffering listener from MEDIAPLAYER_INFO toggles
     * it.
     */
    private void initLoad() {

		progressBar = (ImageView) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
	
	}
	
    private void initHeader() {
		player_title = (RelativeLayout) findViewById(R.id.player_title);		
    	movie_name = (TextView) findViewById(R.id.movie_name);
    	movie_num = (TextView)findViewById(R.id.movie_num);
    	player_controller = (RelativeLayout) findViewById(R.id.rl_player_controller);
    	play_tip_layout = (RelativeLayout) findViewById(R.id.play_tip_layout);
    	play_tip_image = (ImageView) findViewById(R.id.play_tip_image);
	}
    
	/**
	 * Sizes the bottom panel and strip in pixels by screen height: above 820 (for example 1080)
	 * gives a 292-high panel and a 1760x241 strip with a 20 margin, otherwise (for example 720)
	 * 195 and 1174x161 with 14.
	 */
	private void initBottom() {
		ll_player_bottom = (LinearLayout) findViewById(R.id.ll_player_bottom);
		if (Globals.HEIGHT > 820) {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 292);
			rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll_player_bottom.setLayoutParams(rl_params);
		} else {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 195);
			rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll_player_bottom.setLayoutParams(rl_params);
		}
		playlist = (syrerioPlayList) findViewById(R.id.player_playlist);
		if (Globals.HEIGHT > 820) {
			LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
					1760, 241);
			ll_params.topMargin = 20;
			playlist.setLayoutParams(ll_params);
		} else {
			LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
					1174, 161);
			ll_params.topMargin = 14;
			playlist.setLayoutParams(ll_params);
		}
		btn_play_pause = (ImageView) findViewById(R.id.btn_play);
		bufferLayout = (RelativeLayout) findViewById(R.id.rl_shadow);
		buffer_text = (TextView)findViewById(R.id.buffer_text);
		play_seekbar = (SeekBar) findViewById(R.id.play_seekbar);
		play_time = (TextView) findViewById(R.id.play_time);
		btn_language = (ImageView) findViewById(R.id.btn_language);
		btn_play_next = (ImageView) findViewById(R.id.btn_play_next);
		btn_play_more = (ImageView) findViewById(R.id.btn_play_more);

		btn_play_pause.setOnClickListener(this);
		btn_language.setOnClickListener(this);
		btn_play_next.setOnClickListener(this);
		btn_play_more.setOnClickListener(this);

		// Volume keys adjust the music stream; the level at this moment is kept for reports.
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
    /**
     * Attaches the prepared, completion and error listeners that drive the episode flow.
     */
    private void initVideoView(){
 
		vv = (VideoView) findViewById(R.id.videoview);
		vv.requestFocus();
		vv.setOnPreparedListener(opl);
		vv.setOnCompletionListener(ocp);
		vv.setOnErrorListener(oel);
	    
    }
    /**
     * Copies the extras that are present over the defaults: a movieId of 0 leaves mv_id unset and
     * an empty movieIdx keeps "0". The episode list and the episode data are then fetched at the
     * same time.
     */
    private void startPlayMovie(Bundle b){
		if (b != null) {
			if (b.getLong("movieId") != 0) {
				mv_id = b.getLong("movieId") + "";
			}	
			if (b.getString("movieType") != null) {
				mv_type = b.getString("movieType");
			}
			if (b.getString("movieIdx") != null) {
				if(!b.getString("movieIdx").equals("")){
					mv_idx = b.getString("movieIdx");
				}
			}
			if (b.getString("movieAudio") != null) {
				mv_mutiaudio = b.getString("movieAudio");
			}
			if (b.getString("userId") != null) {
				user_id = b.getString("userId");
			}
			if (b.getString("uuid") != null) {
				uuid = b.getString("uuid");
			}
			// FromHistroyPage defaults to 0 when absent.
			m_iFromHistroyPage = b.getInt("FromHistroyPage", 0);
			thread = new getTvListThread(handler, 1);
			Utils.getPool().execute(thread);
			startGetMovieData();    		
			
		}
	}

	/**
	 * Fetches the current mv_id and mv_idx on a background thread and plays the reply on the main
	 * thread.
	 */
	private void startGetMovieData(){
		try {
        	new GetMovieDataTask().execute();
        	
        } catch (RejectedExecutionException e) {
            new Runnable() {
                @Override
                public void run() {
                	RejectedExceptionLock = true;
                    getMovieData();
                }
            };
        }
	}
	/**
	 * Network work happens in doInBackground, parsing and view updates in onPostExecute on the
	 * main thread; a NullPointerException during processing is swallowed, so a bad reply plays
	 * nothing.
	 */
	private class GetMovieDataTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			getMovieData();	
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				processMovieData();	
			} catch (NullPointerException e) {
			}
		}
	} 

	/**
	 * Reports the page view; mv_id and mv_idx are parsed as integers here, so they must already be
	 * numeric.
	 */
	@Override
	protected void onResume() {
		super.onResume();
    	Utils.getClickTime();
		Utils.statistics("playpage", 2, 0, 0, 0, 0, 0, 
				Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
    	MobclickAgent.onResume(this);
		Logger.i("syrerio ", "onResume") ;
	}

	/**
	 * Coming back to this activity seeks to the position saved in onPause and plays, but only when
	 * online and that position is not 0.
	 */
	@Override
	protected void onRestart() {
		Log.i("playlife", "onRestart");
		
		if (Utils.checkNetworkConnection(this) && vv != null) {
			if (play_pos_last != 0) {
				handler.sendEmptyMessage(HIDE_PAUSE_INFO);
				    vv.seekTo(play_pos_last);
				    vv.start();
				    if(btn_play_pause != null){
				    	btn_play_pause.setImageResource(R.drawable.player_pause);
				    }
				    if (isPaused) {
					 isPaused = !isPaused;
				    }
			}	
		}
		
		super.onRestart();
	}
    
    /**
     * Stops sampling and saves the position for onRestart.
     */
    @Override
	public void onPause() {

		toUpdatePlay = false;
		play_pos_last = vv.getCurrentPosition(); //   存储当前播放的时间  
		
		System.gc();
		super.onPause();
		
		Logger.i("syrerio ", "onPause") ;
		MobclickAgent.onPause(this);
	}

	/**
	 * Closing the strip returns focus to the play button; listclick false makes the next DOWN show
	 * the controller.
	 */
	private void hideMovieList() {
		if (ll_player_bottom != null) {
			ll_player_bottom.setVisibility(View.GONE);
		}
		isShowListGetFocus = false;
		this.unFocusWidget();
		btn_play_pause.setFocusable(true);
		btn_play_pause.requestFocus();
		btn_play_pause.setSelected(true);
		isShowListShow = false;
		listclick = false;

	}

	/**
	 * Opens the strip, focuses it and highlights the playing episode. mv_idx is 1-based: "3" gives
	 * position 2, so child showListIndex loses its highlight, child 2 gains it and the strip
	 * scrolls there after 500 ms. Nothing is highlighted when that position is past the list; the
	 * children at both positions must exist.
	 */
	private void showMovieList() {
		if (ll_player_bottom != null) {
			ll_player_bottom.setVisibility(View.VISIBLE);
		}
		isMoreGetFocus = false;
		isNextGetFocus = false;
		isPlayGetFocus = false;
		isLenguageGetFocus = false;
		isShowListGetFocus = true;
		unFocusWidget();
		playlist.setFocusable(true);
		playlist.requestFocus();
		playlist.setSelected(true);
		isShowListShow = true;
		listclick = true;
		int tempIndex = 0;
		// A local copy lets the reset target differ from this.showListIndex: when the playing
		// position already equals it, child 0 is reset instead before the highlight is set again.
		int showListIndex = this.showListIndex;
		if(mv_idx != null && mv_idx.length() > 0){
			tempIndex = Integer.parseInt(mv_idx) - 1;
		}
		if(tempIndex < listmovie.size()){
			if(tempIndex == this.showListIndex){
				Log.e(TAG, "showMovieList, maybe playback after pay, just unfocus the first item.");
				showListIndex = 0;
			}
			playlist.getChildAt(showListIndex).findViewById(R.id.cartoon_item_root)
			.setBackgroundResource(R.drawable.episode_item_bg_default);//设为默认背景
			playlist.getChildAt(showListIndex).setSelected(false);
			this.showListIndex = tempIndex;
			playlist.getChildAt(this.showListIndex).findViewById(R.id.cartoon_item_root)
			.setBackgroundResource(R.drawable.episode_item_bg_select);//设为当前播放集数的状态
			playlist.getChildAt(this.showListIndex).setSelected(true);
			handler.sendEmptyMessageDelayed(PLAYLIST_SCROLL_DELAY_MESSAGE, 500);
		}
		
	}
	/**
	 * Hides the bars only while playing, so a paused video keeps them visible; focus goes to the
	 * seek bar so left and right on a bare picture reach its seek handling.
	 */
	private void hideController() {
		if (isPaused == false) {

			if(player_title != null && player_title.getVisibility() != View.GONE){
				player_title.setVisibility(View.GONE);
			}
			if(player_controller != null && player_controller.getVisibility() != View.GONE){
				player_controller.setVisibility(View.GONE);
			}
			isMoreGetFocus = false;
			isNextGetFocus = false;
			isPlayGetFocus = true;
			isLenguageGetFocus = false;
			isShowListGetFocus = false;
			isSeekBarGetFocus = false;
			unFocusWidget();
			btn_play_pause.setFocusable(false);
			btn_play_pause.setSelected(false);
			play_seekbar.setFocusable(true);
			play_seekbar.requestFocus();
			play_seekbar.setSelected(true);
			Log.e(TAG, "hideController");
			isSeekBarGetFocus = true;
			isControllerShow = false;
		}

	}

	/**
	 * Shows both bars and schedules their hiding in 10 s.
	 */
	private void showController() {
		if(player_title != null && player_title.getVisibility() != View.VISIBLE){
			player_title.setVisibility(View.VISIBLE);
		}
		if(player_controller != null && player_controller.getVisibility() != View.VISIBLE){
			player_controller.setVisibility(View.VISIBLE);
		}
		isMoreGetFocus = false;
		isNextGetFocus = false;
		isPlayGetFocus = false;
		isLenguageGetFocus = false;
		isShowListGetFocus = false;
		Log.e("player","showController");
		isControllerShow = true;
		listclick = false;
		hideControllerDelay();
	}

	/**
	 * Adds a hide without removing one already pending; callers that restart the 10-second timer
	 * remove HIDE_CONTROLER first.
	 */
	private void hideControllerDelay() {
		handler.sendEmptyMessageDelayed(HIDE_CONTROLER, 10000);
	}
	/**
	 * Runs on the report thread: duration goes in whole seconds and stop time in fractional
	 * seconds, so 1234567 ms and 61500 ms give timeLen=1234 and stopTime=61.5. The reply is
	 * searched for status=" and the one character after it is parsed, so status="6" gives 6; the
	 * value goes through jumpHandler so the player is touched on the main thread.
	 */
	private void updateUserStatus(){
		int vid = 0;
		double cp = 0;
		try {
			// If reading the player throws, vid is 0 and cp stays 0.
			vid = Integer.parseInt(Long.toString(vv.getDuration())) / 1000;
			cp = vv.getCurrentPosition() / 1000.0;
		} catch (Exception e) {
			vid = 0;
		}
		String request_update = Globals.URL_INSERTUSERWATCH + "?videoId=" + mv_id + "&idx=" + mv_idx + "&timeLen="
				+ vid + "&stopTime=" + cp+"&totalTime="+count*10+ "&vol=" + currentVolume + "&userId="
				+ Globals.syreRioUserId+"&s=2" +"&did=" + "14"+ Globals.COOKIE;
		HttpManager hm = new HttpManager();
		NetResponse nr = hm.getResponse(request_update,uuid);			
		// Nothing happens unless the request returned status 1 and the reply contains the status
		// marker.
		if (nr != null && nr.status == 1) {
			String sta = nr.data.toString();
			int staidx = sta.indexOf("status=\"");
			if(staidx!=-1){
				// staidx + 8 is the first character after the 8-character marker, so only one
				// digit is read.
				String stas = sta.substring(staidx+8, staidx + 9);
				try {
					Globals.USER_STATUS = Integer.parseInt(stas);
				} catch (Exception e) {
					Log.e(TAG, "updateUserStatus error:" + e);
				}
			
				// If that digit failed to parse, the previous USER_STATUS is sent.
				Message m = new Message();
				m.arg1 = Globals.USER_STATUS;
				jumpHandler.sendMessage(m);
			}
		}
	}
	/**
	 * Runs on the report thread: a GET with a 5-second connect timeout carrying played time,
	 * buffered time and stall count.
	 */
	private void sendPlayData() {
		long pl = time_played;
		long bl = time_buffered;
		String str = Globals.URL_ANY + "1" + "?uid=" + user_id + "&vid=" + mv_id + "&vidx="+mv_idx 
				+ "&did=" + "14" + "&pl=" + pl + "&bl=" + bl + "&sc="
				+ time_lag + "&flag=" + flag + "&file" + file + Globals.COOKIE;
		
		try {
			URL url = new URL(str);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDoInput(true);
			http.setConnectTimeout(5000);
			http.connect();
			code = http.getResponseCode();
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sendPlayData: code=" + code + ", error=" + e);
		}
		// The counters reset only after a 200 reply, so unreported time is added into the next
		// report.
		if (code == 200) {
			time_played = 0;
			time_buffered = 0;
			time_lag = 0;
		}
	}
	/**
	 * Each control's focus listener attaches its key listener when the control gains focus; keys
	 * on a control move focus by hand and restart the 10-second hide timer.
	 */
	class BindThread extends Thread{
		@Override
		public void run() {
			super.run();
			if(play_seekbar != null){
				play_seekbar.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.i(TAG,"play_seekbar是否获得焦点：" + hasFocus);
						if(hasFocus){
							play_seekbar.setOnKeyListener(new OnKeyListener() {	
					
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									// Seek bar keys: UP keeps the bars up, DOWN moves focus to the
									// play button, LEFT and RIGHT set the direction and start a
									// long press once the key repeats.
									if(event.getAction() == KeyEvent.ACTION_DOWN){
										keyRepeat = event.getRepeatCount();
										if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											hideControllerDelay();		
											isSeekBarGetFocus = true;
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){											
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											play_seekbar.setSelected(false);
											play_seekbar.setPressed(false);
											play_seekbar.setFocusable(false);
											btn_play_pause.setFocusable(true);
											btn_play_pause.requestFocus();
											btn_play_pause.setSelected(true);
											isPlayGetFocus = true;
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											Utils.cancleAnimation(hprogressBar);
											progressBar.setVisibility(View.GONE);
											if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
												isRight = false;
												Log.i(TAG, "play_seekbar按下左键");
											}else{
												Log.i(TAG, "play_seekbar按下右键");
												isRight = true;
											}
											// 只有长按时才开始持续快进快退
											if(keyRepeat == 0 || longPressed){
												return true;
											}
											// From the first repeat on, the thumb changes to a
											// forward or backward icon, playback pauses and
											// seek_thread starts; later repeats return early
											// through the check above because longPressed is set.
											Resources res = context.getResources();
											Drawable myImage = null;
											if(isRight){
												myImage = res.getDrawable(R.drawable.thumb_speed);
											}else{
												myImage = res.getDrawable(R.drawable.player_backward);
											}
											play_seekbar.setThumb(myImage);
											if(vv != null && vv.isPlaying()){
												vv.pause();
												btn_play_pause.setImageResource(R.drawable.player_play);
												isPaused = true;
											}
											Log.e(TAG, "play_seekbar长按开始");
											longPressed = true;
											handler.removeMessages(MEDIAPLAYER_INFO);
											longPress();
											isSeekBarGetFocus = true;
										}
									}else if (event.getAction() == KeyEvent.ACTION_UP
											&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
										// A release after a long press applies the jump; a release
										// without one is consumed and does nothing.
										Log.e(TAG, "play_seekbar 左右键抬起 -----");
										if(!longPressed){
											return true;
										}
										curPosition = vv.getCurrentPosition();
										Drawable myImage = context
												.getResources().getDrawable(R.drawable.thumb_voice);
										play_seekbar.setThumb(myImage);	
										// With keyRepeat 0 the step is seekArray; otherwise
										// seekTime. Example: from 60000 ms after seekTime grew to
										// 180000, right seeks to 240000.
										if(keyRepeat==0){
											if(isRight){
												Log.i(TAG, "play_seekbar按一下，快进10s       ");
												backOrforwad = true;
												seek(curPosition + seekArray,backOrforwad);
											}else{
												Log.i(TAG, "play_seekbar按一下，快退10s       longPressed " + longPressed );
												backOrforwad = false;
												seek(curPosition - seekArray,backOrforwad);
											}
										}else{
											// Clearing longPressed lets the progress loop draw
											// again; seek_thread is stopped and the buffering
											// listener attached again.
											longPressed = false;
											if(isRight){
												backOrforwad = true;
												seek(curPosition + seekTime,backOrforwad);
												Log.e(TAG, "play_seekbar快进结束      longPressed " + longPressed);
											}else{
												backOrforwad = false;
												seek(curPosition - seekTime,backOrforwad);
												Log.e(TAG, "play_seekbar快退结束       longPressed " + longPressed);
											}													
											handler.removeCallbacks(seek_thread);
											handler.sendEmptyMessage(MEDIAPLAYER_INFO);
										}
										hideControllerDelay();
									}							
									// Returning false lets the seek bar also handle the key.
									return false;
								}
							});
						}
					}
				});
			}
			// Play button: UP gives focus to the seek bar, LEFT to the more button, RIGHT to the
			// next button, DOWN only restarts the hide timer.
			btn_play_pause.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						btn_play_pause.setOnKeyListener(new OnKeyListener() {
							
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if(event.getAction() == KeyEvent.ACTION_DOWN){
									Log.i("btn_play_pause","play_ACTION_DOWN");
									if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
										if(handler.hasMessages(HIDE_CONTROLER)){
											handler.removeMessages(HIDE_CONTROLER);
										}
										hideControllerDelay();
										
										unFocusWidget();
										btn_play_pause.setFocusable(false);
										btn_play_pause.setSelected(false);
										play_seekbar.setFocusable(true);
										play_seekbar.requestFocus();
										play_seekbar.setSelected(true);
										Log.e(TAG, "btn_play_pause按了向上的键，此时将焦点给进入条");
										isSeekBarGetFocus = true;
									}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
										if(handler.hasMessages(HIDE_CONTROLER)){
											handler.removeMessages(HIDE_CONTROLER);
										}
										hideControllerDelay();
										isPlayGetFocus = true;									
									}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){
										if(handler.hasMessages(HIDE_CONTROLER)){
											handler.removeMessages(HIDE_CONTROLER);
										}
										unFocusWidget();
										btn_play_pause.setSelected(false);
										btn_play_pause.setPressed(false);
										btn_play_pause.setFocusable(false);
										btn_play_more.setFocusable(true);
										btn_play_more.requestFocus();
										btn_play_more.setSelected(true);
										isMoreGetFocus = true;
										hideControllerDelay();
									}else if(keyCode ==  KeyEvent.KEYCODE_DPAD_RIGHT){
										if(handler.hasMessages(HIDE_CONTROLER)){
											handler.removeMessages(HIDE_CONTROLER);
										}
										System.out.println("回收播放键焦点特性");
										btn_play_pause.setFocusable(false);
										btn_play_pause.setSelected(false);
										btn_play_pause.setPressed(false);
										isPlayGetFocus = false;
										hideControllerDelay();
										
										unFocusWidget();
										System.out.println("打开更多键焦点特性");
										btn_play_next.setFocusable(true);
										btn_play_next.requestFocus();
										btn_play_next.setSelected(true);
										isMoreGetFocus = true;
									}
								}else if (event.getAction() == KeyEvent.ACTION_UP) {
									if(keyCode == KeyEvent.KEYCODE_DPAD_UP ){
										Log.e(TAG, "btn_play_pause向上的键结束");
									}
								}
								return false;
							}
						});
					}
				}
			});
	  		   		

			// More button: ENTER opens the episode strip when no mouse is in use; the other keys
			// move focus.
			if(btn_play_more != null){
				btn_play_more.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							Log.i(TAG, "更多键获得焦点");
							btn_play_more.setOnKeyListener(new OnKeyListener() {
								
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if(event.getAction() == KeyEvent.ACTION_DOWN){
										if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
											Log.i("btn_play_more", "KEYCODE_DPAD_UP");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											btn_play_more.setFocusable(false);
											btn_play_more.setSelected(false);
											play_seekbar.setFocusable(true);
											play_seekbar.requestFocus();
											play_seekbar.setSelected(true);
											isSeekBarGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
											Log.i(TAG, "btn_play_more KEYCODE_DPAD_DOWN");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											hideControllerDelay();
											isPlayGetFocus = true;
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
											Log.i("btn_play_more", "KEYCODE_DPAD_LEFT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											hideControllerDelay();
											// While a long press runs, LEFT does not move focus.
											if(!longPressed){											
											unFocusWidget();
											btn_play_more.setFocusable(true);
											btn_play_more.requestFocus();
											btn_play_more.setSelected(true);
											isPlayGetFocus = true;
											}
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
											Log.v("btn_play_more", "KEYCODE_DPAD_RIGHT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											btn_play_more.setSelected(false);
											btn_play_more.setFocusable(false);
											btn_play_pause.setFocusable(true);
											btn_play_pause.requestFocus();
											btn_play_pause.setSelected(true);
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
											Log.v(TAG, "btn_play_more，KEYCODE_ENTER");
											Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-episode",movieIdx[index],true);
											
											// With Globals.UseMouse set this branch does nothing
											// and the key falls through to the return below.
											if(!Globals.UseMouse){
													
													if(handler.hasMessages(HIDE_CONTROLER)){
														handler.removeMessages(HIDE_CONTROLER);
													}
													System.out.println("焦点在更多键时出发了确定 这时视频已暂停 所以打开playlist的时候无需再调用pause方法");
													showMovieList();
													return true;
											}
										}
									}
			
									return false;
								}
							});
						}
					}
				});
			}

			// Language button: LEFT returns focus to the next button; ENTER shows the loading
			// overlay, hides the bars and strip, re-enables reporting and switches the audio
			// track.
			if(btn_language !=null){
				btn_language.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							System.out.println("语言键获得焦点");
							btn_language.setOnKeyListener(new OnKeyListener() {
								
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if(event.getAction() == KeyEvent.ACTION_DOWN){
										if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
											Log.i("btn_language", "KEYCODE_DPAD_UP");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											btn_language.setFocusable(false);
											btn_language.setSelected(false);
											play_seekbar.setFocusable(true);
											play_seekbar.requestFocus();
											play_seekbar.setSelected(true);
											isSeekBarGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
											Log.i("btn_language", "KEYCODE_DPAD_DOWN");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											hideControllerDelay();
											isPlayGetFocus = true;
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
											Log.i("btn_language", "KEYCODE_DPAD_LEFT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											isLenguageGetFocus = false;
											System.out.println("焦点在语言键时触发了左键 焦点给回更多键");
											btn_language.setSelected(false);
											btn_language.setFocusable(false);
											btn_play_next.setFocusable(true);
											btn_play_next.requestFocus();
											btn_play_next.setSelected(true);
											isMoreGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
											Log.i("btn_language", "KEYCODE_DPAD_RIGHT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											System.out.println("焦点在更多键时出发了右键 焦点给语言选择键");
											btn_language.setFocusable(true);
											btn_language.requestFocus();
											btn_language.setSelected(true);
											isLenguageGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
											Log.i("btn_language", "KEYCODE_ENTER");
											if(!Globals.UseMouse){
											loadingLinearLayout.setVisibility(View.VISIBLE);
											ani_progress.start();
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											Log.e(TAG,"1111111");
											handler.sendEmptyMessage(HIDE_CONTROLER);
											handler.sendEmptyMessage(HIDE_SHOWlIST);
											startthread = true;
											toUpdatePlay = true;
											System.out.println("焦点在语言键时触发了确定 ");
											Logger.i("Player", "mv_data.mv_audio" + mv_data.mv_audio);
											languageChange();
											return true;
											}
										}
									}
									return false;
								}
							});
						}else{
							// Losing focus clears the button's focusable, selected and pressed
							// states.
							btn_language.setFocusable(false);
							btn_language.setSelected(false);//状态跟随获取焦点变化而变化
							btn_language.setPressed(false);
						}
					}
				});
			}
			// Next button: RIGHT goes to the language button only when mv_audio is 3 (both
			// tracks), otherwise focus stays on the next button; ENTER plays the next episode.
			if(btn_play_next != null){
				btn_play_next.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							isNextGetFocus = true;
							System.out.println("更多键获得焦点");
							btn_play_next.setOnKeyListener(new OnKeyListener() {
								
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if(event.getAction() == KeyEvent.ACTION_DOWN){
										if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
											Log.i("btn_play_stop", "KEYCODE_DPAD_UP");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											btn_play_next.setFocusable(false);
											btn_play_next.setSelected(false);
											play_seekbar.setFocusable(true);
											play_seekbar.requestFocus();
											play_seekbar.setSelected(true);
											isSeekBarGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
											Log.i("btn_play_stop", "KEYCODE_DPAD_DOWN");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
											Log.i("btn_play_stop", "KEYCODE_DPAD_DOWN");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											btn_play_next.setFocusable(false);
											btn_play_next.setSelected(false);
											btn_play_pause.setFocusable(true);
											btn_play_pause.requestFocus();
											btn_play_pause.setSelected(true);
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
											Log.i("btn_play_stop", "KEYCODE_DPAD_RIGHT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											unFocusWidget();
											if(mv_data.mv_audio == 3){
												btn_language.setFocusable(true);
												btn_language.requestFocus();
												btn_language.setSelected(true);
												isLenguageGetFocus = true;
											}else{
												btn_play_next.setFocusable(true);
												btn_play_next.requestFocus();
												btn_play_next.setSelected(true);
												isMoreGetFocus = true;
											}
										}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
											Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-next",movieIdx[index],true);
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}											
											// On the episode playNextMovie marked as last, Next
											// leaves the player.
											if(is_last_idx){
												Finish();
												return true;
											}
											
											// Same lookup as in onCompletion: the last movieIdx
											// equal to mv_next_idx sets index and canplay.
											for(int i = 0;i <= listmovie.size()-1;i++){
												if(movieIdx[i] == mv_data.mv_next_idx){
													canplay = playable[i];
													index = i;
													
												}
											}
											if(canplay == 1){									
											try{
												loadingLinearLayout.setVisibility(View.VISIBLE);
											ani_progress.start();
											}catch(NullPointerException e){
												loadingLinearLayout = (RelativeLayout)findViewById(R.id.loadingLinearLayout);
												ani_progress = (AnimationDrawable) progress_img
														.getDrawable();
												loadingLinearLayout.setVisibility(View.VISIBLE);
												ani_progress.start();
										
											}
											
											if(player_controller.getVisibility() != View.GONE){
												player_controller.setVisibility(View.GONE);					
											}
											if(player_controller.getVisibility() != View.GONE){
												player_controller.setVisibility(View.GONE);					
											}
										
											seekTo(0);
											playNextMovie();
											
											old_duration = 0;
											}
									 if(canplay == 2){	
												btn_play_pause.setImageResource(R.drawable.player_play);
												isPaused = true;
												toUpdatePlay = false;
												vv.pause();
												if((Utils.getMacAddress(activity) != null)){
												new DialogUserPay(activity, handler);
												}else if(Globals.syreRioUserId > 0){
												new DialogUserPay(activity, handler);
												}else{
												new DialogUserLogin(activity, handler, true);
												}
											}
											// The report uses mv_id and mv_idx as they stand after
											// playNextMovie, that is the next episode's when it
											// loaded.
											PLAY_LOCK = false;
											Utils.getClickTime();
											Utils.statistics("playnext", 1, 0, 0, 0, 0, 0,
													Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
											return true;
													
										}
										
									}
									return false;
								}
							});
						}else {
							btn_play_next.setFocusable(false);
							btn_play_next.setSelected(false);
							btn_play_next.setPressed(false);
						}
					}
				});
			}
			// Episode strip: each key restarts the 10-second hide timer and sends a statistics
			// event; UP and DOWN close it and return focus to the play button.
			if(playlist != null){
				playlist.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						
						Log.e(TAG, "playlist 能否获得焦点:   " + hasFocus);
						if(hasFocus){
						
							playlist.setOnKeyListener(new OnKeyListener() {
								
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									// hideShowListDelay schedules only when none is pending, so
									// removing first turns it into a restart.
									handler.removeMessages(HIDE_SHOWlIST);
									hideShowListDelay();
									Utils.getClickTime();
									Utils.statistics("playmore", 1, 0, 0, 0, 0, 0,
											Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
									if(event.getAction() == KeyEvent.ACTION_DOWN){
										if(keyCode  == KeyEvent.KEYCODE_DPAD_UP){
											Log.e("playlist", "KEYCODE_DPAD_UP");
											if(handler.hasMessages(HIDE_SHOWlIST)){
												handler.removeMessages(HIDE_SHOWlIST);
											}

											isPlayGetFocus = false;
											playlist.setFocusable(false);
											playlist.setSelected(false);
											ll_player_bottom.setVisibility(View.GONE);
											player_controller.setVisibility(View.VISIBLE);
											unFocusWidget();
											btn_play_pause.setFocusable(true);
											btn_play_pause.requestFocus();
											btn_play_pause.setSelected(true);
											isControllerShow = true;
											isPlayGetFocus = true;
											isShowListShow = false;
											isShowListGetFocus= false;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
											Log.e("playlist", "KEYCODE_DPAD_DOWN");
											if(handler.hasMessages(HIDE_SHOWlIST)){
												handler.removeMessages(HIDE_SHOWlIST);
											}
											isPlayGetFocus = false;
											playlist.setFocusable(false);
											playlist.setSelected(false);
											ll_player_bottom.setVisibility(View.GONE);
											player_controller.setVisibility(View.VISIBLE);
											unFocusWidget();
											btn_play_pause.setFocusable(true);
											btn_play_pause.requestFocus();
											btn_play_pause.setSelected(true);
											isControllerShow = true;
											isPlayGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
											Log.e("playlist", "KEYCODE_DPAD_LEFT" + " showListIndex=" + showListIndex);
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											// LEFT moves the highlight one back, not below 0.
											// While the new position is below PLAYLISTVISIABLENUM
											// - 1 only the backgrounds swap; otherwise the strip
											// also scrolls with startRight after
											// Globals.ScrollLock is cleared.
											showListIndex--;
											if(showListIndex < 0){
												showListIndex = 0;
											}	
											if(showListIndex <  Globals.PLAYLISTVISIABLENUM - 1){												
											playlist.getChildAt(showListIndex+1).setSelected(false);									
											playlist.getChildAt(showListIndex+1).findViewById(R.id.cartoon_item_root).
											setBackgroundResource(R.drawable.episode_item_bg_default);//设为默认背景
											playlist.getChildAt(showListIndex).findViewById(R.id.cartoon_item_root).
											setBackgroundResource(R.drawable.episode_item_bg_select);//设为当前播放集数的状态
											playlist.getChildAt(showListIndex).setSelected(true);
											}else{
												Globals.ScrollLock = false;
												playlist.getChildAt(showListIndex+1).setSelected(false);									
												playlist.getChildAt(showListIndex+1).findViewById(R.id.cartoon_item_root).
												setBackgroundResource(R.drawable.episode_item_bg_default);//设为默认背景
												playlist.getChildAt(showListIndex).findViewById(R.id.cartoon_item_root).
												setBackgroundResource(R.drawable.episode_item_bg_select);//设为当前播放集数的状态
												playlist.getChildAt(showListIndex).setSelected(true);
												playlist.startRight();
												handler.sendEmptyMessageDelayed(OPEN_SCROLL_LOCK, 500);
											}
											isShowListShow = true;	
											isShowListGetFocus = true;
											hideControllerDelay();
										}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
											Log.e("playlist", "KEYCODE_DPAD_RIGHT");
											if(handler.hasMessages(HIDE_CONTROLER)){
												handler.removeMessages(HIDE_CONTROLER);
											}
											// RIGHT moves one forward, not past the last episode.
											// While the new position is below PLAYLISTVISIABLENUM
											// only the backgrounds swap; at or beyond it the strip
											// also scrolls with startLeft.
											showListIndex++;
											if(showListIndex > listmovie.size() - 1){
												showListIndex = listmovie.size() - 1;
											}
											if(showListIndex <  Globals.PLAYLISTVISIABLENUM ){
											playlist.getChildAt(showListIndex-1).setSelected(false);									
											playlist.getChildAt(showListIndex-1).findViewById(R.id.cartoon_item_root).
											setBackgroundResource(R.drawable.episode_item_bg_default);//设为默认背景
											playlist.getChildAt(showListIndex).findViewById(R.id.cartoon_item_root).
											setBackgroundResource(R.drawable.episode_item_bg_select);//设为当前播放集数的状态
							                playlist.getChildAt(showListIndex).setSelected(true);
											}else{
												Globals.ScrollLock = false;
												playlist.getChildAt(showListIndex-1).setSelected(false);									
												playlist.getChildAt(showListIndex-1).findViewById(R.id.cartoon_item_root).
												setBackgroundResource(R.drawable.episode_item_bg_default);//设为默认背景
												playlist.getChildAt(showListIndex).findViewById(R.id.cartoon_item_root).
												setBackgroundResource(R.drawable.episode_item_bg_select);//设为当前播放集数的状态
								                playlist.getChildAt(showListIndex).setSelected(true);
 												playlist.startLeft();
												handler.sendEmptyMessageDelayed(OPEN_SCROLL_LOCK, 500);
											}
											Log.i("playlist", "playlist_onKeyRight");
											Log.i("playlist", "showListIndex" + showListIndex);
											hideShowListDelay();
										}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
											Log.e(TAG, "playlist KEYCODE_ENTER");
											// ENTER: playlistIndex is kept between 0 and
											// playable.length, and an entry whose playable is
											// above 3 is ignored.
											if(playlistIndex > playable.length){
												playlistIndex = playable.length;
											}else if(playlistIndex < 0){
												playlistIndex = 0;
											}
											if(playable[playlistIndex] > 3){
												return true;
											}
											if (handler.hasMessages(HIDE_CONTROLER)) {
												handler.removeMessages(HIDE_CONTROLER);
											}

											System.out.println("isPaused_more"+isPaused);
												isPaused = true;	

											isShowListShow = false;
											isShowListGetFocus = false;
												System.out.println(Integer.parseInt(mv_idx)+"mv_idx");
												System.out.println(listmovie.size() - 1+"listmovie.size() - 1");
												System.out.println(Globals.syrerioUserType+"syrerioUserType");						
												System.out.println(playable[playlistIndex]+"palyable");
												handler.sendEmptyMessage(HIDE_PAUSE_INFO);
												handler.sendEmptyMessage(HIDE_SHOWlIST);
												handler.sendEmptyMessage(HIDE_CONTROLER);

												// Starts the highlighted episode only when it
												// differs from mv_idx - 1 and mv_idx differs from
												// currentIndex; otherwise the strip just closes.
												// With mv_idx "3", ENTER on position 2 only closes
												// it.
												if(showListIndex != Integer.parseInt(mv_idx)-1 && Integer.parseInt(mv_idx) != currentIndex ){
												if(showListIndex < listmovie.size()){
												playIndexMovie(showListIndex);
												Utils.getClickTime();
												Utils.statistics("episodechoice", 1, 0, 0, 0, 0, 0,
														Integer.parseInt(mv_id), 0, showListIndex + 1, 0, 0, 0);
												}
												return true;
												}else{
												hideMovieList();
												return true;
											}
										
										}
									}
									return false;
								}
							});
						}
					}
				});
			}
		}
	}
	/**
	 * Mouse or touch clicks on the four control buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			doPause();
			break;
		case R.id.btn_play_more:
			showList();
			break;
		case R.id.btn_play_next:
			playNextMovie();
			break;
		case R.id.btn_language:
			languageChange();
			break;
		default:
			break;
		}
	}
	/**
	 * This toggles on isPaused. Resuming restarts the progress loop and the buffering listener.
	 * Pausing stops both and shows the pause tip after 500 ms. For users whose syrerioUserType is
	 * not 2, pausing also stops reporting.
	 */
	private void doPause() {
		if (handler.hasMessages(HIDE_CONTROLER)) {
			handler.removeMessages(HIDE_CONTROLER);
		}
		if (handler.hasMessages(HIDE_SHOWlIST)) {
			handler.removeMessages(HIDE_SHOWlIST);
		}
		hideControllerDelay();
		Log.e(TAG, "doPause---isPaused-- " + isPaused);
		if (isPaused) {
			Log.i(TAG, "---play--");
			if (handler.hasMessages(SHOW_PAUSE_INFO)) {
				handler.removeMessages(SHOW_PAUSE_INFO);
			}
			handler.sendEmptyMessage(HIDE_PAUSE_INFO);
			btn_play_pause.setImageResource(R.drawable.player_pause);
			vv.start();
			isPaused = false;
			handler.sendEmptyMessage(MEDIAPLAYER_INFO);
			handler.sendEmptyMessage(UPDATE_PROGRESS_TIME);
			startthread = true;
			toUpdatePlay = true;
			PLAY_LOCK = true;
			Utils.getClickTime();
			Utils.statistics("play", 1, vv.getCurrentPosition(), 0, 0, 0, 0,
					Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
		} else {
			Log.i(TAG, "---pause--");
			if (movieIdx != null) {
				Utils.sendUmengStatistics(PlayerActivity.this, TAG, "tv-player-stop", movieIdx[index], true);
			}
			Utils.getClickTime();
			Utils.statistics("pause", 1, 0, vv.getCurrentPosition(), 0, 0, 0,
					Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
			if (Globals.syrerioUserType != 2) {
				startthread = false;
				toUpdatePlay = false;
				thread_update = null;
			}
			Utils.cancleAnimation(hprogressBar);
			hprogressBar = null;
			progressBar.setVisibility(View.GONE);
			// 1 records a pause; BACK sets it back to 0.
			staTopau = 1;
			btn_play_pause.setImageResource(R.drawable.player_play);
			vv.pause();
			isPaused = true;
			if (handler.hasMessages(MEDIAPLAYER_INFO)) {
				handler.removeMessages(MEDIAPLAYER_INFO);
			}
			// The pause tip appears half a second later; resuming first removes this pending
			// message.
			handler.sendEmptyMessageDelayed(SHOW_PAUSE_INFO, 500);
			if (handler.hasMessages(UPDATE_PROGRESS_TIME)) {
				handler.removeMessages(UPDATE_PROGRESS_TIME);
			}
			PLAY_LOCK = false;
		}
	}
	/**
	 * Mouse path for the more button: hides the pause tip, opens the strip and hides the
	 * controller.
	 */
	private void showList() {
		handler.sendEmptyMessage(HIDE_PAUSE_INFO);
		showMovieList();
		handler.sendEmptyMessage(HIDE_CONTROLER);
		if (handler.hasMessages(HIDE_CONTROLER)) {
			handler.removeMessages(HIDE_CONTROLER);
		}
		System.out.println("isPaused_more" + isPaused);
		System.out.println("showList: mv_idx=" + Integer.parseInt(mv_idx) + ",listmovieLastIndex="
				+ (listmovie.size() - 1) + ", syrerioUserType=" + Globals.syrerioUserType + ", palyable="
				+ playable[playlistIndex]);
	}
    /**
     * Switches mv_id and mv_idx to the next episode from mv_data, then refetches. Example: with 12
     * episodes, moving to idx 12 sets is_last_idx, so the next Next press finishes.
     */
    private void playNextMovie() {
    	if (handler.hasMessages(HIDE_CONTROLER)) {
			handler.removeMessages(HIDE_CONTROLER);
		}
    	P_LOCK=true;
		old_duration = 0;
		if (vv != null && vv.isPlaying()) {
			vv.stopPlayback();
		}
		isPaused = false;
		is_ani_progress_visi=true;

  		vv.pause();
		mv_id = "" + mv_data.mv_next_id;
		mv_idx = "" + mv_data.mv_next_idx; //    当前的idx
		
		if(mv_idx.equals("" + listSize)){
			is_last_idx=true;
		}
		try {
			new GetMovieDataTask().execute();
			
		} catch (RejectedExecutionException e) {
			new Runnable() {
				@Override
				public void run() {
					RejectedExceptionLock = true;
					getMovieData();
				}
			};
		}		
	}
    /**
     * Only a two-track episode (mv_audio 3) switches: the current position is kept and the other
     * language's high-quality playlist plays from it, for example mv_url + "en/" + "video.ssm/" +
     * m3u8_en_high. Each call then closes the bars and the strip.
     */
    private void languageChange(){
    	if (handler.hasMessages(HIDE_CONTROLER)) {
			handler.removeMessages(HIDE_CONTROLER);
		}

		Logger.i("Player", "mv_data.mv_audio" + mv_data.mv_audio);
		if (mv_data.mv_audio == 3) {
			handler.sendEmptyMessage(HIDE_PAUSE_INFO);
			int pos = vv.getCurrentPosition();
			if(languagechange){
				Logger.i("PlayerActivity", "mv_data.mv_audio == 3 languagechange is" + languagechange + "$$");
				Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-english",-1,true);
				
				btn_language.setImageResource(R.drawable.player_ce);
				Utils.getClickTime();
				Utils.statistics("chinese", 1, pos, 0, 0, 0, 0, Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);

				// FLAG records the language so processMovieData picks the same track for the next
				// episode.
				FLAG=1;
				playMovie(mv_data.mv_url + "cn/" + "video.ssm/" + mv_data.m3u8_cn_high,pos);
				old_duration = pos;
				Logger.i("playmovie", mv_data.m3u8_cn_low);
				handler.sendEmptyMessage(HIDE_CONTROLER);
			}else {
				Logger.i("PlayerActivity", "mv_data.mv_audio == 3 languagechange is" + languagechange + "%%");
				Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-chinese",-1,true);
				
				btn_language.setImageResource(R.drawable.player_ec);
				Utils.getClickTime();
				Utils.statistics("english", 1, pos, 0, 0, 0, 0, Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);

				FLAG=2;
				playMovie(mv_data.mv_url + "en/" + "video.ssm/" + mv_data.m3u8_en_high,pos);
				old_duration = pos;
				Logger.i("playmovie", mv_data.m3u8_en_low);
				handler.sendEmptyMessage(HIDE_CONTROLER);
			}
			languagechange = !languagechange;
			mv_data.mv_audio = 3;
			btn_play_pause.setImageResource(R.drawable.player_pause);
			if(isPaused){
				isPaused = !isPaused;
			}
		}
		isMoreGetFocus = false;
		isPlayGetFocus = false;
		ll_player_bottom.setVisibility(View.GONE);
		player_controller.setVisibility(View.GONE);
		isControllerShow = false;
		isShowListShow = false;

    }
	/**
	 * Runs on a background thread: builds flag, then queries the episode by id, type, idx and
	 * audio mode; the reply lands in nr for processMovieData.
	 */
	private void getMovieData() {
		// While a sampling thread exists, sampling stops during the load; startUpdatePlay turns it
		// back on.
		if (thread_update != null) {
			toUpdatePlay = false;
		}
		flag = user_id + "_" + mv_id + "_" + mv_idx
				+ "_" + new Date().getTime();
		HttpManager hm = new HttpManager();
		nr = null;
		nr = hm.getResponse(Globals.URL_QUERYVIDEO + "?videoId=" + mv_id
				+ "&videoType=" + mv_type + "&idx=" + mv_idx+"&mutiaudio="+mv_mutiaudio+"&did="+"14"+Globals.COOKIE+"&userId="+user_id+"&s="+2
				+"&kick=true"
				+ "&isHistory=" + m_iFromHistroyPage,
				uuid);
		// The history flag is sent with one query only.
		if(m_iFromHistroyPage > 0)
			m_iFromHistroyPage = 0;
	}
	
	/**
	 * Asks for one column with a fixed id and idx; the column thread posts the result back to
	 * handler as message 51.
	 */
	private void getRecommendList(){
		try{
		    if (recommend_flag == 1) {
				List<columnId> columnTags = new ArrayList<columnId>();
				columnId column = new columnId();
				column.setId(2837);//推荐位的ID
				column.setIdx(4);
				columnTags.add(column);
				get_list_thread = new getColumnListThread(handler,
						columnTags, 51, URL2, 1);
				Utils.getPool().execute(get_list_thread);
			} 
		}catch(NullPointerException e){
			Logger.v(TAG, "get_list_thread error:" + e);
		}		
	}
	/**
	 * On a reply with status 1 the XML is parsed, the needed fields are copied into a new mv_data,
	 * title and episode number are shown and playback starts; when offline, message 201 is sent
	 * instead.
	 */
	private void processMovieData() {
		if (nr != null) {
			int status = nr.status;
			if (status == 1) {
				MovieDataHandler mvhandler = new MovieDataHandler();
				try {
					String xml = nr.data.toString();
					Log.i("----getmoviedata----", xml);
					Xml.parse(xml, mvhandler);					
					if (mvhandler.mvdata != null) {
						mv_data = new MovieData();
						mv_data.mv_name = mvhandler.mvdata.mv_name;
						mv_data.mv_url = mvhandler.mvdata.mv_url;
						mv_data.mv_spent = mvhandler.mvdata.mv_spent;
						mv_data.mv_audio = mvhandler.mvdata.mv_audio;						
						mv_data.m3u8_cn_low = mvhandler.mvdata.m3u8_cn_low;
						mv_data.m3u8_cn_high = mvhandler.mvdata.m3u8_cn_high;
						mv_data.m3u8_en_low = mvhandler.mvdata.m3u8_en_low;
						mv_data.m3u8_en_high = mvhandler.mvdata.m3u8_en_high;
						mv_data.mv_next_id = mvhandler.mvdata.mv_next_id;
						mv_data.mv_next_idx = mvhandler.mvdata.mv_next_idx;
						movie_name.setText(mv_data.mv_name);
						movie_num.setText("第"+mv_idx +"集");

						Logger.i("Player ", "mv_data.mv_audio" + mv_data.mv_audio);
						// mv_audio 1 or 2 means a single track and the language button gets a
						// fixed icon; 3 means both tracks.
						if(mv_data.mv_audio == 1){
							Log.i(TAG, "片源只支持中文");
							btn_language.setBackgroundResource(R.drawable.player_co);
						}
						else if(mv_data.mv_audio == 2){
							Log.i(TAG, "片源只支持英文");
							btn_language.setBackgroundResource(R.drawable.palyer_eo);
						}
						else{
							Log.i(TAG, "片源支持双语");
						}

						if(FLAG == 2 && mv_data.mv_audio == 3){//双语的时候每次进来会翻转成当前语种的语言
							mv_data.mv_video_path = mv_data.mv_url + "en/";
							mv_data.mv_high = mv_data.m3u8_en_high;
							mv_data.mv_low = mv_data.m3u8_en_low;
						}else if(FLAG ==1 &&mv_data.mv_audio == 3) {
							mv_data.mv_video_path = mv_data.mv_url + "cn/";
							mv_data.mv_high = mv_data.m3u8_cn_high;
							mv_data.mv_low = mv_data.m3u8_cn_low;
						}else if (mv_data.mv_audio == 1) {
							mv_data.mv_video_path = mv_data.mv_url + "cn/";
							mv_data.mv_high = mv_data.m3u8_cn_high;
							mv_data.mv_low = mv_data.m3u8_cn_low;
						}else if(mv_data.mv_audio == 2) {
							mv_data.mv_video_path = mv_data.mv_url + "en/";
							mv_data.mv_high = mv_data.m3u8_en_high;
							mv_data.mv_low = mv_data.m3u8_en_low;
						}
						// The URL is the video path plus "video.ssm/" plus this high-quality
						// playlist name.
						mv_url_file = mv_data.mv_high;
						mv_data.mv_spent = mvhandler.mvdata.mv_spent;
						// mv_spent is in seconds, so 125 becomes 125000 ms; with syreRioUserId 0
						// the previous play_post is kept.
						if(Globals.syreRioUserId != 0){
							play_post = Integer.parseInt(mv_data.mv_spent + "");
							play_post *= 1000;
							}
  						old_duration = 0;
  						if(Utils.checkNetworkConnection(this)){
						handler.sendEmptyMessage(SHOW_CONTROLER);
						playMovie(mv_data.mv_video_path+"video.ssm/"+mv_url_file, play_post);
						PLAY_LOCK = false;
  						}else{
  							handler.sendEmptyMessage(201);
  						}
					}

				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
   /**
    * Plays url and, when seek is positive, jumps there right after start; a negative seek
    * reattaches the buffering listener and 0 starts at the beginning. Sampling is enabled at the
    * end.
    */
   private void playMovie(String url, int seek) {
		if (vv!=null && vv.isPlaying()) {
			vv.stopPlayback();   
		}
	    isPaused = false;
	    vv.invalidate();
	    file = url;
		handler.sendEmptyMessage(HIDE_PAUSE_INFO);
		vv.setVideoPath(url);		
		vv.start();			 
		btn_play_pause.setImageResource(R.drawable.player_pause);
		if (seek != 0) {
			if(seek > 0){
				try {
					Logger.i("playMovie#######", "seek is:" + seek);
					mPosition = seek;
					seekTo(mPosition);
				} catch (Exception e) {
				}	
			}else{
				old_duration = 0;
				handler.removeMessages(MEDIAPLAYER_INFO);
				handler.sendEmptyMessage(MEDIAPLAYER_INFO);
			}
		}
			startUpdatePlay();
		
	}
    /**
     * Creates the sampling thread once per activity, and only while startthread is true; later
     * calls just re-enable sampling. time_check_last is reset so load time isn't counted in the
     * first sample.
     */
    private void startUpdatePlay() {
		if (updatePlayStatusThread == null) {
			if (startthread) {
				updatePlayStatusThread = new updatePlayStatus();
				Utils.getPool().execute(updatePlayStatusThread);
			}
			toUpdatePlay = true;
		} else {
			toUpdatePlay = true;
		}
		thread_update = updatePlayStatusThread;
		time_check_last = new Date().getTime();
	}  
	// 通过反射取得VideoView内部的MediaPlayer
	private MediaPlayer getMediaPlayer() {
		MediaPlayer mp  = null;
		if(vv == null){
			Log.i(TAG, "getMediaPlayer       vv is null!!!");
		}else{
				try {
					Field f;
					// Reads the VideoView's private field by name; any failure returns null.
					f = vv.getClass().getDeclaredField("mMediaPlayer");
				
					f.setAccessible(true);
					mp = (MediaPlayer)f.get(vv);  
					Log.i(TAG, "mediaPlayer      " + mp);
				} catch (NoSuchFieldException e) {
					Log.e(TAG, e.toString());
					mp = null;
				} catch (IllegalArgumentException e) {
					Log.e(TAG, e.toString());
					mp = null;
				} catch (IllegalAccessException e) {
					Log.e(TAG, e.toString());
					mp=null;
				}
		}
		return mp;
	}
	/**
	 * Wakes every time_thread ms; each active wake takes one sample, and every tenth starts a
	 * separate thread for the two network reports so the loop keeps its one-second pace.
	 */
	class updatePlayStatus extends Thread {
		@Override
		public void run() {
			super.run();
			while (KEEP_SENDING) {
				if (toUpdatePlay) {
					count ++;
					updatePlayData();
					// 每10秒上报一次播放数据
					if(count % 10 == 0){
						Thread t = new Thread(new Runnable() {
							
							@Override
							public void run() {
								sendPlayData();
								updateUserStatus();
							}
						});
						if(startthread){
							t.start();
						}
						// count resets even when startthread blocks the report thread, so that
						// report is skipped.
						count = 0;
					}
				}
				try {
					Thread.sleep(1 * time_thread);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Classifies the last second by comparing positions: playing and moved adds to time_played;
	 * not playing and not moved adds to time_buffered. Example: from 30000 to 31000 ms while
	 * playing adds about 1000 to time_played. time_cost grows on each sample.
	 */
	private void updatePlayData() {
		try {
          play_pos_now = Integer
					.parseInt(Long.toString(vv.getCurrentPosition()));
          time_check_now = new Date().getTime();
          time_cost += time_check_now - time_check_last;
          if (vv.isPlaying() && play_pos_now != play_pos_last) {
				time_played += (time_check_now - time_check_last);//有效播放时间，播放中并且播放进度与上次传送的播放进度不同累计播放时长
				isbuffering = false;
          }
          else if (!vv.isPlaying() && play_pos_now == play_pos_last) {
				// The first stuck sample of a stall adds one to time_lag, unless isSeeking is set,
				// which is then cleared instead.
				if(!isbuffering){
            	if(!isSeeking){
            		time_lag++;
            		isbuffering = true;
				}else{
					isSeeking = false;
					isbuffering = true;
				}
			}
			time_buffered += time_check_now - time_check_last;
		}
          time_check_last = new Date().getTime();
          play_pos_last = play_pos_now;
		} catch (Exception e) {
			Log.e(TAG, "updatePlayData error:" + e);
		}
	}
	
	/**
	 * Stops sampling and playback, then opens the next screen by Globals.TAG: 1 opens the detail
	 * page; 2 opens the detail page after a recommendation, otherwise RecentPlayActivity; other
	 * values just close.
	 */
	private void Finish() {
		toUpdatePlay = false;
		startthread = false;
		thread_update = null;
		if (vv != null) {
			if (vv.isPlaying()) {
				Log.i("stopPlayback", "stopPlayback");
				vv.stopPlayback(); 
			}
		}
		if (movielist != null) {				
			movielist = null;
		}
		
		if (Globals.TAG == 1) {
			Utils.goToCartoonDetail(activity, -1);
		} else if (Globals.TAG == 2) {
			if (m_bRecommendCauseFinishing)
					Utils.goToCartoonDetail(activity, -1);
				else {
					Intent intent = new Intent();
					intent.setClass(this, RecentPlayActivity.class);
					startActivity(intent);
				}
		}
		finish();
	}

	/**
	 * playable 1 loads idx movieIdx[currentIndex] behind the loading overlay; any other value
	 * pauses, stops sampling and opens the pay or login dialog. The list must have arrived, since
	 * playable is indexed directly.
	 */
	private void playIndexMovie(int currentIndex) {
		
		this.currentIndex = currentIndex;
		Log.i(TAG," currentIndex===== "+currentIndex);
		P_LOCK=true;
		if(isShowListShow){
			ll_player_bottom.setVisibility(View.GONE);
		}
		index = currentIndex;
		Log.i(TAG, "playIndexMovie: currentIndex=" + currentIndex + ", playable=" + playable[currentIndex]);
		if (playable[currentIndex] == 1) {
		
			handler.sendEmptyMessage(START_LOAD_SHOW);
			btn_play_pause.setImageResource(R.drawable.player_pause);
			isPaused = false;
			is_ani_progress_visi=true;
	        
				vv.pause();
			mv_idx = ""+movieIdx[currentIndex];			
			try {
				new GetMovieDataTask().execute();
				
			} catch (RejectedExecutionException e) {
				new Runnable() {
					@Override
					public void run() {
						RejectedExceptionLock = true;
						getMovieData();
					}
				};
			}
		} else {

			btn_play_pause.setImageResource(R.drawable.player_play);
			isPaused = true;
			toUpdatePlay = false;
			vv.pause();
			if((Utils.getMacAddress(activity) != null)){
				new DialogUserPay(activity, handler);
				}
			else if(Globals.syreRioUserId > 0){
				new DialogUserPay(activity, handler);
				}
			else{
				new DialogUserLogin(activity, handler, true);
				}

		}
	}
    /**
     * Schedules the strip hide in 10 s only when none is pending.
     */
    private void hideShowListDelay() {
		if(!handler.hasMessages(HIDE_SHOWlIST))
			handler.sendEmptyMessageDelayed(HIDE_SHOWlIST, 10000);
	}  
	  private boolean RejectedExceptionLock;
    /**
     * Returns false without calling super for the keys it handles, so those keys skip the
     * platform's default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Mute toggles the music stream.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			doVOLUMEMUTE();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 186) {
	    	Log.i(TAG, "   isControllerShow : " + isControllerShow + "  isShowListShow  : " + isShowListShow + "   isPauseInfo : " + isPauseInfo);
			if(has_started){
			staTopau = 0;
		    if (isPauseInfo) {
				Utils.getClickTime();
				Utils.statistics("return", 1, vv.getCurrentPosition(), 0, 0, 0, 0,
						Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
				handler.sendEmptyMessage(HIDE_PAUSE_INFO);
				dismissExitDialog();
			} else if(isShowListShow){
				hideMovieList();
			}else{
				showController();
                unFocusWidget();
				Utils.getClickTime();
				Utils.statistics("return", 1, vv.getCurrentPosition(), 0, 0, 0, 0,
						Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
				showExitDialog();
			}
			}else{
				Finish();
			}
			b = false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (isControllerShow == false && !isShowListShow) {				
			handler.sendEmptyMessage(SHOW_CONTROLER);
			vv.setFocusable(false);
			
			}
			b = false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {//展示playlist		
			if (!isShowListShow) {
				if(listclick){
				if (handler.hasMessages(HIDE_CONTROLER)) {
					handler.removeMessages(HIDE_CONTROLER);
				}
				System.out.println("焦点在更多键时出发了确定 这时视频已暂停 所以打开playlist的时候无需再调用pause方法");
				isMoreGetFocus = false;
				btn_play_more.setFocusable(false);
				player_controller.setVisibility(View.GONE);
				showMovieList();
				isShowListShow = true;
				isControllerShow = false;
				unFocusWidget();
				playlist.setFocusable(true);
				playlist.requestFocus();
				playlist.setSelected(true);
				isPlayGetFocus = true;
				hideShowListDelay();
				listclick = false;				
				}else{	
				handler.sendEmptyMessage(SHOW_CONTROLER);
				vv.setFocusable(false);
				unFocusWidget();
				btn_play_pause.setFocusable(true);
				btn_play_pause.requestFocus();
				btn_play_pause.setSelected(true);
				isControllerShow = true;
				isPlayGetFocus = true;
			}			
		}
			b = false;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// ENTER on a bare picture shows the bars and, if playing, pauses the way doPause does
			// but without its pause statistics call.
			if (!isControllerShow && !isShowListShow) {			
			handler.sendEmptyMessage(SHOW_CONTROLER);
			if (!isPaused) {  
					  Log.i(TAG,"---pause--");
					  // movieIdx is null until the list arrives; until then the key is left
					  // unhandled.
					  if(movieIdx == null) return false;					
					  Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-stop",movieIdx[index],true);
					  if(Globals.syrerioUserType != 2){
					  	startthread = false;
					  	toUpdatePlay = false;
						thread_update = null;
					  }
					  Utils.cancleAnimation(hprogressBar);
					  progressBar.setVisibility(View.GONE);
                      staTopau = 1; 

					  btn_play_pause.setImageResource(R.drawable.player_play);
					  vv.pause();
					  isPaused = true;
					  if(handler.hasMessages(MEDIAPLAYER_INFO)){
						  handler.removeMessages(MEDIAPLAYER_INFO);
					  }	
				    handler.sendEmptyMessageDelayed(SHOW_PAUSE_INFO, 500);
					if(handler.hasMessages(UPDATE_PROGRESS_TIME)){
						  handler.removeMessages(UPDATE_PROGRESS_TIME);
					}	
					PLAY_LOCK = false;
			} 	
			vv.setFocusable(false);
			unFocusWidget();
			btn_play_pause.setFocusable(true);
			btn_play_pause.requestFocus();
			btn_play_pause.setSelected(true);
			isControllerShow = true ;
			isPlayGetFocus = true;
			}
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	/**
	 * Drops pending messages of the listed codes so none runs after onDestroy.
	 */
	private void removeHandlerMsg(){
		
		if(handler != null){
			handler.removeMessages(UPDATE_PROGRESS_TIME);
			handler.removeMessages(UPDATE_PROGRESS_SEEKING);
			handler.removeMessages(HIDE_SHOWlIST);
			handler.removeMessages(SHOW_PAUSE_INFO);
			handler.removeMessages(HIDE_PAUSE_INFO);
			handler.removeMessages(GET_DATA_SUCESS);
			handler.removeMessages(START_LOAD_SHOW);
			handler.removeMessages(START_LOAD_DIMSS);
			handler.removeMessages(MEDIAPLAYER_INFO);
			handler.removeMessages(SHOW_CONTROLER);
			handler.removeMessages(HIDE_CONTROLER);
			handler.removeMessages(UPDATE_PROGRESS_SEEKING);
			handler.removeMessages(HIDE_BUFFER_TEXT);
			handler.removeMessages(202);
			handler.removeMessages(201);

		}
	}
	/**
	 * Clears messages first, unregisters the screen-off receiver, ends the sampling loop through
	 * KEEP_SENDING and drops references; with handler null, seek_thread stops re-posting itself.
	 */
	@Override
	protected void onDestroy() {
		removeHandlerMsg();
		Logger.i(TAG + " onDestory", "begin");
		if(screenOffBroadcastReceiver != null){
			unregisterReceiver(screenOffBroadcastReceiver);
			screenOffBroadcastReceiver = null;
		}
		if(ani_progress != null){
			ani_progress.stop();
			ani_progress = null;
		}
		progress_img = null;
		listmovie = null;
		tvListInfo = null;
		tvInfo = null;
		
		isPaused = false;
		startthread = false;
		isPaused = false;
		toUpdatePlay = false;
		thread_update = null;
		ll_player_bottom = null;
		isControllerShow = false;
		isShowListShow = false;
		isNextGetFocus = false;
		isPlayGetFocus = false;
		isMoreGetFocus = false;
		isLenguageGetFocus = false;
		isShowListShow = false;
        if(updatePlayStatusThread != null){
        	updatePlayStatusThread = null;
        }
        ll_player_bottom = null;
        player_controller = null;
		movie_name = null;
		
        progress_img = null;
		ani_progress = null;
		hprogressBar = null;
		languagechange=false;
		audiomanage = null;
		mv_id = null;
	    mv_type = null;
	    mv_type = null;
		mv_mutiaudio = null;
	    user_id = null;				
		thread_update = null;
		mv_data = null;
		mv_url_file = null;
		
		progressBar = null;
		
		listmovie = null;
		tvListInfo = null;
		tvInfo = null;
		movieIdx = null;
		playable = null;
	   
	    player_title = null;
	    support1 = null;
	    HM = null;	    
	    handler=null;
	    isPaused = false;
	    languagechange = false;
	    audiomanage=null;
	    currentVolume = 0;
	    videoType = 0;
	    time_check_last = 0;
	    time_check_now = 0;
	    play_pos_now = 0;
	    play_pos_last = 0;
	    time_cost = 0;//累计传输时间
	    time_played = 0;//累计播放时间
	    time_buffered = 0;//累计缓冲时间
	    time_lag = 0;//累计卡顿次数
	    FLAG=0;
	    play_post = 0;
	    controlHeight = 0;
	    bottomListHeight = 0;
		playlistIndex = 0;//其实影片的index，播放初始化时需要
		isControllerShow = false;
		isShowListShow = false;
		isNextGetFocus = false;
		isPlayGetFocus = false;
		isMoreGetFocus = false;
		isLenguageGetFocus = false;
		isShowListGetFocus = false;
		movieIdx = null;
		playable = null;
	    movieImage = null;
	    listInfo = null;
	    listMovieID = null;
	    player_title = null;
	    listclick = false;
	    pid1=0;
	    support1 = null;
	    pay_status=0;
	    orderId = null;		 
		staTopau = 0;
		is_ani_progress_visi=false;
		HM = null;
		nr = null;
		showListIndex = 0;
		if(handler != null){
			 handler = null;
		}			
		if(screenOffBroadcastReceiver != null){
			screenOffBroadcastReceiver = null;
		}
		loadingLinearLayout.setBackgroundDrawable(null);
		KEEP_SENDING =false;		
		System.gc();
		Log.e(TAG, "PlayerActivity is destory");
        super.onDestroy();

    }
    /**
     * Leaves the listed controls unfocusable and unselected; callers then make one of them
     * focusable.
     */
    public void unFocusWidget(){
    	if(vv != null){
    		vv.setFocusable(false);
    	}
    	if(progressBar != null){
    		progressBar.setFocusable(false);
    		progressBar.setSelected(false);
    	}
    	if(play_tip_image != null){
    		play_tip_image.setFocusable(false);
    		play_tip_image.setSelected(false);
    	}
    	if(play_seekbar != null){
    		play_seekbar.setFocusable(false);
    		play_seekbar.setSelected(false);
    	}
    	if(btn_play_next != null){
    		btn_play_next.setFocusable(false);
    		btn_play_next.setSelected(false);
    	}
    	if(btn_language != null){
    		btn_language.setFocusable(false);
    		btn_language.setSelected(false);
    	}
    	if(btn_play_more != null){
    		btn_play_more.setFocusable(false);
    		btn_play_more.setSelected(false);
    	}
    	if(btn_language != null){
    		btn_language.setFocusable(false);
    		btn_language.setSelected(false);
    	}
    	if(playlist != null){
    		playlist.setFocusable(false);
    		playlist.setSelected(false);
    	}
    	
    }
    /**
     * Toggle: at level 8 the first press saves 8 and sets 0, the next press restores 8.
     */
    public void doVOLUMEMUTE(){
    	if(MUTELOCK){
    		MUTE_VOLUME =audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
    		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_VIBRATE);
    		MUTELOCK =false;
    	}else{
    		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, MUTE_VOLUME, AudioManager.FLAG_VIBRATE);
    		MUTELOCK =true;
    	}
    }
    /**
     * Pauses playback and shows the exit dialog: cancel starts focused, OK and cancel swap on LEFT
     * or RIGHT, and DOWN enters the recommendation strip, which appears only when recommendations
     * arrived.
     */
    private void showExitDialog(){
    	if ((exitDialog != null) && (exitDialog.isShowing())) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (vv != null && vv.isPlaying()) {
			isPaused = true;
			vv.pause();
			btn_play_pause.setImageResource(R.drawable.player_play);
		}
		if(progressBar != null && progressBar.getVisibility() != View.GONE){
			progressBar.setVisibility(View.GONE);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_player_exit, null);
		
		// The strip view is taken from this inflate only when recommendList is null;
		// dismissExitDialog clears it so each dialog gets its own.
		if(recommendList == null){
			recommendList = (syrerioHistroyPlayListView)view.findViewById(R.id.recommend_playlist);
			recommendList.setOnKeyListener(m_OnDialogKeyListener);			
			if(movielist != null && m_iRecommendSize > 0){
				recommendList.setHistroyPlayListAdapter(new RelativeListAdapter(PlayerActivity.this,movielist,handler));
			}
			else{
				recommendList.setVisibility(View.GONE);
			}
		}
		exitDialog = new Dialog(PlayerActivity.this, R.style.dialog);
		image_ok = (ImageView) view.findViewById(R.id.exit_ok);
		if(image_ok != null){
			image_ok.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						image_ok.setOnKeyListener(new OnKeyListener() {
							
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if(event.getAction() == KeyEvent.ACTION_DOWN){
									Log.i("syrerio", "keyCode ============= " + keyCode);
									switch(keyCode){
									case KeyEvent.KEYCODE_DPAD_LEFT:
										image_ok.setSelected(false);
										image_ok.setPressed(false);
										image_ok.setFocusable(false);
										image_cancel.setFocusable(true);
										image_cancel.requestFocus();
										image_cancel.setSelected(true);
										break;
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										image_ok.setSelected(false);
										image_ok.setPressed(false);
										image_ok.setFocusable(false);
										image_cancel.setFocusable(true);
										image_cancel.requestFocus();
										image_cancel.setSelected(true);
										break;
									case KeyEvent.KEYCODE_DPAD_DOWN:
										image_ok.setSelected(false);
										image_ok.setPressed(false);
										image_ok.setFocusable(false);
										recommendList.setFocusable(true);
										recommendList.requestFocus();
										recommendList.setItemFocus(m_iCurrentRecommendIndex);
										m_bFocusOnRecommend = true;
										break;
									}
								}else if(event.getAction() == KeyEvent.ACTION_UP){
									switch(keyCode){
									case KeyEvent.KEYCODE_DPAD_LEFT: 
										break;
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										break;
									}
								}
								return false;
							}
						});
					}
				}		
			});
			// OK leaves the player.
			image_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					progressBar.setVisibility(View.GONE);
					Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-exit",-1,true);
					Utils.getClickTime();
					Utils.statistics("confirm", 1, vv.getCurrentPosition(), 0, 0, 0, 0,
							Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
					dismissExitDialog();
					Finish();
				}
			});
		}
		// Cancel gets focus first.
		image_cancel = (ImageView) view.findViewById(R.id.exit_cancel);
		image_cancel.requestFocus();
		image_cancel.setFocusable(true);
		image_cancel.setSelected(true);
		if(image_cancel != null){
			image_cancel.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						image_cancel.setOnKeyListener(new OnKeyListener() {
							
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if(event.getAction() == KeyEvent.ACTION_DOWN){
									switch (keyCode) {
									case KeyEvent.KEYCODE_DPAD_LEFT:
										image_cancel.setSelected(false);
										image_cancel.setPressed(false);
										image_cancel.setFocusable(false);
										image_ok.setFocusable(true);
										image_ok.requestFocus();
										image_ok.setSelected(true);
										break;
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										image_cancel.setSelected(false);
										image_cancel.setPressed(false);
										image_cancel.setFocusable(false);
										image_ok.setFocusable(true);
										image_ok.requestFocus();
										image_ok.setSelected(true);
										break;
									case KeyEvent.KEYCODE_DPAD_DOWN:
										image_cancel.setSelected(false);
										image_cancel.setPressed(false);
										image_cancel.setFocusable(false);
										recommendList.setFocusable(true);
										recommendList.requestFocus();
										recommendList.setItemFocus(m_iCurrentRecommendIndex);
										m_bFocusOnRecommend = true;
										break;
									}
								}else if(event.getAction() == KeyEvent.ACTION_UP){
									switch(keyCode){
									case KeyEvent.KEYCODE_DPAD_LEFT:
										break;
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										break;
									}
								}
								return false;
							}
						});
					}
				}
			});

			image_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-cancel",-1,true);
					Utils.getClickTime();
					Utils.statistics("cancel", 1, 0, 0, 0, 0, 0,
							Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), 0, 0, 0);
					dismissExitDialog();

					// Cancel resumes only a player that is paused and not playing.
					if(vv != null && !vv.isPlaying()){
					if (isPaused) {
						handler.sendEmptyMessage(HIDE_PAUSE_INFO);
						isPaused = false;
						btn_play_pause.setImageResource(R.drawable.player_pause);						
						vv.start();
					}	
					}
		} 
			});
			}
		// Not cancelable, so BACK does not close it on its own; the recommendation listener
		// handles BACK while the strip has focus.
		exitDialog.setCancelable(false);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// Dialog size in pixels by screen height, split at 820 as in initBottom.
		if(Globals.HEIGHT > 820){
			param.width = 1190;
			param.height = 560;
			param.x = 0;
			param.y = 0;
		}else{
			param.width = 900;
			param.height = 450;
			param.x = 0;
			param.y = 0;
		}
		
		
		exitDialog.setContentView(view,param);
		if(!exitDialog.isShowing())
			exitDialog.show();  

    }
    /**
     * Also resets the recommendation index and strip so the next dialog starts at item 0.
     */
    private void dismissExitDialog(){
    	if ((exitDialog != null) && (exitDialog.isShowing())){
			exitDialog.dismiss();           
			exitDialog.cancel();
			exitDialog = null;
			m_iCurrentRecommendIndex = 0;
			recommendList = null;
		}
    }
    /**
     * Loads the pause tip bitmap each time it is shown and sizes it for 1920- or 1280-wide
     * screens; hidePuaseInfo drops it again.
     */
    private void showPuaseInfo() {	
		if(play_tip_layout != null && play_tip_layout.getVisibility() != View.VISIBLE){
			if(play_tip_image != null){
				play_tip_image.setImageDrawable(new BitmapDrawable(Utils.readBitMap(PlayerActivity.this, R.drawable.play_tip)));
				if(Globals.WIDTH == 1920){
					ViewGroup.LayoutParams lp = play_tip_image.getLayoutParams();
					lp.width = 1653;
					lp.height = 716;
					play_tip_image.setLayoutParams(lp);					
				}else if(Globals.WIDTH == 1280){
					ViewGroup.LayoutParams lp = play_tip_image.getLayoutParams();
					lp.width = 1157;
					lp.height = 501;
					play_tip_image.setLayoutParams(lp);			
				}
				play_tip_layout.setVisibility(View.VISIBLE);
			}
			isPauseInfo = true;
		}
	}
	private void hidePuaseInfo() {

		if(play_tip_layout != null && play_tip_layout.getVisibility() != View.GONE){
			if(play_tip_image != null){
				play_tip_layout.setVisibility(View.GONE);
				play_tip_image.setImageDrawable(null);
				isPauseInfo = false;
			}
		}
	}
    
    /**
     * Set while the pause tip is shown; BACK then closes the tip instead of opening the exit
     * dialog.
     */
    private boolean isPauseInfo;
	// 长按时按持续时间逐级加大快进快退步长
	Runnable seek_thread = new Runnable() {
		@Override
		public void run() {
			// Step by held time: up to 3000 ms adds 30000 per tick, up to 6000 adds 60000, and so
			// on to 180000 beyond 15000. At five ticks a second, the first three seconds add about
			// 150000 ms per second held. At exactly 0 ms nothing is added.
			keyEventEslapeTime = System.currentTimeMillis() - keyEventStartTime;
			if(keyEventEslapeTime > intervals[0] && keyEventEslapeTime <= intervals[1]){
				seekTime += seekArrays[0];
			}else if(keyEventEslapeTime > intervals[1] && keyEventEslapeTime <= intervals[2]){
				seekTime += seekArrays[1];
			}else if(keyEventEslapeTime > intervals[2] && keyEventEslapeTime <= intervals[3]){
				seekTime += seekArrays[2];
			}else if(keyEventEslapeTime > intervals[3] && keyEventEslapeTime <= intervals[4]){
				seekTime += seekArrays[3];
			}else if(keyEventEslapeTime > intervals[4] && keyEventEslapeTime <= intervals[5]){
				seekTime += seekArrays[4];
			}else if(keyEventEslapeTime > intervals[5]){
				seekTime += seekArrays[5];
			}
			// Re-posts itself every 200 ms until a key release removes it or the handler is gone.
			if(handler != null){
				handler.sendEmptyMessage(UPDATE_PROGRESS_SEEKING);
				handler.postDelayed(seek_thread, TIME_INTERVAL);
			}
	}};
	
	/**
	 * Marks the start time, clears seekTime and runs the first tick at once.
	 */
	private void longPress(){
		keyEventStartTime = System.currentTimeMillis();		
		Log.e("syrerio", "长按开始时间：  " + keyEventStartTime + " 缓冲文字是否需要显示： "  + longPressed);
		seekTime = 0;
		handler.post(seek_thread);	
	}
	/**
	 * intervals and seekArrays pair up by index.
	 */
	private int[] intervals = {0,3000,6000,9000,12000,15000};
	private int[] seekArrays = {30000,60000,90000,120000,150000,180000};
	/**
	 * Clamps and jumps: -5000 becomes 0; with a 600000 ms duration, 700000 becomes 595000. A
	 * player that is not playing is restarted, and the jump is reported as forward or back by
	 * flag.
	 */
	private void seek(int sTime,boolean flag){//快进快退
		int duration = vv.getDuration();
		Log.d(TAG, "seek to "+ sTime + " and Duration = " + duration);
		if (sTime <= 0) {
			sTime = 0;
		} else if (sTime > duration) {
			sTime = duration - END_DURATION;
		} 
		mPosition = sTime;
		seekTo(sTime);
		Log.e(TAG, "快进快退结束后，视频是否在播放："+vv.isPlaying());
		if(!vv.isPlaying()){
			handler.sendEmptyMessage(HIDE_PAUSE_INFO);
			vv.start();
			btn_play_pause.setImageResource(R.drawable.player_pause);
			isPaused = false;	
		} 
		
		if(flag){
			Utils.getClickTime();
			Utils.statistics("fastforward", 1, 0, 0, sTime, 0, 0,
					Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), curPosition, 0, 0);
		}else{
			Utils.getClickTime();
			Utils.statistics("fastback", 1, 0, 0, sTime, 0, 0,
					Integer.parseInt(mv_id), 0, Integer.parseInt(mv_idx), curPosition, 0, 0);
		}
	}
	private void seekTo(int pos) {
		vv.seekTo(pos);
	}

	/**
	 * Handles keys on the recommendation strip while it has focus and consumes them; keys during a
	 * scroll animation are ignored.
	 */
	private OnKeyListener m_OnDialogKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bHandled = false;
			int id = v.getId();
			if (id == R.id.recommend_playlist && m_bFocusOnRecommend) {
				if (recommendList.isScrollAnimation())
					return true;

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (m_iCurrentRecommendIndex > 0) {
							m_iCurrentRecommendIndex--;
							recommendList
									.setItemFocus(m_iCurrentRecommendIndex);
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (m_iCurrentRecommendIndex < m_iRecommendSize - 1) {
							m_iCurrentRecommendIndex++;
							recommendList
									.setItemFocus(m_iCurrentRecommendIndex);
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						recommendList.clearCurrentItemFocus();
						recommendList.clearFocus();
						recommendList.setFocusable(false);
							image_cancel.requestFocus();
							image_cancel.setFocusable(true);
							image_cancel.setSelected(true);
							m_bFocusOnRecommend = false;
						
					} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						// ENTER: the chosen item's vid, or its id when vid is 0, becomes
						// Globals.movieId, the previous id is kept as the last video, and Finish
						// then opens that item's detail page.
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
						long vid = movielist.get(
								m_iCurrentRecommendIndex).getVid();
						if(vid == 0)
							vid = movielist.get(
							m_iCurrentRecommendIndex).getId();
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
						Globals.movieId = vid;
						Globals.DETAIL_TO_DETAIL++;
						Globals.id_list.add(Globals.movieId);
						m_bRecommendCauseFinishing = true;
						Utils.sendUmengStatistics(PlayerActivity.this,TAG,"tv-player-exit-contentrecommend",-1,true);
						dismissExitDialog();
						Finish();
						Utils.getClickTime();
						Utils.statistics("column", 1, 0, 0, 0, recommend_flag, m_iCurrentRecommendIndex + 1,
								Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 2837, 0);
					}else if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == 186){
						dismissExitDialog();
					}
					bHandled = true;
				} else {
					bHandled = true;
				}
			}
			return bHandled;
		}
	};
	/**
	 * Seek keys on a bare picture: a held LEFT or RIGHT pauses and starts a long press, and the
	 * release applies the jump unless the seek bar's own listener handles it. Media play and pause
	 * keys act directly on the player.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	if (event.getAction() == KeyEvent.ACTION_DOWN) {   
		 // requestFocus moves focus to the strip whenever it is focusable, which it is while open;
		 // the event then takes normal dispatch with no seeking.
		 if (playlist.requestFocus()) {
			Log.d(TAG,"dispatchKeyEvent =====焦点在 : playlist上，此时不支持快进快退 " + playlist.requestFocus());
			return super.dispatchKeyEvent(event);
		}
		    keyRepeat = event.getRepeatCount();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With the strip open, left and right keep focus on the strip.
				if(isShowListShow){
					this.unFocusWidget();
					playlist.setFocusable(true);
					playlist.requestFocus();
					playlist.setSelected(true);
					break;
				}
				if(!isControllerShow){										
				Utils.cancleAnimation(hprogressBar);
				progressBar.setVisibility(View.GONE);	
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){//如果是左键那么isRight设为false（快退的时候），否则设为true（快进的时候）
					isRight = false;
					Log.i(TAG, "按下左键");
				}else{
					Log.i(TAG, "按下右键");
					isRight = true;
				}
				
				// A repeat of the key starts the long press once; later repeats see longPressed
				// and skip.
				if(keyRepeat != 0 && !longPressed){	
					if (vv.isPlaying()) {
						vv.pause();
						btn_play_pause.setImageResource(R.drawable.player_play);
						isPaused = true;
						}
					Log.e(TAG, "长按开始");
					longPressed = true;
					handler.removeMessages(MEDIAPLAYER_INFO);
					longPress();
				}
			}
				break;
			default:
				break;
		}
	}else if (event.getAction() == KeyEvent.ACTION_UP) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			hideControllerDelay();
			// isSeekBarGetFocus true means the seek bar's listener handles this release.
			if(!isSeekBarGetFocus && longPressed){			
					curPosition = vv.getCurrentPosition();
				if(keyRepeat==0){
					if(isRight){
						Log.i(TAG, "按一下，快进10s       ");
						backOrforwad = true;
						seek(curPosition + seekArray,backOrforwad);
					}else{
						Log.i(TAG, "按一下，快退10s       longPressed " + longPressed );
						backOrforwad = false;
						seek(curPosition - seekArray,backOrforwad);
					}
				}else{
					longPressed = false;
					if(isRight){
						backOrforwad = true;
						seek(curPosition + seekTime,backOrforwad);
						Log.e(TAG, "快进结束      longPressed " + longPressed);
					}else{
						backOrforwad = false;
						seek(curPosition - seekTime,backOrforwad);
						Log.e(TAG, "快退结束       longPressed " + longPressed);
					}	
					
					handler.removeCallbacks(seek_thread);
					handler.sendEmptyMessage(MEDIAPLAYER_INFO);
				}
				this.unFocusWidget();
		}
			break;
		// Both keys only pause; resuming comes from KEYCODE_MEDIA_PLAY.
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:			
			if (vv.isPlaying()) {
				vv.pause();
			}
			isPaused = true;
			Log.i(TAG, "KEYCODE_MEDIA_PAUSE--当前处于暂停状态 ");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (!vv.isPlaying()) {
				handler.sendEmptyMessage(HIDE_PAUSE_INFO);
				vv.start();
			}
			isPaused = false;
			Log.i(TAG, "KEYCODE_MEDIA_PLAY--当前处于播放状态 ");
			break;
		default:
			break;
		}
	}
	// Each event continues to the normal dispatch after this handling.
	return super.dispatchKeyEvent(event);
	}
}
