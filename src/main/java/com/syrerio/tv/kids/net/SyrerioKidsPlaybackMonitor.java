/*
 * Fetches the playback description for a video and turns it into a playable URL. Separately, it
 * times a test download on a background thread, and both paths report back through Android Handler
 * messages. startGetMovieData stores the caller's handler, message code and language.
 * getVideoParams then sends a Volley request that falls back once to an HTTPS variant, and
 * processMovieData picks the English or Chinese stream fields before posting the MovieData.
 * startDownloadTest writes its URL, path and handler into fields that the shared runnable reads on
 * a new thread, and a newer call abandons any older download.
 */
package com.syrerio.tv.kids.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.struct.DownloadMovieFileInfo;
import com.syrerio.tv.kids.net.struct.DownloadTestInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.DialogPlayerDiagnosis;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;
import org.json.JSONStringer;

public final class SyrerioKidsPlaybackMonitor {
	private static final String TAG = "SyrerioKidsPlaybackMonitor";
	private static final String HTTP_QUERY_VIDEO_FILE_RETURN_ERROR = "请求视频地址信息错误";
	private static final String HTTP_REQUEST_ERROR = "链接请求错误";
	private static final String HTTP_STREAM_ACCESS_ERROR = "数据流解析错误";
	
	/**
	 * The single shared instance is created lazily by getInstance and dropped by destroy, so the
	 * next getInstance builds a fresh one.
	 */
	private static SyrerioKidsPlaybackMonitor mInstance = null;
	/**
	 * Set by startGetMovieData and read later from the Volley callbacks, so startGetMovieData must
	 * run before any request is sent.
	 */
	private Handler mHandler = null;
	
	public static SyrerioKidsPlaybackMonitor getInstance() {
		if (mInstance == null) {
			mInstance = new SyrerioKidsPlaybackMonitor();
		}
		return mInstance;
	}
	
	public static void destroy() {
		if (mInstance != null) {
			mInstance.onDestroy();
			mInstance = null;
		}
	}
	
	SyrerioKidsPlaybackMonitor() {
	}

	public void showPlaybackStartTimeOutDialog(Context context, String strM3u8Url) {
		new DialogPlayerDiagnosis(context, strM3u8Url);
	}
    
    private RequestQueue mRequestQueue = null;
    /**
     * Handler, message code and language are stored in fields first because the asynchronous
     * callbacks read them later. The caller receives either handlerMsg with a MovieData in obj, or
     * an empty message 201 or 209.
     */
    public void startGetMovieData(Context context, SyrerioVideoParams videoparams, int language, Handler mainHandler, int handlerMsg) {
    	mLanguage = language;
		mHandler = mainHandler;
		mMessage = handlerMsg;
		
		// A positive history flag is reset to 0 before the URL is built, so isHistory=0 is sent in
		// that case.
		if (videoparams.fromHistroyPage > 0)
			videoparams.fromHistroyPage = 0;
		
		SyrerioLog.d("当前videoparams的参数:"+videoparams.toString());
		SyrerioLog.d("当前LekanKidsUrls.getMovieData(videoparams)的参数:"+SyrerioKidsUrls.getMovieData(videoparams));
		mRequestQueue = VolleyManager.getInstance(context).getRequestQueue();
		getVideoParams(SyrerioKidsUrls.getMovieData(videoparams), videoparams, false);
    }
    
