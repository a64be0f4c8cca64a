package com.syrerio.tv.kids.lekanadv.net;

import android.content.Context;

/**
 * Common values of the pre-roll ad cache.
 */
public final class C {

	/**
	 * The app's cache directory, where the pre-roll ad files are kept (PreAdvManager looks for
	 * them there).
	 */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
