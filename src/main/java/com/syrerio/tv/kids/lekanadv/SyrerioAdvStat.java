package com.syrerio.tv.kids.lekanadv;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ad statistics, sent to the ad statistics server (Globals.gLakanAdvStatUrl). Every report is a
 * GET sent in the background; only the response code is read.
 */
public final class SyrerioAdvStat {
	private static final String TAG = "SyrerioAdvStat";

	/**
	 * A new flag for one showing of an ad; the reports of that showing carry it.
	 */
	public static String getAdFlag(int adId) {
		return Globals.syreRioUserId + "_" + adId + "_" + System.currentTimeMillis();
	}

	/**
	 * 广告请求: the ad was received for the video videoId, episode videoIdx (0 off the player)
	 */
	public static void AdvRequestStat(int adId, String flag, long videoId, int videoIdx) {
		sendStat("advRequest?adId=" + adId + "&flag=" + flag + "&videoId=" + videoId + "&idx=" + videoIdx);
	}

	/**
	 * 广告展示: how long the ad was shown
	 */
	public static void AdvDisplayStat(int adId, long time, String flag) {
		sendStat("advDisplay?adId=" + adId + "&time=" + time + "&flag=" + flag);
	}

	/**
	 * 广告点击: the ad was clicked after time, opening action
	 */
	public static void AdvEventStat(int adId, long time, String action, String flag) {
		sendStat("advEvent?adId=" + adId + "&time=" + time + "&action=" + Uri.encode(action) + "&flag=" + flag);
	}

	/**
	 * 广告播放完成
	 */
	public static void reportAdvComplete(int adId) {
		sendStat("advComplete?adId=" + adId);
	}

	private static void sendStat(String strPathAndQuery) {
		if (TextUtils.isEmpty(Globals.gLakanAdvStatUrl)) {
			return;
		}
		final String strUrl = Globals.gLakanAdvStatUrl + "/" + strPathAndQuery
				+ "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
		Utils.getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection http = (HttpURLConnection) new URL(strUrl).openConnection();
					http.setConnectTimeout(20 * 1000);
					http.setReadTimeout(20 * 1000);
					Log.i(TAG, strUrl + ", response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					Log.w(TAG, "sendStat error: " + e);
				}
			}
		});
	}
}
