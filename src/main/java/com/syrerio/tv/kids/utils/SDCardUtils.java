package com.syrerio.tv.kids.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the shared (external) storage.
 */
public class SDCardUtils {

	/**
	 * The root of the external storage, ending with a separator so that a relative path can be
	 * appended directly, e.g. getSDCardPath() + "folder/".
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
