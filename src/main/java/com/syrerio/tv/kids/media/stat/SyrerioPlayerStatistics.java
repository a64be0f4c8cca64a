/*
 * Collects playback statistics for either a given SyrerioVideoView or the SyrerioMediaPlayer
 * singleton and reports them over HTTP. setStatistics(true) starts a background thread that
 * samples the player once a second in updateStatisticsData, adding each interval to played or
 * buffered milliseconds. On every tenth pass sendPlayData hands the totals to a short-lived looper
 * thread for one GET request and then zeroes them. The same samples drive an optional play timer:
 * once played time reaches the value given to setPlayTimer, a message on mStatHandler calls the
 * OnPlayTimerListener. setUpdatedVideoInfo or resetCurrentStat stop the loop and clear the
 * counters; reportUserWatchVideo sends a separate watch record from a new thread.
 */
package com.syrerio.tv.kids.media.stat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.media.SyrerioMediaPlayer;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SyrerioPlayerStatistics {
	private static final boolean DEBUG = true;
	private static final String TAG = "SyrerioPlayerStatistics";
	private static final String TAG_TIMER = "SyrerioTimer";
	private static final String UUID = "1";
	private static final int MSG_STATISTIC_TIMER = 1;
	private static final int MSG_SEND_PLAYER_STATISTICS = 2;
	private static SyrerioPlayerStatistics m_Instance = null;
	private Context mContext = null;
	private SyrerioVideoView m_VideoView = null; // the previous version's player plays on its own view
	private boolean m_bStartStatistics = false; //determine if the thread is running or not
	/**
	 * Each startStatisticsThread increments this, and a loop whose captured value no longer
	 * matches exits, so a quick stop-then-start leaves only the newest loop running.
	 */
	private volatile int mStatGeneration = 0; // identifies the current statistics thread
	private boolean m_bIsBuffering = false; // determine if the video player is in buffering or not
	/**
	 * While true, checkPlayTimeAndNotify leaves the timer count alone and sendPlayData does not
	 * fold played time into mPlayTimerCountLast.
	 */
	private boolean mPlayTimerPaused = false;
	private boolean mIsPlayerTimerCanceled = false;
	private long m_lVid = 0;
	private long m_lLastTimeStamp = 0; // time stamp last updated
	private long m_lStartTimeStamp = 0; // video player ready to play the very first
	private long m_lBufferStartTimeStamp = 0; // record the buffering start time
	private long m_lBufferedTime = 0; // buffered time during each cycle
	private long m_lPlayingStartTimeStamp = 0;// record the playing start time
	/**
	 * Cumulative m_lPlayedTime at which the current timer stretch began; -1 means the next playing
	 * sample takes its own played time as this baseline, and 0 means count from the start of the
	 * cycle.
	 */
	private long mTimerStartStamp = 0;
	/**
	 * Timer total carried over from earlier 10-second cycles or from before a pause.
	 */
	private long mPlayTimerCountLast = 0;
	private long m_lPlayedTime = 0; // played time during each cycle
	private int m_iVidx = 0;
	private int m_iBufferedCount = 0; // buffered times during each cycle
	private int m_iDuration = 0;
	private int m_iLastPosition = 0; // tell if the video is playing
	private long mPlayTimerToNotify = 0; // time to notify during playback in milliseconds
	/**
	 * Current timer total in milliseconds, compared against mPlayTimerToNotify.
	 */
	private long mPlayTimerCount = 0;
	private String m_strUrl = "";
	private String m_strFlag = "";
	private long mInsertUserWatchStartTime = 0; // set when user watch statistics are active
	/**
	 * Sum of played milliseconds over all sends since the last reset; reported in whole seconds as
	 * totalTime.
	 */
	private long mStatisticPlayingTime = 0; // send to statistics time for playing video

	private OnPlayTimerListener mOnPlayTimerListener = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance, so the
	 * timer callback runs there rather than on the sampling thread.
	 */
	private Handler mStatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_STATISTIC_TIMER:
				reportTimer();
				break;
			default:
				break;
			}
		}
	};


	private SyrerioPlayerStatistics(Context context) {
		mContext = context;
	}

	/**
	 * The context is kept only from the call that creates the instance until destroy().
	 */
	public static SyrerioPlayerStatistics getInstance(Context context) {
		if (m_Instance == null) {
			m_Instance = new SyrerioPlayerStatistics(context);
		}
		return m_Instance;
	}

	/**
	 * For the previous version's player (SyrerioPlayerActivity): counts on its video view. The
	 * arguments are used only on the first call.
	 */
	public static SyrerioPlayerStatistics getInstance(Context context, SyrerioVideoView videoView, 
														long vid, String strUuid, Handler handler) {
		if (m_Instance == null) {
			m_Instance = new SyrerioPlayerStatistics(context);
			m_Instance.m_VideoView = videoView;
			m_Instance.m_lVid = vid;
		}
		return m_Instance;
	}

	/**
	 * Stops the sampling loop and drops the instance, so the next getInstance builds a new one
	 * with a fresh context.
	 */
	public static void destroy() {
		if (m_Instance != null) {
			m_Instance.onDestroy();
			m_Instance = null;
		}
	}

	public void setOnPlayTimerListener(OnPlayTimerListener l) {
		mOnPlayTimerListener = l;
	}

	/**
	 * Arms the timer for `timer` ms of played time, counted from the next playing sample. Example:
	 * called when m_lPlayedTime is 3000, the next sample at 4000 sets the baseline to 4000 and the
	 * count to 0; the sample after that gives 1000.
	 */
	public void setPlayTimer(long timer) {
		Log.d(TAG_TIMER, "SyrerioTimer=>setPlayTimer: timer=" + timer);
		mPlayTimerToNotify = timer;
		mPlayTimerCount = 0;
		mPlayTimerCountLast = 0;
		mTimerStartStamp = -1;
		mPlayTimerPaused = false;
		mIsPlayerTimerCanceled = false;
	}

	/**
	 * Same as setPlayTimer but with baseline 0, so played time already in this cycle counts.
	 * Example: m_lPlayedTime 3000, next sample at 4000 gives a count of 4000.
	 */
	public void resetPlayTimer(long timer) {
		Log.d(TAG_TIMER, "SyrerioTimer=>resetPlayTimer: timer=" + timer);
		setPlayTimer(timer);
		mTimerStartStamp = 0;
	}

	/**
	 * Pausing freezes the count into mPlayTimerCountLast; resuming sets -1 so the next sample
	 * rebases. Example: paused at 20000, the first sample after resume at played time 7000 gives
	 * 20000 + 7000 - 7000 = 20000, then it grows again.
	 */
	public void pausePlayTimer(boolean paused) {
		Log.d(TAG_TIMER, "SyrerioTimer=>pausePlayTimer: paused=" + paused + ", mPlayTimerCount=" + mPlayTimerCount);
		mPlayTimerPaused = paused;
		if (paused) {
			mPlayTimerCountLast = mPlayTimerCount;
		} else {
			mTimerStartStamp = -1;
		}
		Log.d(TAG_TIMER, "SyrerioTimer=>pausePlayTimer: paused=" + paused + ", mPlayTimerCountLast=" + mPlayTimerCountLast + ", mTimerStartStamp=" + mTimerStartStamp);
	}

	public boolean isPlayTimerPaused() {
		return mPlayTimerPaused;
	}
	
	/**
	 * The canceled flag blocks counting until setPlayTimer or resetPlayTimer clears it.
	 */
	public void cancelPlayTimer() {
		Log.d(TAG_TIMER, "SyrerioTimer=>cancelPlayTimer...");
		mPlayTimerToNotify = 0;
		mPlayTimerCount = 0;
		mPlayTimerCountLast = 0;
		mTimerStartStamp = 0;
		mIsPlayerTimerCanceled = true;
	}

	public long getPlayTimeCount() {
		return mPlayTimerCount;
	}

	// start or stop the statistics thread
	public void setStatistics(boolean bStart) {
		if (bStart) { //start the statistics thread if needed
			// A second start while the flag is already set does not create another thread.
			if (!m_bStartStatistics) {
				m_bStartStatistics = true;
				startStatisticsThread();
			}
		} else { //terminate the statistics thread
			showLog("setStatistics, false");
			// The running loop sees the cleared flag at its next check, after at most one second's
			// sleep, and exits without a final send.
			m_bStartStatistics = bStart;
		}
	}

	// set the new video info and reset the statistics data
	public void setUpdatedVideoInfo(long vid, int vidx, String vurl, String flag) {
		m_lVid = vid;
		m_iVidx = vidx;
		m_strUrl = vurl;
		m_strFlag = flag;
		// The loop is stopped before the counters are zeroed; sampling resumes only after a later
		// setStatistics(true).
		setStatistics(false);
		m_bIsBuffering = false;
		m_lLastTimeStamp = 0;
		m_lStartTimeStamp = 0;
		m_lBufferStartTimeStamp = 0;
		m_lBufferedTime = 0;
		m_lPlayingStartTimeStamp = 0;
		m_lPlayedTime = 0;
		m_iBufferedCount = 0;
		m_iDuration = 0;
		m_iLastPosition = 0;
		// for user watch
		mInsertUserWatchStartTime = System.currentTimeMillis();
		mStatisticPlayingTime = 0;
		
		//Play timer
		mPlayTimerToNotify = 0;
		mPlayTimerCount = 0;
	}
	
	/**
	 * Keeps the current video id.
	 */
	public void setUpdatedVideoInfo(int vidx, String vurl, String flag) {
		setUpdatedVideoInfo(m_lVid, vidx, vurl, flag);
	}

	/**
	 * Same reset as setUpdatedVideoInfo, without changing the id, index, URL or flag.
	 */
	public void resetCurrentStat() {
		setStatistics(false);
		m_bIsBuffering = false;
		m_lLastTimeStamp = 0;
		m_lStartTimeStamp = 0;
		m_lBufferStartTimeStamp = 0;
		m_lBufferedTime = 0;
		m_lPlayingStartTimeStamp = 0;
		m_lPlayedTime = 0;
		m_iBufferedCount = 0;
		m_iDuration = 0;
		m_iLastPosition = 0;
		// for user watch
		mInsertUserWatchStartTime = System.currentTimeMillis();
		mStatisticPlayingTime = 0;
		
		//Play timer
		mPlayTimerToNotify = 0;
		mPlayTimerCount = 0;
	}

	/**
	 * Starting records the time and counts one event; stopping only clears the flag, and the next
	 * sample then classifies the last interval by the player's state.
	 */
	public void setBufferingState(boolean bStart) {
		if (bStart) { //in case of buffering started
			m_lBufferStartTimeStamp = System.currentTimeMillis();
			m_iBufferedCount++;
		}
		m_bIsBuffering = bStart;
	}

	// statistics based on user behavior
	public void reportUserWatchVideo(final float current, final float duration) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				insertUserWatchVideo(current, duration);
			}
		}).start();
	}
	
	/**
	 * Position and duration are read from the player on the new thread at the time it runs.
	 */
	public void reportUserWatchVideo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				insertUserWatchVideo();
			}
		}).start();
	}

	// destroy Player Statistics
	private void onDestroy() {
		// The loop checks this flag on each pass, so it stops within about a second.
		m_bStartStatistics = false;
		mContext = null;
		m_VideoView = null;
	}

	// runs until m_bStartStatistics is cleared or a newer thread starts, updating every second
	private void startStatisticsThread() {
		final int generation = ++mStatGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					showLog("SyrerioPlayerStatistics-startStatisticsThread: m_lBufferStartTimeStamp=" + m_lBufferStartTimeStamp);
					int count = 0;
					// Taken when the thread begins.
					m_lStartTimeStamp = System.currentTimeMillis();
					while (m_bStartStatistics && generation == mStatGeneration) {
						updateStatisticsData();
						// count reaches 9 on the tenth pass, so a send happens about every 10
						// seconds and count restarts at 0.
						if (count >= 9) { //reset every 10 seconds
							sendPlayData();
							count = 0;
						} else
							count++;
						
						Thread.sleep(1000); //sleep with 1 second
					}
				} catch (Exception e) {
					Log.e(TAG, "statistics thread encounter with error: " + e);
					// Only the current thread may clear the flag, so a failing older thread cannot
					// stop its replacement.
					if (generation == mStatGeneration)
						m_bStartStatistics = false;
				}
			}
		}).start();
	}

	/**
	 * Classifies the interval since the previous sample. Buffering flag set means buffered;
	 * playing with an unchanged position means buffered; playing with an advanced position means
	 * played plus a timer check; paused adds nothing; any other state means buffered. Example:
	 * samples at 10000 and 11000 with the position moving from 5000 to 5980 add 1000 to
	 * m_lPlayedTime.
	 */
	private void updateStatisticsData() {
		long currentTimeStamp = System.currentTimeMillis();
		if (m_bIsBuffering) {
			if (m_lBufferStartTimeStamp != 0) {
				m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
				m_iBufferedCount++;
			}
		} else if (isVideoPlaying()) {
			// isVideoInProgress also stores the new position, so it must be called once per sample
			// for the delta to cover exactly one interval.
			if (isVideoInProgress() == 0) {
				if (m_lBufferStartTimeStamp != 0) {
					m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
					m_iBufferedCount++;
				}
			} else {
				if (m_lPlayingStartTimeStamp != 0) {
					m_lPlayedTime += currentTimeStamp - m_lPlayingStartTimeStamp;
					// Set to -1 by setPlayTimer or a resume: this sample's cumulative played time
					// becomes the timer baseline, giving a count of 0 now.
					if (mTimerStartStamp == -1) {
						mTimerStartStamp = m_lPlayedTime;
					}
					checkPlayTimeAndNotify(m_lPlayedTime);
				}
			}

		} else if (m_VideoView != null ? isMediaPlayerPaused() : SyrerioMediaPlayer.getInstance(mContext).isPaused()){
			Log.i(TAG, "SyrerioPlayerStatisticsupdateStatisticsData: media player paused.");
		} else {
			if (m_lBufferStartTimeStamp != 0) {
				m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
				m_iBufferedCount++;
			}
		}

		// Both stamps move to now on every pass, so the next pass measures only the next interval.
		m_lBufferStartTimeStamp = currentTimeStamp;
		m_lPlayingStartTimeStamp = currentTimeStamp;

		showLog("SyrerioPlayerStatistics-updateStatisticsData: currentTimeStamp=" + currentTimeStamp + ", m_lPlayedTime=" + m_lPlayedTime + ", m_lBufferedTime=" + m_lBufferedTime);
		m_lLastTimeStamp = currentTimeStamp;

	}

	// report the user watch info with the current position and duration
	private void insertUserWatchVideo() {
		float currentPosition = getCurrentPosition();
		float duration = getDuration();
		insertUserWatchVideo(currentPosition, duration);
	}

	/**
	 * Blocking GET on the calling thread; the response is not inspected. totalTime is whole
	 * seconds by integer division, so 12500 ms is sent as 12. Afterwards all play-timer state is
	 * cleared, so any armed timer is dropped.
	 */
	private void insertUserWatchVideo(float currentPosition, float duration) {
		String request_update = Globals.URL_INSERTUSERWATCH + "?videoId=" + m_lVid + "&idx=" + m_iVidx + "&timeLen=" + duration + "&stopTime=" + currentPosition + "&totalTime="
				+ mStatisticPlayingTime / 1000 + "&vol=0&userId=" + Globals.syreRioUserId + "&s=2&did=14" + Globals.COOKIE;
		new HttpManager().getResponse(request_update, UUID);
		
		Log.i(TAG, "insertUserWatchVideo: " + request_update);
		mPlayTimerCount = 0;
		mPlayTimerCountLast = 0;
		mPlayTimerToNotify = 0;
		mTimerStartStamp = 0;
		mPlayTimerPaused = false;
	}

	private void updateUserStatus() {
		long totalTime = System.currentTimeMillis() - m_lStartTimeStamp;
		totalTime /= 1000;
		String request_update = Globals.URL_INSERTUSERWATCH + "?videoId=" + m_lVid + "&idx=" + m_iVidx + "&timeLen=" + getDuration() + "&stopTime=" + getCurrentPosition() + "&totalTime=" + totalTime
				+ "&vol=0&userId=" + Globals.syreRioUserId + "&s=2&did=14" + Globals.COOKIE;
		NetResponse nr = new HttpManager().getResponse(request_update, UUID);
		showLog("SyrerioPlayerStatistics-updateUserStatus: " + request_update);
		if (nr != null && nr.status == 1) {
			String sta = nr.data.toString();
			int staidx = sta.indexOf("status=\"");
			if (staidx != -1) {
				String stas = sta.substring(staidx + 8, staidx + 9);
				try {
					Globals.USER_STATUS = Integer.parseInt(stas);
				} catch (Exception e) {
					Log.e(TAG, "SyrerioPlayerStatistics-updateUserStatus error:" + e);
				}
			}
		}
	}

	/**
	 * Sends this cycle's totals, adds played time to the watch total, and folds it into the timer.
	 * With a positive baseline, the last computed count becomes the carried total. With baseline
	 * 0, the cycle's played time is added instead. Example: after resetPlayTimer and a cycle with
	 * 9800 ms played, the carried total becomes 9800.
	 */
	private void sendPlayData() {
		httpStatistics(m_lPlayedTime, m_lBufferedTime, m_iBufferedCount);
		// accumulate play time for video user watch.
		if (mInsertUserWatchStartTime > 0) {
			mStatisticPlayingTime += m_lPlayedTime;
			showLog("SyrerioPlayerStatistics-sendPlayData, playing time: " + mStatisticPlayingTime + ", m_lPlayedTime="
					+ m_lPlayedTime);
		}
		// Play timer
		if (mPlayTimerToNotify > 0 && !mPlayTimerPaused) {
			if (mTimerStartStamp > 0) {
				mPlayTimerCountLast = mPlayTimerCount;
			} else {
				mPlayTimerCountLast += m_lPlayedTime;
			}			
		}

		m_lPlayedTime = m_lBufferedTime = 0;
		// A buffering still in progress at send time counts as one event in the new cycle.
		m_iBufferedCount = m_bIsBuffering ? 1 : 0; // if it is in buffering
		// state, the count is 1
		m_lPlayingStartTimeStamp = System.currentTimeMillis();
		// Zero means the first interval of the new cycle is never counted as buffered.
		m_lBufferStartTimeStamp = 0;
		
		// The next cycle's played time restarts at 0, so a 0 baseline keeps the timer count
		// continuous with mPlayTimerCountLast.
		mTimerStartStamp = 0;
	}

	// send statistics info on a new looper thread
	private void httpStatistics(long played, long buffered, int bcount) {
		// Each send starts its own looper thread; getHandler blocks until that thread has built
		// its handler, and the handler quits the looper after one message.
		LooperThread thread = new LooperThread();
		thread.start();
		StatisticsData data = new StatisticsData();
		data.mBufferCount = bcount;
		data.mBufferedTime = buffered;
		data.mPlayedTime = played;
		Message msg = new Message();
		msg.what = MSG_SEND_PLAYER_STATISTICS;
		msg.obj = data;
		thread.getHandler().sendMessage(msg);
	}

	/**
	 * Prefers the video view; with neither a view nor a context it reports not playing.
	 */
	private boolean isVideoPlaying() {
		boolean bIsPlaying = false;
		if (m_VideoView != null)
			bIsPlaying = m_VideoView.isPlaying();
		else if (mContext != null)
			bIsPlaying = SyrerioMediaPlayer.getInstance(mContext).isPlaying();
		return bIsPlaying;
	}

	/**
	 * Milliseconds become fractional seconds, e.g. 83500 gives 83.5; any exception leaves 0.
	 */
	private float getCurrentPosition() {
		float current = 0f;
		try {
			if (m_VideoView != null)
				current = (float) m_VideoView.getCurrentPosition() / 1000;
			else if (mContext != null)
				current = (float) SyrerioMediaPlayer.getInstance(mContext).getCurrentPosition() / 1000;
		} catch (Exception e) {
			Log.w(TAG, "getCurrentPosition call error:" + e);
		}

		return current;
	}

	// position difference since the last check
	private int isVideoInProgress() {
		int delta = 0;
		if (m_VideoView != null || mContext != null) {
			// Returns the milliseconds advanced since the previous call and stores the current
			// position, so every call moves the baseline.
			int current = m_VideoView != null ? m_VideoView.getCurrentPosition() : SyrerioMediaPlayer.getInstance(mContext).getCurrentPosition();
			delta = current - m_iLastPosition;
			m_iLastPosition = current;
		}

		return delta;
	}

	// get video duration time
	private float getDuration() {
		float duration = 0f;
		// Milliseconds become fractional seconds, with the video view preferred over the media
		// player.
		if (m_VideoView != null) {
			duration = (float) m_VideoView.getDuration() / 1000;
		} else if (duration == 0f && mContext != null) {
			duration = (float) SyrerioMediaPlayer.getInstance(mContext).getDuration() / 1000;
		}
		return duration;
	}

	/**
	 * getDeclaredField searches only the view's exact runtime class for mCurrentState; a value of
	 * 4 counts as paused. Any failure is logged and gives false.
	 */
	private boolean isMediaPlayerPaused() {
		boolean bMediaPlayerPaused = false;
		if ( m_VideoView!= null) {
			try{
				Field field = m_VideoView.getClass().getDeclaredField("mCurrentState");
				field.setAccessible(true);
				Integer currentState = (Integer)(field.get(m_VideoView));
				if (currentState == 4) {
					bMediaPlayerPaused = true;
				}else bMediaPlayerPaused = false;
				
				Log.i(TAG, "isMediaPlayerPaused " + currentState);
			} catch(Exception e){
				Log.e(TAG,  "isMediaPlayerPaused error:" + e.toString());
			}
		}
		
		return bMediaPlayerPaused;
	}

	/**
	 * count = carried total + (cumulative played this cycle - baseline). Example: carried 9800,
	 * baseline 0, time 3000 gives 12800, which fires for a target of 12000. Target and count are
	 * zeroed so each arming fires once.
	 */
	private void checkPlayTimeAndNotify(long time) {
		Log.d(TAG_TIMER, "SyrerioTimer=>checkPlayTimeAndNotify: mPlayTimerToNotify=" + mPlayTimerToNotify
				+ ", mPlayTimerPaused=" + mPlayTimerPaused + ", mIsPlayerTimerCanceled=" + mIsPlayerTimerCanceled);
		if (mPlayTimerToNotify != 0 && !mPlayTimerPaused && !mIsPlayerTimerCanceled) {
			mPlayTimerCount = mPlayTimerCountLast + time - mTimerStartStamp;
			Log.d(TAG_TIMER, "SyrerioTimer=>checkPlayTimeAndNotify: mPlayTimerCount=" + mPlayTimerCount
					+ ", mTimerStartStamp=" + mTimerStartStamp + ", mPlayTimerCountLast=" + mPlayTimerCountLast);
			if (mPlayTimerCount >= mPlayTimerToNotify) {
				Log.d(TAG_TIMER, "SyrerioTimer=>reportTimer: mPlayTimerToNotify=" + mPlayTimerToNotify
						+ ", mPlayTimerCount=" + mPlayTimerCount);
				mPlayTimerToNotify = 0; // reset
				mPlayTimerCount = 0;
				if (mStatHandler != null)
					mStatHandler.sendEmptyMessage(MSG_STATISTIC_TIMER);
			}
		}
	}

	/**
	 * Runs on mStatHandler's thread.
	 */
	private void reportTimer() {
		if (mOnPlayTimerListener != null)
			mOnPlayTimerListener.onTimer();
	}
	
	private void showLog(String strTag) {
		if (DEBUG)
			Log.d(TAG, strTag);
	}

	public interface OnPlayTimerListener {
		public void onTimer();
	}

	/**
	 * One cycle's totals, copied into the Message so later resets of the fields do not change what
	 * is sent.
	 */
	class StatisticsData {
		public long mPlayedTime;
		public long mBufferedTime;
		public int mBufferCount;
	}

	class LooperThread extends Thread {
		private Handler mHandler;
		private final Object mSync = new Object();

		@Override
		public void run() {
			Looper.prepare();
			// Creating the handler and calling notifyAll under mSync pairs with the wait in
			// getHandler, so a caller that arrives early blocks until the handler exists.
			synchronized (mSync) {
				mHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_SEND_PLAYER_STATISTICS:
							showLog("SyrerioPlayerStatistics-httpStatistics: start to send player statistics.");
							try {
								StatisticsData data = (StatisticsData) msg.obj;
								if (data != null) {
									long played = data.mPlayedTime;
									long buffered = data.mBufferedTime;
									int count = data.mBufferCount;
									// Video id, index, flag and URL are read from the outer fields
									// when the message is handled, not copied at send time.
									String str = Globals.URL_ANY + UUID
											+ "?uid=" + Globals.syreRioUserId + "&vid="
											+ m_lVid + "&vidx=" + m_iVidx + "&did=14&pl=" + played
											+ "&bl=" + buffered + "&sc=" + (count) + "&flag="
											+ m_strFlag + "&file=" + m_strUrl + Globals.COOKIE;
									showLog("SyrerioPlayerStatistics-httpStatistics: " + str);
									URL url = new URL(str);
									HttpURLConnection http = (HttpURLConnection) url.openConnection();
									try {
										http.setDoInput(true);
										http.setConnectTimeout(20000);
										http.connect();
										// Reading the response code completes the request; the
										// body is not read.
										http.getResponseCode();
									} finally {
										http.disconnect();
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "httpStatistics error:" + e);
							} finally {
								// exit queues a quit behind this message, so the looper stops once
								// handling is done and the thread ends.
								exit();
							}
							super.handleMessage(msg);
							break;
						}
					}

				};
				mSync.notifyAll();
			}
			Looper.loop();
		}

		/**
		 * Waits once on mSync for run() to publish the handler.
		 */
		public Handler getHandler() {
			synchronized (mSync) {
				if (mHandler == null) {
					try {
						mSync.wait();
					} catch (InterruptedException e) {
					}
				}
				return mHandler;
			}
		}

		/**
		 * The quit runs as a task on the looper's own thread, so Looper.myLooper() there returns
		 * this thread's looper.
		 */
		public void exit() {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
		}
	}

	class HttpRunnable implements Runnable {
		public Handler mHttpHandler = null;

		@Override
		public void run() {
			Looper.prepare();
			mHttpHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SEND_PLAYER_STATISTICS:
						try {
							StatisticsData data = (StatisticsData) msg.obj;
							if (data != null) {
								long played = data.mPlayedTime;
								long buffered = data.mBufferedTime;
								int count = data.mBufferCount;
								String str = Globals.URL_ANY + UUID + "?uid=" + Globals.syreRioUserId + "&vid=" + m_lVid + "&vidx=" + m_iVidx + "&did=14&pl=" + played + "&bl=" + buffered +
										"&sc=" + (count) + "&flag=" + m_strFlag + "&file=" + m_strUrl + Globals.COOKIE;
								showLog("SyrerioPlayerStatistics-httpStatistics: " + str);
								URL url = new URL(str);
								HttpURLConnection http = (HttpURLConnection) url.openConnection();
								http.setDoInput(true);
								http.setConnectTimeout(20000);
								http.connect();
								http.getResponseCode();
								http.disconnect();
							}
						} catch (Exception e) {
							Log.e(TAG, "httpStatistics error:" + e);
						}
						break;
					}
					super.handleMessage(msg);
				}

			};
			Looper.loop();
		}
	}

}
