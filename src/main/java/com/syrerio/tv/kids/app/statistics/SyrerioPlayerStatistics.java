/*
 * Collects per-video playback statistics in one shared instance and reports them over HTTP.
 * setStatistics(true) starts a sampling thread that ticks once a second, reads the video view's
 * state (partly through reflection) and adds the elapsed second to either played or buffered time.
 * Every tenth tick it sends the totals from a short-lived looper thread and then resets them.
 * setUpdatedVideoInfo stops sampling and clears every counter, so it belongs at the start of each
 * new episode or URL. reportUserWatchVideo sends a separate watch record with duration, position
 * and the played time summed across reports.
 */
package com.syrerio.tv.kids.app.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SyrerioPlayerStatistics {
	private static final String TAG = "SyrerioPlayerStatistics";
	private static final boolean DEBUG = false;
	private static final int MSG_SEND_PLAYER_STATISTICS = 1;
	
	class StatisticsData {
		public long mPlayedTime;
		public long mBufferedTime;
		public int mBufferCount;
	}
	
	/**
	 * Runs a thread with its own Looper whose handler sends one statistics request and then quits
	 * the looper, ending the thread.
	 */
	class HttpRunnable implements Runnable {
		/**
		 * Volatile because httpStatistics spins on another thread until run assigns it.
		 */
		public volatile Handler mHttpHandler = null;
		@Override
		public void run() {
			Looper.prepare();
			mHttpHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == MSG_SEND_PLAYER_STATISTICS) {
						try {
							StatisticsData statisticsData = (StatisticsData)msg.obj;
							if (statisticsData != null) {
								long playedTime = statisticsData.mPlayedTime;
								long bufferedTime = statisticsData.mBufferedTime;
								int bufferCount = statisticsData.mBufferCount;
								
								// Only the three counters come from the snapshot; vid, index, flag
								// and file URL are read from the outer instance when the message
								// is handled, so they reflect the values at that moment.
								String str = Globals.URL_ANY
				        				               + "1?uid=" + Globals.syreRioUserId
				        				               + "&vid=" + m_lVid
				        				               + "&vidx=" + m_iVidx
				        				               + "&did=14"
				        				               + "&pl=" + playedTime 
				        				               + "&bl=" + bufferedTime 
				        				               + "&sc=" + bufferCount 
				        				               + "&flag=" + m_strFlag
				        				               + "&file=" + m_strUrl 
				        				               + Globals.COOKIE;	
										showLog("SyrerioPlayerStatistics-httpStatistics: " + str);

				        				URL url=new URL(str);
				        				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				        				try {
									    http.setDoInput(true);
									    http.setConnectTimeout(20*1000);
										http.connect();
										http.getResponseCode();
				        				} finally {
										http.disconnect();
				        				}
							}
						}
						catch (Exception e) {
								Log.e(TAG, "httpStatistics error:" + e);
						}
						// Quitting after the single message lets Looper.loop return so the thread
						// ends, even when sending failed.
						getLooper().quit();
					}
					super.handleMessage(msg);
				}	
			};
			Looper.loop();	
		}
		
	}
	
	private static SyrerioPlayerStatistics m_Instance = null;
	
	private Context						m_Context = null;
	private SyrerioVideoView				m_VideoView = null;
	private Handler						m_Handler = null;
	private boolean						m_bStartStatistics = false;
	/**
	 * Incremented for each sampling thread started; a thread keeps looping only while its own
	 * number is current, so a stop followed quickly by a start ends the older thread.
	 */
	private volatile int				m_iStatisticsGeneration = 0;
	private boolean						m_bIsBuffering = false;
	private long						m_lVid = 0;
	private long 						m_lLastTimeStamp = 0;
	private long 						m_lStartTimeStamp = 0;
	private long 						m_lBufferStartTimeStamp = 0;
	private long 						m_lBufferedTime = 0;
	private long 						m_lPlayingStartTimeStamp = 0;
	private long 						m_lPlayedTime = 0;
	private int							m_iVidx = 0;
	private int							m_iBufferedCount = 0;
	private int							m_iDuration = 0;
	private int							m_iLastPosition = 0;
    private String			    		m_strUuid = "";
    private String			    		m_strUrl = "";
    private String			    		m_strFlag = "";
    
    private long mInsertUserWatchStartTime = 0;
    private long mStatisticPlayingTime = 0;
	
	private SyrerioPlayerStatistics(Context context, SyrerioVideoView videoView, long vid, String strUuid, Handler handler) {
		m_Context = context;
		m_VideoView = videoView;
		m_lVid = vid;
		m_strUuid = strUuid;
		m_Handler = handler;
	}
	
	/**
	 * 获取对象，注意如果正在统计时，可能导致对象中有些成员错误
	 */
	public static SyrerioPlayerStatistics getInstance(Context context, SyrerioVideoView videoView, 
														long vid, String strUuid, Handler handler) {
		// Arguments are used only when no instance exists yet; later calls return the existing
		// object unchanged.
		if (m_Instance == null) {
			m_Instance = new SyrerioPlayerStatistics(context, videoView, vid, strUuid, handler);
		}
		
		return m_Instance;	
	}
	
	/**
	 * 销毁对象
	 */
	public static void destroy() {
		// Clearing the flag inside onDestroy makes the sampling thread leave its loop at its next
		// check.
		if (m_Instance != null) {
			m_Instance.onDestroy();
			m_Instance = null;
		}
	}
	
	/**
	 * 开始或停止统计
	 */
	public void setStatistics(boolean bStart) {
		if (bStart) {
			// Starting again while running is ignored; stopping only clears the flag, and the
			// thread exits after its current one-second sleep.
			if (m_bStartStatistics == false) {
				m_bStartStatistics = true;
				startStatisticsThread();
			}
		}
		else {
			m_bStartStatistics = bStart;
		}
	}
	
	/**
	 * 设置统计参数
	 */
	public void setStatisticsParams(long vid, int vidx, String uuid, String vurl) {
		m_lVid = vid;
		m_iVidx = vidx;
		m_strUuid = uuid;
		m_strUrl = vurl;
	}
	
	/**
	 * 设置更新的视频数据
	 */
	public void setUpdatedVideoInfo(int vidx, String vurl, String flag) {
		m_iVidx = vidx;
		m_strUrl = vurl;
		m_strFlag = flag;
		
		// 因为要重新统计，所以先停止
		setStatistics(false);

		// All counters are cleared so the next report starts from zero for the new video.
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
		
		// A nonzero start time lets sendPlayData add played time to the total that
		// insertUserWatchVideo reports.
		mInsertUserWatchStartTime = System.currentTimeMillis();
		mStatisticPlayingTime = 0;
	}
	
	/**
	 * 设置缓存状态
	 */
	public void setBufferingState(boolean bBufferStart) {
		// Start records the time and counts one stall, end adds the stall's length; the sampling
		// thread also moves these values each second.
		if (bBufferStart) {
			m_lBufferStartTimeStamp = System.currentTimeMillis();
			m_iBufferedCount++;
		}
		else {
			m_lBufferedTime += System.currentTimeMillis() - m_lBufferStartTimeStamp;
		}
		m_bIsBuffering = bBufferStart;
	}
	
	public void reportUserWatchVideo(){
	  // The request runs on its own thread so the caller does not wait for it.
	  new Thread(new Runnable() {
			  public void run() {
				  insertUserWatchVideo();
			  }}).start();
	}
	
	/**
	 * 销毁
	 */
	private void onDestroy() {
		m_bStartStatistics = false;
		m_VideoView = null;
		m_Context = null;
		m_strUuid = null;
	}
	
	/**
	 * 开始统计线程
	 */
	private void startStatisticsThread() {
		final int iGeneration = ++m_iStatisticsGeneration;
		new Thread(new Runnable() {
			public void run() {
				try {
					showLog("SyrerioPlayerStatistics-startStatisticsThread");
					int iCount = 0;
					m_lStartTimeStamp = System.currentTimeMillis();
		            while (m_bStartStatistics && iGeneration == m_iStatisticsGeneration) 
		            {   
		            	updateStatisticsData();
		            	
		            	// iCount runs 0 through 9 before a send, so with the one-second sleep a
		            	// report goes out about every ten seconds.
		            	if (iCount >= 9) 
		            	{
		            		sendPlayData();
		            		iCount = 0;
		            	}
		            	else 
		                {
		            		iCount++;
		            	}	
		            	
		            	Thread.sleep(1000);
		            }
				}
				catch (Exception e) {
					Log.e(TAG, "statistics thread encounter with error: " + e);
				}
			  }
		}).start();	
	}
	
	/**
	 * 更新统计数据
	 */
	private void updateStatisticsData() {
		// Each branch adds the time since the previous tick, because both stamps are set to the
		// tick time at the end; e.g. ticks at 10000 and 11000 ms add 1000 ms to one total.
		long currentTimeStamp = System.currentTimeMillis();
		
		// 正在缓存
		if (m_bIsBuffering) {
			m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
		}
		//正在播放
		else if (isVideoPlaying())
		{
			// A playing view whose position did not move since the last tick counts as stalled,
			// adding the second to buffered time and one to the stall count; e.g. positions 12000
			// then 12000 give step 0, while 12000 then 12950 count as played.
			if (isVideoInProgress()  == 0) {
				if (m_lBufferStartTimeStamp != 0) 
				{
					m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
					m_iBufferedCount++;
				}
			}
			else {
				if (m_lPlayingStartTimeStamp != 0) 
				{
				  m_lPlayedTime += currentTimeStamp - m_lPlayingStartTimeStamp;
				}
			}	
		}
		//播放器已暂停,不计入统计
		else if (isMediaPlayerPaused()) {
			Log.i(TAG, "SyrerioPlayerStatisticsupdateStatisticsData: media player paused.");
		}
		//既未播放也未暂停,按缓存计,缓存次数在此累加
		else {
			if (m_lBufferStartTimeStamp != 0 ) 
			{
				m_lBufferedTime += currentTimeStamp - m_lBufferStartTimeStamp;
				m_iBufferedCount++;
			}
		}
		
		m_lBufferStartTimeStamp = currentTimeStamp;
		m_lPlayingStartTimeStamp = currentTimeStamp;
		
		showLog("SyrerioPlayerStatistics-updateStatisticsData: currentTimeStamp=" + currentTimeStamp + 
								", m_lPlayedTime=" + m_lPlayedTime + 
								", m_lBufferedTime=" + m_lBufferedTime);
				
		m_lLastTimeStamp = currentTimeStamp;
		// Called for its side effect of caching the duration once the player can report it.
		getDuration();
	}
	
	private void insertUserWatchVideo(){
		// Played time is kept in milliseconds and sent as whole seconds, e.g. 25600 ms becomes 25.
		String request_update = Globals.URL_INSERTUSERWATCH
				+"?videoId="+m_lVid
				+"&idx="+ m_iVidx
				+"&timeLen=" + m_iDuration
				+"&stopTime=" + getCurrentPosition()
				+"&totalTime=" + mStatisticPlayingTime / 1000
				+"&vol=0&userId="+Globals.syreRioUserId
				+"&s=2&did=14"
				+Globals.COOKIE;
		HttpManager hm = new HttpManager();
		hm.getResponse(request_update,m_strUuid);
		Log.i(TAG, "insertUserWatchVideo: " + request_update);
	}
	
	/**
	 * 更新用户状态
	 */
	private void updateUserStatus() {
		// Seconds since the sampling thread started, regardless of pauses or buffering.
		long statisticsTimer = (System.currentTimeMillis() - m_lStartTimeStamp)/1000;
		
		String request_update = Globals.URL_INSERTUSERWATCH
				+"?videoId="+m_lVid
				+"&idx="+ m_iVidx
				+"&timeLen=" + getDuration()
				+"&stopTime=" + getCurrentPosition()
				+"&totalTime=" + statisticsTimer
				+"&vol=0&userId="+Globals.syreRioUserId
				+"&s=2&did=14"
				+Globals.COOKIE;
		HttpManager hm = new HttpManager();
		
		NetResponse nr = hm.getResponse(request_update,m_strUuid);
		showLog("SyrerioPlayerStatistics-updateUserStatus: " + request_update);
		
		if(nr!=null && nr.status == 1 ){
	   		 String sta = nr.data.toString();
	   		 int staidx = sta.indexOf("status=\"");
	   		 if(staidx != -1)
	      	{
	      		// The marker status=" has eight characters, so this takes the single character
	      		// after the quote, e.g. status="3" yields 3.
	      		String stas = sta.substring(staidx + 8, staidx + 9);
	       		try {
	       			//更新用户状态
					Globals.USER_STATUS = Integer.parseInt(stas);
					
				} catch (Exception e) {
					Log.e(TAG, "SyrerioPlayerStatistics-updateUserStatus error:" + e);
				}
				// The status is posted in arg1 to the caller's handler, even when parsing failed
				// and the old value stays.
				if (m_Handler != null) {
					Message m = m_Handler.obtainMessage();
					m.arg1 =  Globals.USER_STATUS;
					m_Handler.sendMessage(m);
				}
	   		}
		}
	}
	
	/**
	 * 打印日志
	 */
	private void showLog(String strTag) {
      // DEBUG is false, so nothing here is logged; strTag would serve as the log tag.
      if (DEBUG) {
		  Log.i(strTag, "m_lVid: " + m_lVid + ", idx:" + m_iVidx + ", Duration: " + m_iDuration +
                                  ", PlayedTime: " + m_lPlayedTime + ", BufferedTime: " + m_lBufferedTime + 
				  ", BufferCount: " + m_iBufferedCount + ", IsBuffering: " + m_bIsBuffering);
      }
	}
	
	/**
	 * 发送播放统计并重置计数
	 */
	private void sendPlayData() {
		 // Sends the totals, then zeroes them and restarts both stamps so the next report covers
		 // only time after this one.
		 httpStatistics(m_lPlayedTime, m_lBufferedTime, m_iBufferedCount);
		 if (mInsertUserWatchStartTime > 0) {
		      mStatisticPlayingTime += m_lPlayedTime;
		      showLog("SyrerioPlayerStatistics-sendPlayData, playing time: "  + mStatisticPlayingTime);
		 }
		 m_lPlayedTime = 0;
		 m_lBufferedTime = 0;
		 
		 // A stall still in progress is counted once more so it appears in the next report.
		 if (m_bIsBuffering) {
			 m_iBufferedCount = 1;
		 }
		 else {
			 m_iBufferedCount = 0;
		 }
		 
		 m_lPlayingStartTimeStamp = System.currentTimeMillis();
		 m_lBufferStartTimeStamp = System.currentTimeMillis();
	}
	
	/**
	 * 播放器Http统计
	 */
    private void httpStatistics(long playedTime, long bufferedTime, int bufferCount) 
    {
    	// Each report uses a fresh thread and handler, so reports do not queue behind one another.
    	HttpRunnable httpRunnable = new HttpRunnable();
    	
    	new Thread(httpRunnable).start();
    	
    	// 等待线程创建好Handler
    	while (httpRunnable.mHttpHandler == null) {
    		Thread.yield();
    	}
    	
    	StatisticsData statisticsData = new StatisticsData();
    	statisticsData.mBufferCount = bufferCount;
    	statisticsData.mBufferedTime = bufferedTime;
    	statisticsData.mPlayedTime = playedTime;
    	
    	Message msgMessage = httpRunnable.mHttpHandler.obtainMessage(MSG_SEND_PLAYER_STATISTICS, 0, 0, statisticsData);
    	httpRunnable.mHttpHandler.sendMessage(msgMessage);	
    }
	
	/**
	 * 判断是否正在播放
	 */
	private boolean isVideoPlaying() {
		return m_VideoView != null && m_VideoView.isPlaying();
	}
	
	/**
	 * 获取当前播放时间
	 */
	private float getCurrentPosition() {
		float fCurrentPositionFloat = 0;
		
		try {
			if (isInPlaybackState()) {
				// Position in seconds with fractions; 0 when the view is not in a playback state
				// or the call throws.
				fCurrentPositionFloat = m_VideoView.getCurrentPosition() / 1000.0f;
			}	
		} catch(Exception e) {
			Log.w(TAG, "getCurrentPosition call error:" + e) ;
		} 

		return fCurrentPositionFloat;
	}
	
	/**
	 * 判断视频是否在进行
	 */
	private int isVideoInProgress() {
		// Returns the milliseconds advanced since the previous call and stores the new position; 0
		// when the view is not in a playback state.
		int iProgressStep = 0;
		
		if (isInPlaybackState()) {
			int iCurrentPosition = m_VideoView.getCurrentPosition();
			iProgressStep = iCurrentPosition - m_iLastPosition;
			
			m_iLastPosition = iCurrentPosition;
		}
		
		return iProgressStep;
	}
	
	/**
	 * 获取视频时长
	 */
	private int getDuration() {
		// Duration is fetched once, in whole seconds, and cached until setUpdatedVideoInfo clears
		// it.
		if (m_iDuration == 0 && isInPlaybackState()) {
			 m_iDuration = m_VideoView.getDuration() / 1000;
		}
		 
		return m_iDuration;
	}
	
	/**
	 * 判断是否能进行播放操作
	 */
	private boolean isInPlaybackState() {
		boolean bInPlaybackState = false;
		
        if (m_VideoView != null) 
        {
        	// 注意,m_VideoView.isInPlaybackState不支持，这里通过反射进行获取
			Class[] argsClass = null;
			
			try {
				// The method is looked up by name and invoked through reflection; any failure is
				// logged and counts as not in a playback state.
				Method m = m_VideoView.getClass().getDeclaredMethod("isInPlaybackState", argsClass);
				m.setAccessible(true);
				bInPlaybackState = (Boolean)m.invoke(m_VideoView, (Object[]) null);
			} catch (Exception e) {
				Log.e(TAG,  "isInPlaybackState error:" + e.toString());
			}	
        }
        
        return bInPlaybackState;
	}
	
	private boolean isMediaPlayerPaused() {
		boolean bMediaPlayerPaused = false;
		if ( m_VideoView!= null) {
			try{
				// Reads the view's private state field by reflection and treats the value 4 as
				// paused; on any error the player counts as not paused.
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
}
