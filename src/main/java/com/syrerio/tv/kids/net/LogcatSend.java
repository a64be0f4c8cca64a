package com.syrerio.tv.kids.net;

import android.content.Context;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts one log line of LogcatService to the report server, as the form userId=U&result=<line>
 * (the form of Utils.postPlaybackErrorStat). The client takes the JVM's settings (proxy) and
 * speaks http alone, as the report url does: HttpClient's SSL socket factory does not load beside
 * the platform's own older org.apache.http.conn.ssl classes.
 */
public class LogcatSend {

	private static final String TAG = "LogcatSend";

	private static HttpClient client;

	private static synchronized HttpClient getClient() {
		if (client == null)
			client = HttpClientBuilder.create().useSystemProperties()
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build();

		return client;
	}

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
			HttpResponse response = getClient().execute(post);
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