    /**
     * isHttps marks the retry, so a failed HTTPS attempt does not start another one. This gives at
     * most two requests per startGetMovieData.
     */
    private void getVideoParams(String url, final SyrerioVideoParams videoparams, final boolean isHttps) {
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
		        try {
		        	// The text is turned back into UTF-8 bytes because MovieData.processMovieData
		        	// parses from a stream.
		        	InputStream is = new ByteArrayInputStream(response.getBytes("utf-8"));
					MovieData moviedata = MovieData.processMovieData(is);
					// Status 200 reports an error and sends empty message 201, and 209 sends empty
					// message 209. Any other status goes on to processMovieData.
					if (moviedata.status == 200) {
						SyrerioLog.i("获取片源信息失败!");
						reportQueryVideoFileError(url, videoparams.movieId, videoparams.movieIdx, HTTP_QUERY_VIDEO_FILE_RETURN_ERROR);
		        		mHandler.sendEmptyMessage(201);
					} else if (moviedata.status == 209) {
		            	mHandler.sendEmptyMessage(209);
					} else {
						// Joins the user, movie and index ids with the current time. For example,
						// user 7, movie 100 and index 2 give 7_100_2_ followed by the millisecond
						// timestamp.
						moviedata.queryFlag = videoparams.userId + "_" + videoparams.movieId + "_"
								 + videoparams.movieIdx + "_" + System.currentTimeMillis();
						processMovieData(moviedata);
					}
				} catch (Exception e) {
					e.printStackTrace();
					reportQueryVideoFileError(url, videoparams.movieId, videoparams.movieIdx, HTTP_STREAM_ACCESS_ERROR);
					if (!isHttps) {
						getVideoParams(SyrerioKidsUrls.getMovieDataWithHttps(videoparams), videoparams, true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SyrerioLog.d(error.getMessage());
				// Network failures take the same report-then-retry-once path as parse failures.
				reportQueryVideoFileError(url, videoparams.movieId, videoparams.movieIdx, HTTP_REQUEST_ERROR);
				if (!isHttps) {
					getVideoParams(SyrerioKidsUrls.getMovieDataWithHttps(videoparams), videoparams, true);
				}
			}
		});
		mRequestQueue.add(request);
		mRequestQueue.start();
	}
    
	/**
	 * Picks the stream fields by audio mode. mutiaudio 2 takes the en fields and 1 takes the cn
	 * fields, while 3 follows the stored language (2 for en, 1 for cn). For example, language 1
	 * with mutiaudio 3 sets videoUrl to videoPath + "cn/video.ssm/" + m3u8_cn_high. If neither
	 * branch matches, the MovieData is posted unchanged.
	 */
	protected void processMovieData(MovieData movieData) 
	{
		// When set, the caller receives only message 201 and not the MovieData message.
		boolean bProgressError	= false;
		SyrerioLog.d("当前moviedata的参数:"+movieData.toString());
		SyrerioLog.i("语言选择的初始化-mutiaudio = "+movieData.mutiaudio);
		if ((mLanguage == 2 && movieData.mutiaudio == 3) || movieData.mutiaudio == 2) 
		{
			movieData.mv_high	= movieData.m3u8_en_high;
			movieData.mv_low	= movieData.m3u8_en_low;
			if (TextUtils.isEmpty(movieData.m3u8_en_high) || 
					TextUtils.isEmpty(movieData.m3u8_en_low) || 
					TextUtils.isEmpty(movieData.videoPath)) 
			{
				// An empty stream name or base path is reported and signalled as 201; videoUrl is
				// still built below, but the data message is suppressed.
				Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
				mHandler.sendEmptyMessage(201);
				bProgressError = true;
			}
			movieData.videoUrl = movieData.videoPath + "en/video.ssm/" + movieData.mv_high;
		} 
		else if ((mLanguage == 1 && movieData.mutiaudio == 3) || movieData.mutiaudio == 1) 
		{
			movieData.mv_high	= movieData.m3u8_cn_high;
			movieData.mv_low	= movieData.m3u8_cn_low;
			if (TextUtils.isEmpty(movieData.m3u8_cn_high) || 
					TextUtils.isEmpty(movieData.m3u8_cn_low) || 
					TextUtils.isEmpty(movieData.videoPath)) 
			{
				Utils.sendPlayerErrorStatistic(1, String.valueOf(Globals.movieId));
				mHandler.sendEmptyMessage(201);
				bProgressError = true;
			}
			movieData.videoUrl = movieData.videoPath + "cn/video.ssm/" + movieData.mv_high;
			// Only the cn branch derives the playback test URL from the video host.
			getPlaybackTestUrl(movieData.videoPath);
		}
		
		if (!bProgressError) 
		{
			// The MovieData travels as msg.obj under the caller's message code.
			Message msg = mHandler.obtainMessage(mMessage, movieData);
			mHandler.sendMessage(msg);
		}
	}
	
