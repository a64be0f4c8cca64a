package com.syrerio.tv.kids.cache.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One Apache HttpClient for the image cache's keep-alive requests (HttpConnectUtil). It takes the
 * JVM's settings (proxy, keep-alive), like the app's HttpURLConnection requests. It speaks http
 * alone, as the app's urls do: HttpClient's SSL socket factory does not load beside the platform's
 * own older org.apache.http.conn.ssl classes.
 */
public class HttpManager {

	private static HttpClient client;

	public static synchronized HttpClient getClient() {
		if (client == null)
			client = HttpClientBuilder.create().useSystemProperties()
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build();

		return client;
	}

	public static HttpResponse execute(Context context, HttpGet get) throws IOException {
		return getClient().execute(get);
	}
}
