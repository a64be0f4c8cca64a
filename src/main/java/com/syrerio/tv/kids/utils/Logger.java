/*
 * Wraps android.util.Log with a threshold taken from Globals.LOG_LEVEL into a public, mutable
 * field. Each method prints only when LOG_LEVEL is strictly above its own constant. At level 3, e
 * and w print but i, d and v do not. v needs a level above 5.
 */
package com.syrerio.tv.kids.utils;

import android.util.Log;

import com.syrerio.tv.kids.app.Globals;

public class Logger {
	public static int LOG_LEVEL = Globals.LOG_LEVEL;
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOSE = 5;

	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR) {
			Log.e(tag, msg);
		}

	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN) {
			Log.w(tag, msg);
		}

	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO) {
			Log.i(tag, msg);
		}

	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOSE) {
			Log.v(tag, msg);
		}
	}
}