	private void onDestroy() {
	}
	
	/**
	 * Points Globals.SYRERIO_PLAYBACK_TEST_URL at the test file on the video path's host, always
	 * over http. A path that cannot be parsed as a URL is only logged and leaves the global
	 * unchanged.
	 */
	private void getPlaybackTestUrl(String strUrl) {
		if (!TextUtils.isEmpty(strUrl)) {
			try {
				URL url = new URL(strUrl);
				if (url != null) {
					String strHost = url.getHost();
					Globals.SYRERIO_PLAYBACK_TEST_URL = "http://" + strHost + "/" + Globals.SYRERIO_PLAYBACK_TEST_FILE;
					Log.d(TAG, "getPlaybackTestUrl: url=" + Globals.SYRERIO_PLAYBACK_TEST_URL);
				}
			} catch(Exception e) {
				Log.e(TAG, "getPlaybackTestUrl error: " + e);
			}
		}
	}
	
	/**
	 * Sends two statistics: a code-19 error carrying the URL when one is given, and a playback
	 * error whose body is the JSON built from the id and index.
	 */
	private void reportQueryVideoFileError(String url, long vid, int idx, String reson) {
		if (url != null) {
			Utils.sendErrorStatics(19, url, 0);
		}
		Utils.postPlaybackErrorStat(formatQueryVideoFileJson(vid, idx));
	}
	
