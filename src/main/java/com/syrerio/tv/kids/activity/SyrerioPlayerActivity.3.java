package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.SyrerioKidsPlaybackMonitor;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Full-screen player that loads episode data and stream URLs, then drives SyrerioVideoView. Results
 * come back on CustomHandler as numbered messages, with 201 for failures.
 */
public class SyrerioPlayerActivity extends SyrerioBaseActivity {

	public static boolean testMode = false;

	private MediaPlayer mediaPlayer;
	private ImageButton ib_play_more, ib_play_pause, ib_play_next;
	private ImageView iv_play_language;
	private RequestQueue requestQueue;
	private VolleyGsonRequest myTvListInfoRequest;
	private Response.ErrorListener errorListener;
	private MovieData moviedata;
	private TextView tv_top_title;
	protected String flag;
	private SyrerioPlayerEpisodeScrollView player_filmlist;
	private SeekBar sb_player;
	private TextView tv_video_timer;
	private LinearLayout ll_player_bottom;
	private RelativeLayout rl_bottom_container, rl_bottom_seekbar;
	private BindKeyListenerThread bindThread;
	private boolean isPause;
	private CustomHandler handler;
	private SyrerioVideoParams videoparams;
	private SyrerioVideoView vv_player;
	private int languageFlag = 1;// 语言标志 1 中文 ， 2英文
	private long seek;// 视频播放起点
	private int play_post = 0;// 视频播放起点
	private AudioManager audioManager;
	private int currentVolume;// 当前声音
	private long m_lVideoId = 0L;
	private String m_strUuid =null;
	SyrerioPlayerStatistics m_PlayerStat = null ;
	private int mPosition;
	private long mAdvVideoId=0;
	
