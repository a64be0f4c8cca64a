/*
 * Runs the logcat command on a background thread started from onCreate and reads its output line
 * by line. Each line containing "errormsg" or the app package name is passed, with the application
 * context, to LogcatSend.loginByHttpClientPost. Reading stops at end of stream or when that call's
 * result compares equal to "failed". The finally block then closes the reader and destroys the
 * logcat process. Binding is not offered.
 */
package com.syrerio.tv.kids.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syrerio.tv.kids.net.LogcatSend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogcatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		new Thread() {

			@Override
			public void run() {
				Runtime runtime = Runtime.getRuntime();
				Process process = null;
				BufferedReader bufr = null;
				try {
					process = runtime.exec("logcat");
					InputStream is = process.getInputStream();
					bufr = new BufferedReader(
							new InputStreamReader(is));
					String result = "";
					do {
						result = bufr.readLine();
						if (result != null
								&& (result.contains("errormsg") || result
										.contains("com.syrerio.tv.kids"))) {
							if (LogcatSend.loginByHttpClientPost(
									getApplicationContext(), result) == "failed") {
								break;
							}
						}
					} while (result != null);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bufr != null) {
						try {
							bufr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (process != null) {
						process.destroy();
					}
				}

			}

		}.start();
		super.onCreate();
	}

}
