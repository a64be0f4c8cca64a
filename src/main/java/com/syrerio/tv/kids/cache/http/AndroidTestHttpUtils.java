/*
 * Android instrumentation tests for the image cache. test1 writes two rows through ImageCacheDao
 * and then lists every row to the log. testHttpClient builds a keep-alive strategy that prefers
 * the server's Keep-Alive timeout and otherwise falls back to 30 seconds.
 */
package com.syrerio.tv.kids.cache.http;

import android.test.AndroidTestCase;
import android.util.Log;

import com.syrerio.tv.kids.cache.bean.ImageCacheInfo;
import com.syrerio.tv.kids.cache.dao.ImageCacheDao;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;

public class AndroidTestHttpUtils extends AndroidTestCase {
	private Class sss;

	public void test1() {
		try {
			// Order matters: the rows inserted here are what testList logs.
			testDb();
			testList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static final String TAG = "lekancache";

	private void testDb() throws SQLException {
		ImageCacheDao icdao = new ImageCacheDao(this.getContext());
		ImageCacheInfo info1 = new ImageCacheInfo();
		info1.setImgUrl("aaa1");
		ImageCacheInfo info2 = new ImageCacheInfo();
		info2.setImgUrl("aaa2");
		// Since add upserts by URL, running the test again updates the rows with URLs aaa1 and
		// aaa2 instead of adding new ones.
		icdao.add(info1);
		icdao.add(info2);
	}

	public void testList() {
		DatabaseHelper.getHelper(getContext());
		try {
			ImageCacheDao icdao = new ImageCacheDao(this.getContext());
			List<ImageCacheInfo> users = icdao.getAll();
			// If getAll returned null, the loop throws and the catch below only prints the trace.
			for (ImageCacheInfo info : users) {
				Log.i(TAG, info.getId() + "-" + info.getImgUrl());
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void testHttpClient() {
		new DefaultConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(final HttpResponse response,
					final HttpContext context) {
				// Walks each element of the Keep-Alive header looking for a timeout parameter.
				HeaderElementIterator it = new BasicHeaderElementIterator(
						response.headerIterator("Keep-Alive"));
				while (it.hasNext()) {
					HeaderElement he = it.nextElement();
					String param = he.getName();
					String value = he.getValue();
					if (value != null
							&& param.equalsIgnoreCase("timeout")) {
						
						try {
							System.out.println("服务器指定的超时时间："+value+" 秒");
							// The header gives seconds, so timeout=5 yields 5000 ms; a non-numeric
							// value is printed and the loop moves on.
							return Long.parseLong(value) * 1000;
						} catch (NumberFormatException ignore) {
							ignore.printStackTrace();
						}
					}
				}
				// The default strategy returns -1 when no duration is known, and that case becomes
				// 30000 ms.
				long keepAlive = super
						.getKeepAliveDuration(response, context);
				if (keepAlive == -1) {
					// Keep connections alive 30 seconds if a keep-alive value
					// has not be explicitly set by the server
					keepAlive = 30000;
				}
				return keepAlive;
			}
		};
	}
}