    private ADContainerView mAdContainer;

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
		// Screens taller than 820 px get the larger set of sizes. 390/4 truncates to 97 here and
		// 255/4 truncates to 63 below.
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
		// This bottom margin replaces the one adjustSeekBar just computed. With WIDTH 1920 it is
		// -20; in the else branch a WIDTH of 1280 gives -20 - 5 = -25.
		if (Globals.HEIGHT >820 ) {
			RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rl_bottom_seekbar.getLayoutParams();
			seekbarParams.setMargins(0, 0, 0 , (int) (Globals.WIDTH * -20 / 1920f));//	 适配--播放条
			rl_bottom_seekbar.setLayoutParams(seekbarParams);
		}else {
			RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) rl_bottom_seekbar.getLayoutParams();
			seekbarParams.setMargins(0, 0, 0 , (int) (Globals.WIDTH * -30 / 1920f - (5)));//	 适配--播放条
			rl_bottom_seekbar.setLayoutParams(seekbarParams);
		}

		ll_player_bottom = (LinearLayout) findViewById(R.id.ll_player_bottom);
		player_filmlist = (SyrerioPlayerEpisodeScrollView) findViewById(R.id.player_playlist);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player_filmlist.getLayoutParams();
		// Side margins scale from a 1920-wide design; WIDTH 1280 gives 54 (54.67 truncated).
		params.leftMargin = (int) (Globals.WIDTH * 82 / 1920f);
		params.rightMargin = (int) (Globals.WIDTH * 82 / 1920f);
		player_filmlist.setLayoutParams(params);
		
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Hardware volume keys act on the music stream while this activity is in front. The
		// starting volume is read from that same stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	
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
	        // Centres the thumb on the bar background; a background of 40 px with a 24 px thumb
	        // gives a margin of 8.
	        int margin = (int)((background - seek) / 2f);
	        Log.d("SyrerioPlayerActivity", "adjustSeekBar: " + margin + ", thumbOffset=" + sb_player.getThumbOffset());
	        seekbarLP.bottomMargin = margin ;
	        rl_bottom_seekbar.setLayoutParams(seekbarLP);
	}

	private void initData() {
		// The listener has to exist before startPlayMovie, because the movie-data request built
		// later uses it. Every network error ends as message 201.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SyrerioLog.d(error.getMessage());
				handler.sendEmptyMessage(201);
			}
		};
		handler.sendEmptyMessage(7101);
		startPlayMovie(getIntent());
		getRecommendList();
		bindThread = new BindKeyListenerThread();
		bindThread.start();
	}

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
				// In the bundle path, movieIdx and userId arrive as strings, and a missing or
				// non-numeric value throws NumberFormatException here.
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
		m_lVideoId = videoparams.movieId;
		Globals.movieId = m_lVideoId;
		getTvListInfo(0);
	}

	private void getTvListInfo(int typeUrl) {
		// Only one list request is kept; the earlier one is cancelled so a late reply cannot
		// overwrite the newer movie. The result arrives on the handler as message 7106 carrying
		// typeUrl.
		if (myTvListInfoRequest != null) {
			myTvListInfoRequest.cancelRequest();
			myTvListInfoRequest = null;
		}
		myTvListInfoRequest = new VolleyGsonRequest(this, SyrerioKidsUrls.getMovieList(m_lVideoId),
				getTVListInfo.class, handler, 7106, typeUrl);
	}
	
	private void getAdvPlayListInfo(Long advId) {
		// Store the ad id before the request so the message 20 reply can be matched against it.
		mAdvVideoId = advId;
		new VolleyGsonRequest(this, SyrerioKidsUrls.getMovieList(advId.longValue()),
				getTVListInfo.class, handler, 20, 1);
	}

	private void startGetMovieData(final SyrerioVideoParams videoparams) {
		// This mutates the caller's params, so the history-page value applies only to the first
		// request built from this object.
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
							// The response text is turned back into UTF-8 bytes because MovieData
							// parses from a stream. Parse errors are only printed.
							InputStream inputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
							processMovieData(inputStream);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, errorListener);
		// start() is called after add so the queue is running even if it was never started or was
		// stopped.
		requestQueue.add(moviedatarequest);
		requestQueue.start();
		if (mAdContainer != null) {
			mAdContainer.reset();
		}
	}

	protected void processMovieData(InputStream is) {
		moviedata = MovieData.processMovieData(is);
		if (moviedata.status == 200) {
			// 获取片源信息失败
			SyrerioLog.i("获取片源信息失败!");
			Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
			handler.sendEmptyMessage(201);
		} else {
			SyrerioLog.d("当前moviedata的参数:" + moviedata.toString());
			// Playback flag is userId_movieId_movieIdx_millis, for example "5_1001_3_<millis>",
			// and is handed to the player statistics in playMovie.
			flag = videoparams.userId + "_" + videoparams.movieId + "_" + videoparams.movieIdx + "_"
					+ System.currentTimeMillis();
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

			// mutiaudio 1 means Chinese only, 2 English only and 3 both, where languageFlag picks
			// the track. Any other value runs neither branch, so videoUrl keeps what MovieData
			// parsed.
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
				// Resume offset is the server's spent value in seconds turned into milliseconds
				// for seekTo; spent=95 gives 95000. This only happens while a user id is set, and
				// a negative play_post is cleared to 0 instead of being replaced.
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


	private void startQueryVideoFile(SyrerioVideoParams videoparams) {
		SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, videoparams, languageFlag,
				handler, 7125);
		if (mAdContainer != null) {
			mAdContainer.reset();
		}
	}

	private void onQueryVideoFile(MovieData movieData) {
		// A null result or a finishing activity is ignored. Here the flag comes from the query
		// result rather than being built locally.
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

	private void playMovie(String vodUrl, int play_post) {
		String videopath = vodUrl;
		SyrerioLog.d("videopath=" + videopath+ ", play_post="+play_post);
		seek = play_post;
		m_PlayerStat.setUpdatedVideoInfo(videoparams.movieIdx, videopath, flag);
		
		if (vv_player != null) {
			// The current video is stopped only when it is playing before the new path is set.
			if (vv_player.isPlaying()){
				vv_player.stopPlayback();
			}
		}
		
		isPause = false;
		vv_player.invalidate();
		handler.sendEmptyMessage(7104);

		// The stop, the pause reset and message 7104 above still happen for an empty path, so the
		// UI is reset even when nothing starts.
		if (null == videopath || 0 == videopath.length())
			return;

		vv_player.setVideoPath(videopath);
		vv_player.start();
		ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
		
		// A positive seek jumps straight to that position. A negative one posts 7105 instead, and
		// removing queued 7105 messages first keeps only one pending.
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
}
