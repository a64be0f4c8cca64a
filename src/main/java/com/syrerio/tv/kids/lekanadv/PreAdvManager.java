/*
 * Prefetches a queue of ad video URLs into the app cache directory on one background worker and
 * reports each result through OnPreAdvEventListener. setVideoUrls resets the list and queues its
 * first URL for immediate playback; each downloadNextAdv call queues the next URL as a plain
 * download. checkLocalFile appends to a shared synchronized queue and starts a worker when none is
 * running. The worker drains the queue head first and resumes partial files with HTTP Range
 * requests. When immediate playback is wanted and nothing is cached yet, the worker hands out an
 * HttpGetProxy local URL instead of downloading.
 */
package com.syrerio.tv.kids.lekanadv;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syrerio.tv.kids.lekanadv.net.C;
import com.syrerio.tv.kids.lekanadv.net.HttpGetProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreAdvManager {

	private static final String TAG = "PreAdvManager";
	private static PreAdvManager mInstance	= null;

	private HttpGetProxy mProxy	= null;

	private Context mAppContext		= null;
	private String mCacheDir		= null;

	private OnPreAdvEventListener mOnPreAdvEventListener 	= null;

	private List<String> mList					= null;
	private List<String> mDownLoadList			= null;
	/**
	 * Current worker; hasQueuedUrl sets it back to null when the queue empties, so the next
	 * checkLocalFile starts a new one.
	 */
	private Thread mDownLoadThread		= null;

	private boolean mCacheFileReady		= false;

	/**
	 * Position in mList of the URL most recently queued; setVideoUrls resets it to 0 and
	 * downloadNextAdv advances it before reading.
	 */
	private int mIndex					= 0;

	// constructor
	PreAdvManager(Context context)
	{
		//  create local proxy
		mProxy = new HttpGetProxy(9980);
		//  notified when the proxy's cache file is ready
		mProxy.setOnCacheCompleteListener(mOnCacheCompleteListener);

		// Keeps the application context rather than the caller's, since the static singleton holds
		// this object for as long as the class stays loaded.
		mAppContext = context.getApplicationContext();
		mCacheDir = C.getCacheDir(mAppContext);
	}

	public static final PreAdvManager getInstance(Context context) {
		// Created lazily on the first call; contexts passed in later calls are ignored.
		if(mInstance == null) {
			mInstance = new PreAdvManager(context);
		}
		return mInstance;
	}

	public void initAdvProxy()
	{
		if(mProxy == null) {
			//  recreate local proxy
			mProxy = new HttpGetProxy(9980);
		}

		mProxy.asynStartProxy();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(9)
	public void clearCache()
	{
		if(mAppContext != null) {
			File dir = mAppContext.getCacheDir();
			dir.setReadable(true, false);
			dir.setWritable(true, true);
			File[] lst = dir.listFiles();
			// Files are only marked for deletion when the VM exits, and subdirectories are left
			// alone.
			for(File f:lst) {
				if(f.isFile()) {
					f.deleteOnExit();
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------

	public void setOnPreAdvEventListener(OnPreAdvEventListener l)
	{
		mOnPreAdvEventListener = l; 
	}

	public void setVideoUrls(List<String> lst)
	{
		mList = lst;
		mIndex = 0;
		if(mList != null && mList.size() > 0) {
			// The first URL is queued with playback-while-downloading enabled, so an uncached file
			// is served through the proxy at once.
			checkLocalFile(mList.get(mIndex), true);
		}
	}

	public void downloadNextAdv()
	{
		mIndex++;
		if(mList != null && mList.size() > mIndex) {
			// Later URLs are queued as plain downloads; past the end of the list the index still
			// grows, but nothing is queued.
			checkLocalFile(mList.get(mIndex), false);
		}
	}

	private String getRemoteFileName(String strUrl)
	{
		String strName = null;
		if(strUrl != null) {
			Uri uri = Uri.parse(strUrl);
			// For a URL whose path ends in /ads/clip01.mp4 this yields clip01.mp4, without any
			// query string; a null URL gives null.
			strName = uri.getLastPathSegment();
		}
		return strName;
	}

	private synchronized boolean hasQueuedUrl()
	{
		if(mDownLoadList != null && mDownLoadList.size() > 0) {
			return true;
		}
		// Clearing the reference inside this synchronized check means checkLocalFile, which takes
		// the same lock, sees either a worker that will still pick up its URL or no worker, in
		// which case it starts one.
		mDownLoadThread = null;
		return false;
	}

	private synchronized void checkLocalFile(String strUrl, boolean bPlayWithDownload)
	{
		if(mDownLoadList == null) {
			mDownLoadList = Collections.synchronizedList(new ArrayList<String>());
		}
		mDownLoadList.add(strUrl);

		// A new worker is needed when none exists or the last one has ended, for example after an
		// exception stopped it.
		boolean bNeedStart = (mDownLoadThread == null);
		bNeedStart |= ((mDownLoadThread != null) && (!mDownLoadThread.isAlive()));

		if(bNeedStart) {
			// bPlayWithDownload is captured from the call that starts this worker and applies to
			// every URL this worker takes from the queue.
			mDownLoadThread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						while(hasQueuedUrl()) {

							// The head stays in the queue while it is processed and is removed
							// only afterwards, so hasQueuedUrl keeps returning true during the
							// work.
							String strDownloadUrl = mDownLoadList.get(0);

							try {
							String strFilePath = getCachedFilePath(strDownloadUrl);

							// size of the already downloaded part
							int fileSize = getFileSize(strFilePath);

							Log.d(TAG, "downloader, url=" + strDownloadUrl + ", localpath=" + strFilePath + ", fileSize=" + fileSize);

							// A missing or empty local file with immediate playback wanted is
							// streamed through the proxy instead of being downloaded here; a
							// partly cached file is resumed in the else branch.
							if(bPlayWithDownload && fileSize == 0) {
								// if need play immediately, play through the local proxy

								mProxy.setFilePath(mCacheDir, getRemoteFileName(strDownloadUrl));
								// The second entry of the returned array is what the listener
								// receives as the playable address.
								String[] urls = mProxy.getLocalURL(strDownloadUrl);
								if(mOnPreAdvEventListener != null) {
									//  pass local proxy url,  use this url to play
									mOnPreAdvEventListener.onPrepared(strDownloadUrl, urls[1]);

								} 
							} else {

								// wait while the proxy is still caching
								if(!bPlayWithDownload && mProxy.isCaching()) {
									// A prefetch waits while the proxy is still caching; continue
									// skips the removal, so the same head URL is retried after
									// each one-second sleep.
									Thread.sleep(1000);
									continue;
								}

								// resume download from last position
								if(downloadFile(strDownloadUrl, strFilePath, fileSize, -1, true)) {
									// change file permission for reading
									changeFileAccessPermissions(strFilePath);
									// The cache file was made readable by all users just before
									// its path is reported.
									if(mOnPreAdvEventListener != null) {
										mOnPreAdvEventListener.onPrepared(strDownloadUrl, strFilePath);
									}

								} else {
									if(mOnPreAdvEventListener != null) {
										mOnPreAdvEventListener.onError(strDownloadUrl);
									}
								}
							}
							} catch (RuntimeException ex) {
								Log.e(TAG, "checkLocalFile error: " + ex);
								if(mOnPreAdvEventListener != null) {
									mOnPreAdvEventListener.onError(strDownloadUrl);
								}
							}
							// Reached after success, failure or a proxy hand-off, so the worker
							// moves on to the next URL in each of those cases.
							mDownLoadList.remove(0);
						}

					} catch (Exception ex) {
						// An interrupt ends this worker. URLs still queued wait until the next
						// checkLocalFile starts a new thread.
						Log.e(TAG, "checkLocalFile error: " + ex);
					}
				}
			});
			mDownLoadThread.start();
		}
	}

	// set byteCountToDownload to -1 if need download all
	private boolean downloadFile(String strUrl, String strFilePath, int iFileSize, int byteCountToDownload, boolean bResume) {

		// Returns true when the body was written out or the server answered 416, and false on a
		// null argument, any other status or an exception.
		boolean bRes = false;
		if(strUrl != null && strFilePath != null) {

			HttpURLConnection http = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				URL url = new URL(strUrl);
				http = (HttpURLConnection)url.openConnection();
				http.setConnectTimeout(5*1000);

				// start from the current file size
				if(iFileSize < 0) {
					// A negative offset is treated as starting from byte 0.
					iFileSize = 0;
				}
				// With offset 4096 and a count of -1 the header is bytes=4096-; with a count of
				// 100 it is bytes=4096-4196.
				if(byteCountToDownload <= 0) {
					// download all
					http.setRequestProperty("Range", "bytes=" + iFileSize + "-");
				} else {
					http.setRequestProperty("Range", "bytes=" + iFileSize + "-" + (iFileSize+byteCountToDownload));
				}

				http.connect();

				int respond = http.getResponseCode();
				int contentLength = http.getContentLength();

				Log.i(TAG, "ContentLength=" + contentLength + ", response=" + respond);

				if(respond == HttpURLConnection.HTTP_PARTIAL
						|| respond == HttpURLConnection.HTTP_OK) {

					Log.i(TAG, "partial file, " + byteCountToDownload + "B");

					is = http.getInputStream();
					byte temp[] = new byte[512];
					// Appends only when resuming and the server honoured the range with 206; a 200
					// reply carries the whole body, so the file is rewritten from the start.
					fos = new FileOutputStream(strFilePath, bResume && respond == HttpURLConnection.HTTP_PARTIAL);
					int readLen = 0;
					while((readLen = is.read(temp)) > 0) {
						fos.write(temp, 0, readLen);
					}
					fos.flush();
					fos.close();
					is.close();

					http.disconnect();

					bRes = true;

				} else if(respond == 416) {
					// Requested Range not satisfiable
					Log.w(TAG, "Requested Range not satisfiable, local file complete?");
					// 416 counts as success: the requested start lies past the end, which is taken
					// to mean the local copy is already complete.
					bRes = true;
				} else {
					Log.w(TAG, "connection error respond=" + respond);
				}

			} catch(Exception ex) {
				Log.e(TAG, "download error:" + ex);
			} finally {
				// Closing again here covers the paths where an exception skipped the closes above.
				try { if(fos != null) fos.close(); } catch(Exception e) { }
				try { if(is != null) is.close(); } catch(Exception e) { }
				if(http != null) http.disconnect();
			}

		}

		return bRes;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(9)
	private String getCachedFilePath(String strUrl)
	{
		// Returns the absolute path of a cache file whose name matches the URL's last segment
		// ignoring case, or else the path such a file would have; null when no context is set.
		String strFilePath = null;

		if(mAppContext != null) {

			String strName = getRemoteFileName(strUrl);

			File fileDir = mAppContext.getCacheDir();
			fileDir.setReadable(true, false);
			fileDir.setWritable(true, true);
			if(fileDir != null) {
				File[] files = fileDir.listFiles();
				if(files != null) {
					for(int i=0; i<files.length; i++) {
						String strFileName = files[i].getName();
						if(strFileName.equalsIgnoreCase(strName)) {
							strFilePath = files[i].getAbsolutePath();
							break;
						}
					}
				}
			}

			if(strFilePath == null) {
				File fileToCache= new File(fileDir, strName);
				strFilePath = fileToCache.getAbsolutePath();
			}
		}
		return strFilePath;
	}

	private int getFileSize(String strFilePath)
	{
		// Takes the bytes available from a fresh stream as the size; a missing file throws, is
		// logged and gives 0, which checkLocalFile treats as nothing cached.
		int fileSize = 0;
		if(strFilePath != null) {
			try {
				FileInputStream fis = new FileInputStream(strFilePath);
				if(fis != null) {
					fileSize = fis.available();
				}
				fis.close();
			} catch(Exception ex) {
				Log.e(TAG, "getFileSize error: " + ex);
			}
		}
		return fileSize;
	}

	private boolean isFileCached(String strFileName)
	{
		return false;
	}

	@SuppressWarnings("deprecation")
	private void changeFileAccessPermissions(String strPath)
	{
		if(strPath != null && strPath.length() > 0) {
			File file = new File(strPath);
			if(file != null && file.exists()) {
				file.setReadable(true, false);
				file.setWritable(true, true);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------

	//  提前下载完成回调监听器类
	public interface OnPreAdvEventListener
	{
		/**
		 * Called on the worker thread when a download fails or processing a URL throws.
		 */
		public void onError(String strUrl);

		//   下载之后的url
		public void onPrepared(String strUrl, String strLocalPath);
	}

	/**
	 * Sets mCacheFileReady when the proxy reports its cache file is complete; the constructor
	 * attaches it to the proxy.
	 */
	private HttpGetProxy.OnCacheCompleteListener mOnCacheCompleteListener = new HttpGetProxy.OnCacheCompleteListener() {
		@Override
		public void onCacheFileReady() {
			mCacheFileReady = true;
		}
	};

	
}
