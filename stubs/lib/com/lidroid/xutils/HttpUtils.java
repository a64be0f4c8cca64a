// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils, which no registry serves: only what this app
// calls, on HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply). It is not the
// library's code.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads in a background thread and reports to a RequestCallBack on the main looper.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	public HttpUtils() {
	}

	/**
	 * Downloads url into the file target (its folder is made when missing). With autoResume a file
	 * already there is continued with a Range request (a server that answers 200 instead sends it
	 * whole again); with autoRename the file takes the name of the answer's Content-Disposition
	 * filename when it has one and no file of that name exists.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, autoRename);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download").start();
	}

	private static File fetch(String url, File file, boolean autoResume, boolean autoRename) throws HttpException {
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new HttpException("can't make folder " + dir);
			}
			long have = autoResume && file.isFile() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (autoRename) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					File renamed = new File(dir, name);
					if (!renamed.exists() && file.renameTo(renamed)) {
						file = renamed;
					}
				}
			}
			return file;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The bare file name of a Content-Disposition header's filename parameter, or null. */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.toLowerCase().indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = new File(name.trim().replace("\"", "")).getName();
		return name.length() > 0 ? name : null;
	}
}
