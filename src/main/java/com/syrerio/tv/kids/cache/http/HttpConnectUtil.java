/*
 * Performs HTTP GETs for the image cache and turns the replies into CustomHttpResponse objects.
 * loadUrl uses HttpURLConnection with retries, and loadKeepAliveLinkUrl goes through HttpManager.
 * Both send If-Modified-Since built from the cached time, write a 200 body to disk through
 * FileUtil, and treat 304 as a cache hit. sendRequest fetches a JSON object and returns its "list"
 * array. NetworkState offers static connectivity checks.
 */
package com.syrerio.tv.kids.cache.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.tv.kids.cache.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpConnectUtil {

	/**
	 * 网络连接超时时间
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	/**
	 * 网络读取超时时间
	 */
	private static final int READ_TIMEOUT = 5000;
	private static final String TAG = "httprequesturl";
	/**
	 * 重试次数
	 */
	private static final int REPEAT_COUNTS = 5;

	private Context context;
	private FileUtil fileUtil;

	public HttpConnectUtil(Context context) {
		this.context = context;
		fileUtil = new FileUtil(context);
	}

	/**
	 * 访问url，出现异常则重试。
	 * 
	 * @param url
	 *            请求的url
	 * @param lastmodifiedtime
	 *            本地缓存的最后修改时间
	 * @return 返回服务请求的结果
	 */
	public CustomHttpResponse loadUrl(String url,long lastmodifiedtime) {
		CustomHttpResponse response = null;
		// Retries only on ERROR_EXCEPTION. A 304, a 200, an unhandled status (which leaves 0) or
		// an ERROR_IO from closing all stop the loop, and at most 5 attempts are made.
		for (int i = 0; i < REPEAT_COUNTS; i++) {
			response = getResponse(url,lastmodifiedtime);
			//如果是请求通了只是又没请求到内容则跳出
			if (response.statusCode != CustomHttpResponse.ERROR_EXCEPTION) {
				break;
			}
		}
		return response;
	}

	/**
	 * 访问URL
	 * 
	 * @param url
	 *            请求的url
	 * @return 返回服务请求结果
	 * 
	 */
	private CustomHttpResponse getResponse(String url,long lastmodifiedtime) {
		HttpURLConnection http = null;
		CustomHttpResponse customHttpResponse = new CustomHttpResponse();
		long starttImeMilli = System.currentTimeMillis();
		int statuscode = CustomHttpResponse.CODE_NOTHING;
		InputStream is = null;
		BufferedReader in = null;
		Log.i(TAG, "httpUrl =" + url);
		try {
			// HTTP请求方式
			URL httpUrl = new URL(url);
			http = (HttpURLConnection) httpUrl.openConnection();
			http.setDoInput(true);
			http.setRequestMethod("GET");
			http.setConnectTimeout(CONNECTION_TIMEOUT);
			http.setReadTimeout(READ_TIMEOUT);
			http.setUseCaches(false);
			// A zero time is sent as the literal "0" (see getEnglishDateTime).
			http.setRequestProperty("If-Modified-Since", getEnglishDateTime(lastmodifiedtime));
			http.setRequestProperty("Connection", "keep-alive");  
			http.connect();
			// http.connect()后才会建立连接，通过返回码判断是否成功
			http.getLastModified();
			int statusCode = http.getResponseCode();
			// The body stream is opened for codes below 400 and for 500 and above; 4xx codes leave
			// it null.
			if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST
					|| statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
				is = http.getInputStream();
			}
			if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				statuscode = HttpURLConnection.HTTP_NOT_MODIFIED;
				//获取缓存文件流
				customHttpResponse.data = fileUtil.get(url);
			} else if (statusCode == HttpURLConnection.HTTP_OK) {
				statuscode = HttpURLConnection.HTTP_OK;
				// On 200 the response stream is handed to FileUtil together with the URL, and data
				// holds what writefile returns.
				customHttpResponse.data = fileUtil.writefile(is, url);
			}

		} catch (MalformedURLException e) {
			statuscode = CustomHttpResponse.ERROR_EXCEPTION;
		} catch (IOException e) {
			statuscode = CustomHttpResponse.ERROR_EXCEPTION;
		} catch (Exception e) {
			statuscode = CustomHttpResponse.ERROR_EXCEPTION;
		} finally {
			if (http != null) {
				http.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// A close failure replaces whatever status was set earlier, including a
					// successful 200 or 304.
					statuscode = CustomHttpResponse.ERROR_IO;
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					statuscode = CustomHttpResponse.ERROR_IO;
				}
			}
		}
		customHttpResponse.statusCode = statuscode;
		// Integer division makes this whole seconds, so 2500 ms becomes 2.
		customHttpResponse.totalTime = getTimeMillis(starttImeMilli);
		Log.i(TAG,
				String.format("访问结果:statuscode=%s,访问时间=%s",
						customHttpResponse.statusCode,
						customHttpResponse.totalTime));
		return customHttpResponse;
	}
	
	public CustomHttpResponse loadKeepAliveLinkUrl(String url,long lastmodifiedtime) {
		return getKeepAliveLink(url,lastmodifiedtime);
	}
	
	private CustomHttpResponse getKeepAliveLink(String url,
			long lastmodifiedtime) {
		// An empty URL returns null rather than a response object, so callers must check for it.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		CustomHttpResponse customHttpResponse = new CustomHttpResponse();
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("If-Modified-Since", getEnglishDateTime(lastmodifiedtime));
		httpget.setHeader("Connection", "keep-alive");
		try {
			// Any exception leaves statusCode at 0 with no data, and the error is only printed.
			HttpResponse httpResp = HttpManager.execute(context, httpget);
			HttpEntity entity = httpResp.getEntity();
			int statusCode = httpResp.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				InputStream content = entity.getContent();
				Header lastmodifiedheader = httpResp.getFirstHeader("last-modified");
				// A missing Last-Modified header becomes null, which dateToTimeMilli turns into 0.
				String lastmodifiedstr= lastmodifiedheader != null ? lastmodifiedheader.getValue() : null;
				customHttpResponse.statusCode = statusCode;
				customHttpResponse.data = fileUtil.writefile(content,
						url);
				customHttpResponse.contentlength = entity.getContentLength();
				customHttpResponse.lastModified=dateToTimeMilli(lastmodifiedstr);
			}else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// A 304 sets only the status; data stays null, so callers must supply the cached
				// file themselves.
				customHttpResponse.statusCode = HttpURLConnection.HTTP_NOT_MODIFIED;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting releases the request's connection whether the call succeeded or failed.
			httpget.abort();
		}
		return customHttpResponse;
	}
	
	/**
	 * Parses an HTTP-date (English day and month names, zone taken from the string) into epoch
	 * milliseconds; null or unparseable input yields 0.
	 */
	private long dateToTimeMilli(String datalastmodfied){
		long timemilli=0;
		if(datalastmodfied!=null){
		try{
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		Date datetime = (Date)formatter.parse(datalastmodfied);
		timemilli=datetime.getTime();
		}catch(Exception e){
			
		}
		}
		return timemilli;
		}
	/**
	 * Formats a non-zero time as an HTTP-date in GMT using English names; 0 is passed through as
	 * the string "0".
	 */
	private String getEnglishDateTime(long timemilli){
		String dateTime="";
		if(timemilli==0){
			dateTime=String.valueOf(timemilli);
		}else{
			Date date = new Date(timemilli); 
	            SimpleDateFormat formatter = new SimpleDateFormat(
	                    "EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH); 
	            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));  
	            dateTime= formatter.format(date);  
		}
		return dateTime;
	}
	/**
	 * 获取耗时单位秒
	 * 
	 * @param starttime
	 */
	private static long getTimeMillis(long starttime) {
		return (System.currentTimeMillis() - starttime) / 1000;
	}

	/**
	 * GET 请求，解析返回 json 中的 list 数组
	 * 
	 * @param httpUrl
	 * @return
	 */
	public CustomHttpResponse sendRequest(String httpUrl) {
		HttpURLConnection http = null;
		InputStream is = null;
		CustomHttpResponse apiResponse = new CustomHttpResponse();
		try {

			// HTTP请求方式
			URL newUrl = new URL(httpUrl);
			http = (HttpURLConnection) newUrl.openConnection();
			http.setDoInput(true);
			http.setRequestMethod("GET");
			http.setConnectTimeout(CONNECTION_TIMEOUT);
			http.setReadTimeout(READ_TIMEOUT);
			http.connect();
			is = http.getInputStream();
			JSONObject sourceJson = new JSONObject(stream2String(is));
			JSONArray outJsonData = sourceJson.getJSONArray("list");
			
			apiResponse.data = outJsonData;

			http.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Reads the body line by line with a 16 KB buffer, ending each line with "\n", and closes the
	 * stream. An IOException returns the text read so far.
	 */
	private String stream2String(InputStream is) {
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(is),
				16 * 1024);
		StringBuilder builder = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 网络连接状态检查
	 * 
	 */
	public static class NetworkState {

		/**
		 * 检测网络是否可用
		 */
		public static boolean isNetworkAvailable(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Requires an active network that reports itself available; with no active network the
			// result is false.
			return info != null && info.isAvailable();
		}

		/**
		 * 检测Wifi状态
		 */
		public static boolean isWifiAvailable(Context context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Checks only that the active network is Wi-Fi, not whether it is connected.
			return activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}
	}
}
