/*
 * Collects playback statistics for one live video session and reports them as a single HTTP GET
 * through the shared Volley queue. The constructor and init fill device and user fields from
 * Globals; start records the video, idx and start time; setError and the calculateOn methods
 * update the report while playing. stop then computes totals, sends the URL built by getUrl and
 * clears back to a freshly initialised state for the next session. Calling stop without start
 * sends a watch length of 0.
 */
package com.syrerio.tv.kids.app.statistics;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;

import java.net.URLEncoder;

public class SyrerioPlayerLiveStatistics {
	
	public static final String URL_STATISTICS_LIVE = "http://stats.example/22";
	private static final String TAG = "SyrerioPlayerLiveStatistics";
	
	//flag
	public static boolean isRuninbackgroud = false; 
	
	//error type
	public class PlayerLiveErrorType {
		public static final int NORMAL = 0;
		public static final int ERROR_TIMEOUT = 1;
		public static final int ERROR_CONNECTION_BREAK = 2;
	}
	
	private long mStartPlayTime;	//本次播放启动时间(ms)
	private long mWatchlength;		//观看时长
	private long mVideoid;			//视频id
	private String mIdx;
	private long mEventStartTime;   
	//当前错误类型
	private int mError = PlayerLiveErrorType.NORMAL;
	//上下文环境
	private Context mContext;
	
	
	/**
	 * One report's worth of values; each field becomes the query parameter of the same name in
	 * getUrl.
	 */
	public class PlayerLiveStatisticsInfo{
		public String site;            	//站点
		public long userid;             //用户id
		public int pay;                 //付费类型
		public String ck_did;          	//客户端唯一ID
		public String entranceID;      	//渠道ID
		public String ip;				//地址ip
		public String ck_platform;     	//平台
		public String ck_sysver;       	//系统版本
		public String ck_sysname;      	//系统名称
		public String version;         	//版本号
		public int ck_width;            //宽
		public int ck_height;           //高
		public String idx;
		public long videoid;         	//视频id
		public long time;               //时间戳
		public int stopcount;           //卡顿次数
		public long stoplength;       	//总的卡顿时长
		public long cachelength;		//cache时长
		public int error = 0;         	//播放失败原因
		public long watchlength;        //观看时长
	}
	
	public PlayerLiveStatisticsInfo playerLiveStatInfo;
	
	public SyrerioPlayerLiveStatistics(Context context) {
		mContext = context;
		this.playerLiveStatInfo = new PlayerLiveStatisticsInfo();
		init();
	}
	
	
	/**
	 * Reads Globals at call time, so a report carries the values current when the instance was
	 * built or last cleared, not when it is sent.
	 */
	public void init(){
		playerLiveStatInfo.site = "5";
		playerLiveStatInfo.userid = Globals.syreRioUserId;
		playerLiveStatInfo.pay = Globals.syrerioUserType;
		playerLiveStatInfo.ck_did = Globals.MAC_ADDRESS;
		playerLiveStatInfo.entranceID = Globals.ENTRANCEID;
		playerLiveStatInfo.ck_platform = "14";
		playerLiveStatInfo.ck_sysver = Build.VERSION.RELEASE;
		playerLiveStatInfo.ck_sysname = Build.MODEL;
		playerLiveStatInfo.version = Globals.version;
		playerLiveStatInfo.ck_width = Globals.WIDTH;
		playerLiveStatInfo.ck_height = Globals.HEIGHT;
		playerLiveStatInfo.ip = Globals.DEVICESIP;		
	}
	
	/**
	 * Counters are not reset here; only clear, which stop calls after sending, resets them.
	 */
	public void start(long videoId, String idx) {
		mStartPlayTime = System.currentTimeMillis();
		mVideoid = videoId;
		mIdx = idx;
		
		playerLiveStatInfo.videoid = mVideoid;
		playerLiveStatInfo.idx = mIdx;
	}

	public void stop() {
		//计算各项参数
		calculateStatData();
		//发送统计
		sendNetQueue();
		clear();
	}
	
	//设置播放失败错误原因
	public void setError(int reason) {
		// Held outside the report until calculateStatData copies it, so the last value set before
		// stop is the one sent.
		mError =  reason;
	}
	
	//计算卡顿次数
	public void calculateOnBuffercount(int count) {
		// Stall count and stall time accumulate across calls, while calculateOnPreBufferTime
		// overwrites, so only its last value is reported.
		playerLiveStatInfo.stopcount += count;
	}
	
