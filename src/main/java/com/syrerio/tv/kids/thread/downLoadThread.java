/*
 * Downloads one file on a worker thread into the app's files directory, then reports through the
 * caller's Handler: message 34 carries the saved path when the download's status is 1, otherwise
 * empty message 35 is sent. The progress dialog is handed to the download call and dismissed
 * either way.
 */
package com.syrerio.tv.kids.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.bean.VersionData;

import java.util.Date;

public class downLoadThread implements Runnable {
	private HttpManager HM = new HttpManager();
	private Activity activity;
	private Handler handler;
	private String ver_path;
	private ProgressDialog pd;
	private String saveFile;

	public downLoadThread(VersionData vd, Activity activity, Handler mHandler,
			ProgressDialog mPd) {
		this.handler = mHandler;
		this.ver_path = vd.ver_path;
		this.pd = mPd;
		this.saveFile = vd.saveFile;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Used only if getFilesDir throws.
		String strPath = "/tmp/";
		try {
			strPath = activity.getFilesDir().toString() + "/";
		} catch (Exception e) {

		}
		String strFilePath = strPath + saveFile;
		Log.d("downLoadThread", "download file to:" + strFilePath);
		// The current time in milliseconds is appended as a read parameter, so each request URL
		// differs from the last.
		NetResponse nr = HM.downloadFile(activity, ver_path + "?read="
				+ (new Date()).getTime(), strFilePath, pd);
		pd.dismiss();
		if (nr.status == 1) {
			Message m = handler.obtainMessage(34);
			m.obj = strFilePath;
			handler.sendMessage(m);
		} else {
			handler.sendEmptyMessage(35);
		}
	}

}