	/**
	 * The inner object for vid 100 and idx 2 is {"videoId":100,"idx":2}, which is then wrapped in
	 * an outer JSONStringer object. If building throws, the method returns null and the caller
	 * passes that on.
	 */
	private String formatQueryVideoFileJson(long vid, int idx) {
		String strJson = null;
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("videoId", vid);
			jObj.put("idx", idx);
			strJson = new JSONStringer().object().key("").value(jObj).endObject().toString();
			Log.d(TAG, "formatQueryVideoFileJson: strJson=" + strJson);
		} catch (Exception e) {
			Log.e(TAG, "formatQueryVideoFileJson error: " + e);
		}
		return strJson;
	}
	
	/**
	 * Saved by startGetMovieData for the asynchronous callbacks.
	 */
	private int mMessage = 0;
	private int mLanguage = 0;
	
	/**
	 * Written by startDownloadTest before the thread starts and read by that thread.
	 */
	private String mDownloadUrl = null;
	private String mLocalPath =null;
	private Handler mDownloadHandler = null;
	private int mDownloadMessage = 0;
	/**
	 * Together these let a running download notice it has been replaced: its loop continues only
	 * while the flag is set and mThread still refers to that same thread. volatile makes the
	 * caller's changes visible to the download thread.
	 */
	private volatile Thread mThread = null;
	private volatile boolean mIsThreadRunning = false;
	
	/**
	 * Dropping the old thread reference makes any running download stop at its next check. The old
	 * thread is not joined, so it may still be finishing a read when the new one starts.
	 */
	public void startDownloadTest(String strUrl, String strLocalPath, Handler mainHandler, int handlerMsg) {
		if (mThread != null) {
			mIsThreadRunning = false;
			mThread = null;
		}
		Log.d(TAG, "startDownloadTest: url=" + strUrl + ", path=" + strLocalPath);
		mDownloadUrl 		= strUrl;
		mLocalPath 			= strLocalPath;
		mDownloadHandler 	= mainHandler;
		mDownloadMessage 	= handlerMsg;
		
		mThread = new Thread(mDownloadRunnable);
		mThread.start();
	}
	
	private Runnable mDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			// With no URL or path, the thread exits without sending any message.
			if (TextUtils.isEmpty(mDownloadUrl) || TextUtils.isEmpty(mLocalPath)) {
				return;
			}
			
			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection conn = null;
			try {
				// The request goes to the URL from Utils.getUrlWithRandIpHost, and that URL's host
				// is what gets reported as the IP.
				String strUrl = Utils.getUrlWithRandIpHost(mDownloadUrl);
				String strIp = null;
				// i starts at 1 so the loop runs at least once; read returns -1 at the end of the
				// stream, which ends the loop.
				int i = 1;
				int readLength = 0;
				long downloadSize = 0;
				
				mIsThreadRunning = true;

				File file = new File(mLocalPath);
				if (file != null) {
					// Any earlier file at the path is replaced by an empty one.
					file.delete();
					file.createNewFile();
				}
				fos = new FileOutputStream(file, false);

				long startTime = 0;
				long times = 0;
				String strSpeed = null;
				Map<String, List<String>> header;
				startTime = System.currentTimeMillis();
				
				URL url = new URL(strUrl);
				strIp = url.getHost();
				
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				// Only the connect timeout, 3 seconds, is set; reads use the connection's default.
				conn.setConnectTimeout(3 * 1000);
				conn.connect();
				
				int rsp = conn.getResponseCode();
				int len = conn.getContentLength();
				Log.d(TAG, "download response " + rsp + ", content length " + len);
				
				header = conn.getHeaderFields();
				if (header != null) {
					Iterator<Entry<String, List<String>>> it = header.entrySet().iterator();
					while (it.hasNext()) {
						Entry<String, List<String>> entry = it.next();
						Log.d(TAG, "download response header, Key : " + entry.getKey() + " ,Value : " + entry.getValue());
					}
				}
				
				is = conn.getInputStream();
				byte[] buf = new byte[1024];
				
				// The loop stops at the end of the stream, or as soon as this thread is cancelled
				// or replaced, which leaves a partial file.
				while (mIsThreadRunning && mThread == Thread.currentThread() && i > 0) {
					i = is.read(buf);
					if (i > 0) {
						readLength = (int) i;
						downloadSize += readLength;
						fos.write(buf, 0, readLength);
					}
				}
				
				// Only a download that was not replaced reports a result and clears the shared
				// thread state.
				if (mIsThreadRunning && mThread == Thread.currentThread()) {
					times = System.currentTimeMillis() - startTime;
					Log.d(TAG, "Download complete! time=" + times + ", size=" + downloadSize);
					
					// Elapsed time is counted from before the connection was opened.
					strSpeed = Utils.calculateSpeed(downloadSize, times);
					mIsThreadRunning = false;
					mThread = null;
					if (mDownloadHandler != null) {
						Message msg = mDownloadHandler.obtainMessage(mDownloadMessage);
						// arg1 is the HTTP code and arg2 0 marks success. Message code 1 gets a
						// DownloadTestInfo with the speed, and any other code gets a
						// DownloadMovieFileInfo with the headers and URL.
						msg.arg1 = rsp;
						msg.arg2 = 0;
						if (mDownloadMessage == 1) {
							DownloadTestInfo info = new DownloadTestInfo(strIp, strSpeed, rsp);
							msg.obj = info;
						} else {
							DownloadMovieFileInfo info = new DownloadMovieFileInfo(strIp, header, strUrl, rsp);
							msg.obj = info;
						}
						
						mDownloadHandler.sendMessage(msg);
					}
				} else {
					Log.w(TAG, "Download canceled!");
				}
				
				// The finally block closes these again, and any exception from the repeated close
				// is caught there.
				fos.flush();
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				Log.e(TAG, "DownloadRunnable error: " + e);
				// Only the current thread reports an error, with arg2 1 and no obj.
				if (mDownloadHandler != null && mThread == Thread.currentThread()) {
					Message msg = mDownloadHandler.obtainMessage(mDownloadMessage);
					msg.arg2 = 1;	// error flag
					mDownloadHandler.sendMessage(msg);
				}
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception e) {
				}
				try {
					if (is != null) is.close();
				} catch (Exception e) {
				}
				if (conn != null) conn.disconnect();
			}
		}
	};
}