	//计算总的卡顿时常
	public void calculateOnBuffertime(long buffertime) {
		playerLiveStatInfo.stoplength += buffertime;
	}
	
	//计算总的缓存时常
	public void calculateOnPreBufferTime(long buffertime) {
		playerLiveStatInfo.cachelength = buffertime;
	}
	
	
	
	//计算统计参数
	public void calculateStatData() {
		playerLiveStatInfo.error = mError;
		
		//计算观看总时长
		if (mStartPlayTime > 0) {
			 // Example: started at 1,000,000 ms and stopped at 1,090,000 ms gives watchlength
			 // 90000; a zero start time, as after clear, leaves it at 0.
			 playerLiveStatInfo.watchlength = (System.currentTimeMillis() - mStartPlayTime);
		}		
		
		// The report timestamp is the stop time in epoch milliseconds, not the start time.
		playerLiveStatInfo.time = (System.currentTimeMillis());
	}
	
	public void sendNetQueue(){
		RequestQueue requestQueue = VolleyManager.getInstance(mContext).getRequestQueue();
		String strUrl = getUrl();
		Log.i(TAG,"SyrerioPlayerLive stat url:"+strUrl); 
		
		// The response is only logged; neither success nor failure changes any state, and stop
		// clears the counters whatever the outcome.
		StringRequest getRequest =new StringRequest(strUrl,
				new Response.Listener<String>() {	
			@Override
			public void onResponse(String response) {
				 Log.i(TAG,"200");
			}
		},
		 new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG,"error - fail to send request");
			}	
		 });
		requestQueue.add(getRequest);
		requestQueue.start();
	}
	
	private String getUrl(){
		StringBuffer strB = new StringBuffer(URL_STATISTICS_LIVE);

		strB.append("?"+"site="+playerLiveStatInfo.site);
		strB.append("&"+"userid="+playerLiveStatInfo.userid);
		strB.append("&"+"pay="+playerLiveStatInfo.pay);
		// Only ck_did, ck_sysver and ck_sysname are URL-encoded; every other value is appended as
		// it is, and a null shows up as "null".
		strB.append("&"+"ck_did="+urlEnconingStr(playerLiveStatInfo.ck_did));
		strB.append("&"+"entranceID="+playerLiveStatInfo.entranceID);
		strB.append("&"+"ck_platform="+playerLiveStatInfo.ck_platform);
		strB.append("&"+"ck_sysver="+urlEnconingStr(playerLiveStatInfo.ck_sysver));
		strB.append("&"+"ck_sysname="+urlEnconingStr(playerLiveStatInfo.ck_sysname));
		strB.append("&"+"version="+playerLiveStatInfo.version);
		strB.append("&"+"ck_width="+playerLiveStatInfo.ck_width);
		strB.append("&"+"ck_height="+playerLiveStatInfo.ck_height);
		strB.append("&"+"videoid="+playerLiveStatInfo.videoid);
		strB.append("&"+"idx="+playerLiveStatInfo.idx);
		strB.append("&"+"time="+playerLiveStatInfo.time);
		strB.append("&"+"ip="+playerLiveStatInfo.ip);
		strB.append("&"+"stopcount="+playerLiveStatInfo.stopcount);
		strB.append("&"+"error="+playerLiveStatInfo.error);
		strB.append("&"+"watchlength="+playerLiveStatInfo.watchlength);
		strB.append("&"+"stoplength="+playerLiveStatInfo.stoplength);
		strB.append("&"+"cachelength="+playerLiveStatInfo.cachelength);
		
		return strB.toString();
	}
	
	/**
	 * Encodes with URLEncoder in UTF-8; any exception, such as one from a null value, is logged as
	 * a warning and the unencoded value returned instead.
	 */
	private String urlEnconingStr(String value){
		String valueEncode = value;
		try {
			valueEncode =  URLEncoder.encode(value,"utf-8");
		} catch (Exception e) {
			Log.w(TAG,e.getMessage()+"");
			return value;
		}
		return valueEncode;
	}

	public void clear(){
		// A new report object replaces the old one instead of zeroing fields, so init refills the
		// Globals-derived values and every counter starts again from 0.
		playerLiveStatInfo = null;
		playerLiveStatInfo = new PlayerLiveStatisticsInfo();
		init();
	
		mError = PlayerLiveErrorType.NORMAL;
		mEventStartTime = 0;
		mIdx = "";
		mStartPlayTime = 0;
		mVideoid = 0;
		mWatchlength = 0;
	}
}
