package com.syrerio.tv.kids.net;

import android.content.Context;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.cache.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts one log line of LogcatService to the report server, as the form userId=U&result=<line>
 * (the form of Utils.postPlaybackErrorStat), through cache.http.HttpManager's client (the JVM's
 * proxy settings, http alone).
 */
public class LogcatSend {

	private static final String TAG = "LogcatSend";

	/**
	 * The server's answer, or "failed" when the line could not be delivered (LogcatService then
	 * stops sending).
	 */
	public static String loginByHttpClientPost(Context context, String line) {
		HttpPost post = new HttpPost(Globals.SYRERIO_PLAYBACK_REPORT_URL);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", String.valueOf(Globals.syreRioUserId)));
			params.add(new BasicNameValuePair("result", line));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = HttpManager.getClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200)
				return body;
		} catch (Exception e) {
			Log.w(TAG, "loginByHttpClientPost error: " + e);
		} finally {
			post.releaseConnection();
		}

		return "failed";
	}
}
