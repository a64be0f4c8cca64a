/*
 * Stores and reads image bytes in files under the "images" folder of the app's cache directory.
 * getImageFile turns a url into a file path, and both saveImageBuffer and readImageBuffer use it,
 * so a read finds what an earlier save wrote.
 */
package com.syrerio.tv.kids.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image files kept in the app's cache folder, one per url (named by the url's MD5), so that
 * HttpManager.getBitmap reads an image it has loaded before instead of loading it again.
 */
public class LKFile {

	private static final String TAG = "LKFile";
	private static final String FOLDER = "images";

	public static Bitmap readImageBuffer(Context con, String path) {
		File file = getImageFile(con, path);
		// A missing file gives null here, and decodeFile also returns null for bytes it cannot
		// decode.
		if (file == null || !file.exists())
			return null;

		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void saveImageBuffer(Context con, String path, byte[] data) {
		File file = getImageFile(con, path);
		if (file == null || data == null)
			return;

		FileOutputStream fos = null;
		try {
			// The images folder may not exist yet, and opening the stream inside a missing folder
			// would fail.
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file, false);
			fos.write(data);
		} catch (IOException e) {
			Log.e(TAG, "saveImageBuffer: " + path, e);
			// Removes a partly written file so a later read does not decode broken bytes.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static File getImageFile(Context con, String path) {
		if (con == null || path == null)
			return null;

		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
			// The signum 1 keeps digests whose first byte has its high bit set positive, and %032x
			// zero-pads, so every name has 32 hex digits.
			String name = String.format("%032x", new BigInteger(1, digest));
			return new File(new File(con.getCacheDir(), FOLDER), name);
		} catch (Exception e) {
			Log.e(TAG, "getImageFile: " + path, e);
			return null;
		}
	}
}
