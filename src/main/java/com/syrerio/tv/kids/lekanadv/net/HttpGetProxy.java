package com.syrerio.tv.kids.lekanadv.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Local proxy for playing a pre-roll ad while it downloads. getLocalURL gives the player a url on
 * this proxy; the proxy fetches the remote file, passes it on to the player and, for a request
 * from the start of the file, writes it into the cache file set by setFilePath. When the whole
 * file is written the OnCacheCompleteListener hears onCacheFileReady.
 */
public class HttpGetProxy {
	private static final String TAG = "HttpGetProxy";
	private static final String LOCAL_HOST = "127.0.0.1";

	private int mPort = 0;
	private ServerSocket mServerSocket = null;
	private Thread mServerThread = null;

	private volatile String mRemoteUrl = null;
	private volatile String mCacheDir = null;
	private volatile String mFileName = null;
	private volatile boolean mCaching = false;

	private OnCacheCompleteListener mOnCacheCompleteListener = null;

	public HttpGetProxy(int port) {
		mPort = port;
	}

	public void setOnCacheCompleteListener(OnCacheCompleteListener l) {
		mOnCacheCompleteListener = l;
	}

	/**
	 * The cache file that the next request from the start of the file is written to.
	 */
	public void setFilePath(String strDir, String strFileName) {
		mCacheDir = strDir;
		mFileName = strFileName;
	}

	public boolean isCaching() {
		return mCaching;
	}

	/**
	 * Makes url the file the proxy serves. Returns { url, local url of the proxy for the player }.
	 */
	public String[] getLocalURL(String url) {
		mRemoteUrl = url;
		String strPath = "/";
		try {
			strPath = new URL(url).getFile();
		} catch (Exception e) {
			Log.w(TAG, "getLocalURL: " + e);
		}
		return new String[] { url, "http://" + LOCAL_HOST + ":" + mPort + strPath };
	}

	/**
	 * Starts the proxy on its own thread; does nothing while it is running.
	 */
	public synchronized void asynStartProxy() {
		if (mServerThread != null && mServerThread.isAlive()) {
			return;
		}
		mServerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mServerSocket = new ServerSocket(mPort, 8, InetAddress.getByName(LOCAL_HOST));
					Log.i(TAG, "proxy started on port " + mPort);
					while (true) {
						final Socket client = mServerSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}).start();
					}
				} catch (IOException e) {
					Log.e(TAG, "proxy stopped: " + e);
				}
			}
		}, TAG);
		mServerThread.setDaemon(true);
		mServerThread.start();
	}

	private void serve(Socket client) {
		HttpURLConnection http = null;
		FileOutputStream fos = null;
		boolean bCaching = false;
		try {
			// request head: only the Range header matters
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String strRange = null;
			String line = reader.readLine();
			while (line != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
					strRange = line.substring(colon + 1).trim();
				}
				line = reader.readLine();
			}

			OutputStream out = client.getOutputStream();
			String strRemoteUrl = mRemoteUrl;
			if (strRemoteUrl == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				return;
			}

			http = (HttpURLConnection) new URL(strRemoteUrl).openConnection();
			http.setConnectTimeout(5 * 1000);
			if (strRange != null) {
				http.setRequestProperty("Range", strRange);
			}
			int code = http.getResponseCode();
			long contentLength = http.getContentLength();

			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(code).append(' ').append(http.getResponseMessage()).append("\r\n");
			String[] headers = { "Content-Type", "Content-Length", "Content-Range", "Accept-Ranges", "Last-Modified" };
			for (String name : headers) {
				String value = http.getHeaderField(name);
				if (value != null) {
					head.append(name).append(": ").append(value).append("\r\n");
				}
			}
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes("ISO-8859-1"));

			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				out.flush();
				return;
			}

			// only a whole file from its start is cached, and one at a time
			synchronized (this) {
				if (code == HttpURLConnection.HTTP_OK && !mCaching && mCacheDir != null && mFileName != null) {
					mCaching = true;
					bCaching = true;
				}
			}
			if (bCaching) {
				fos = new FileOutputStream(new File(mCacheDir, mFileName), false);
			}

			InputStream is = http.getInputStream();
			byte[] buffer = new byte[8 * 1024];
			long written = 0;
			boolean bClientGone = false;
			int readLen;
			while ((readLen = is.read(buffer)) > 0) {
				if (fos != null) {
					fos.write(buffer, 0, readLen);
					written += readLen;
				}
				if (!bClientGone) {
					try {
						out.write(buffer, 0, readLen);
					} catch (IOException e) {
						// the player closed the connection; a file being cached is still finished
						bClientGone = true;
						if (fos == null) {
							break;
						}
					}
				}
			}
			is.close();
			if (!bClientGone) {
				out.flush();
			}

			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null;
				if (contentLength < 0 || written == contentLength) {
					Log.d(TAG, "cache file ready: " + mFileName + ", " + written + "B");
					mCaching = false;
					bCaching = false;
					if (mOnCacheCompleteListener != null) {
						mOnCacheCompleteListener.onCacheFileReady();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "serve error: " + e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (bCaching) {
				mCaching = false;
			}
			if (http != null) {
				http.disconnect();
			}
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	public interface OnCacheCompleteListener {
		void onCacheFileReady();
	}
}
