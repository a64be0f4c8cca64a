package com.syrerio.tv.kids.lekanadv;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Follows the action url of a clicked ad. The url has the form goto://<host>/<action>?<params>;
 * it becomes one of the broadcasts that SyrerioBaseActivity handles in the activity in front
 * (which also adds userId and the cookie to web and browser urls).
 *
 * Actions:
 * webView?fullScreen=<true|false>&webUrl=<url>   GOTO_WEBVIEW_PAGE
 * browser?[openParentDoor=true&]url=<url>        GOTO_BROWSER_PAGE
 * leftPlayList?vid=<vid>                         GOTO_LEFT_PLAY_LIST_PAGE
 * The following are named after their broadcast, the ad urls seen so far don't use them:
 * topic?id=<topic id>                            GOTO_TOPIC_PAGE
 * details?vid=<vid>                              GOTO_DETAILS_PAGE
 * player?vid=<vid>&idx=<episode>                 GOTO_PLAYER_PAGE
 * pay                                            GOTO_PAY_PAGE
 * webUrl and url are always the last parameter and run to the end of the action url, so the page
 * url keeps its own query.
 */
public final class ADTools {
	private static final String TAG = "ADTools";
	private static final String SCHEME = "goto://";

	public static void goToSyreRio(int adId, String actionUrl, Context ctx) {
		Log.d(TAG, "goToSyreRio: adId=" + adId + ", actionUrl=" + actionUrl);
		if (ctx == null || TextUtils.isEmpty(actionUrl) || !actionUrl.startsWith(SCHEME)) {
			return;
		}

		String strQuery = "";
		String strPath = actionUrl.substring(SCHEME.length());
		int queryStart = strPath.indexOf('?');
		if (queryStart >= 0) {
			strQuery = strPath.substring(queryStart + 1);
			strPath = strPath.substring(0, queryStart);
		}
		String strAction = strPath.substring(strPath.lastIndexOf('/') + 1);

		Intent intent = null;
		try {
			if (strAction.equalsIgnoreCase("webView")) {
				intent = new Intent("GOTO_WEBVIEW_PAGE");
				intent.putExtra("URL", getUrlParam(strQuery, "webUrl"));
				intent.putExtra("fullScreen", Boolean.parseBoolean(getParam(strQuery, "fullScreen")));
				intent.putExtra("AdId", adId);
			} else if (strAction.equalsIgnoreCase("browser")) {
				intent = new Intent("GOTO_BROWSER_PAGE");
				intent.putExtra("URL", getUrlParam(strQuery, "url"));
			} else if (strAction.equalsIgnoreCase("leftPlayList")) {
				intent = new Intent("GOTO_LEFT_PLAY_LIST_PAGE");
				intent.putExtra("PlayVid", Long.parseLong(getParam(strQuery, "vid")));
			} else if (strAction.equalsIgnoreCase("topic")) {
				intent = new Intent("GOTO_TOPIC_PAGE");
				intent.putExtra("TopicId", Integer.parseInt(getParam(strQuery, "id")));
			} else if (strAction.equalsIgnoreCase("details")) {
				intent = new Intent("GOTO_DETAILS_PAGE");
				intent.putExtra("DetailsId", getParam(strQuery, "vid"));
			} else if (strAction.equalsIgnoreCase("player")) {
				intent = new Intent("GOTO_PLAYER_PAGE");
				intent.putExtra("PlayVid", Long.parseLong(getParam(strQuery, "vid")));
				intent.putExtra("PlayVidx", Integer.parseInt(getParam(strQuery, "idx")));
			} else if (strAction.equalsIgnoreCase("pay")) {
				intent = new Intent("GOTO_PAY_PAGE");
			}
		} catch (Exception e) {
			Log.w(TAG, "goToSyreRio: bad action url " + actionUrl + ": " + e);
			intent = null;
		}

		if (intent != null) {
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		} else {
			Log.w(TAG, "goToSyreRio: unknown action " + strAction);
		}
	}

	/**
	 * Value of a plain parameter, which ends at the next '&'.
	 */
	private static String getParam(String strQuery, String name) {
		for (String pair : strQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}

	/**
	 * Value of a url parameter, which runs to the end of the query.
	 */
	private static String getUrlParam(String strQuery, String name) {
		String key = name + "=";
		int start = strQuery.startsWith(key) ? 0 : strQuery.indexOf("&" + key);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start++;
		}
		return strQuery.substring(start + key.length());
	}
}
