package com.syrerio.tv.kids.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Response bodies of HttpConnectUtil kept in the app's cache folder, one file per url (named by the
 * url's MD5). Both methods give the cached file as a stream, or null when there is none.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";
	private static final String FOLDER = "httpcache";

	private File folder;

	public FileUtil(Context context) {
		folder = new File(context.getCacheDir(), FOLDER);
	}

	/**
	 * The cached file of url as a stream, or null.
	 */
	public Object get(String url) {
		File file = getFile(url);
		if (file == null || !file.exists())
			return null;

		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			Log.e(TAG, "get: " + url, e);
			return null;
		}
	}

	/**
	 * Writes the whole stream into the cached file of url and gives that file as a stream (null
	 * when writing failed).
	 */
	public Object writefile(InputStream is, String url) {
		File file = getFile(url);
		if (file == null || is == null)
			return null;

		FileOutputStream fos = null;
		try {
			folder.mkdirs();
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			Log.e(TAG, "writefile: " + url, e);
			file.delete();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return get(url);
	}

	private File getFile(String url) {
		if (url == null)
			return null;

		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(folder, String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			Log.e(TAG, "getFile: " + url, e);
			return null;
		}
	}
}
