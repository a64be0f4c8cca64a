package com.syrerio.tv.kids.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handler of exceptions no thread catches, installed as the default one when it is built. The
 * crash goes to the log (tagged "errormsg", the lines LogcatService forwards) and to a file under
 * the app's files folder, crash/crash-<time>.log; then the app ends through
 * SyrerioCrashApp.stopCrashedApp().
 */
public class SyrerioCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "errormsg";
	private static final String CRASH_FOLDER = "crash";

	private Context mContext = null;
	private SyrerioCrashApp mApp = null;

	public SyrerioCrashHandler(Context context, SyrerioCrashApp app) {
		mContext = context;
		mApp = app;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String strCrash = "Thread " + thread.getName() + " (version " + Globals.version + "):\n"
				+ writer.toString();
		Log.e(TAG, strCrash);
		saveCrashInfo(strCrash);

		if (mApp != null) {
			mApp.stopCrashedApp();
		}
	}

	private void saveCrashInfo(String strCrash) {
		try {
			File folder = new File(mContext.getFilesDir(), CRASH_FOLDER);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			FileWriter fw = new FileWriter(new File(folder, "crash-" + time + ".log"));
			try {
				fw.write(strCrash);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "saveCrashInfo error: " + e);
		}
	}
}
