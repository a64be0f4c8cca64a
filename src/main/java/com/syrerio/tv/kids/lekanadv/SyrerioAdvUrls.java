/*
 * Builds the GET urls of the ad server. Each player wrapper passes its fixed position id to
 * getAdInfoUrl, home columns pass their own id, and the two config getters name the position as
 * text. Every url ends with the user id and Globals.COOKIE, appended as they are.
 */
package com.syrerio.tv.kids.lekanadv;

import com.syrerio.tv.kids.app.Globals;

/**
 * Urls of the ad server (Globals.gLakanAdvReportUrl). The ids are the ads to leave out
 * (SyrerioAdvRecorder.getTimeUpAdvIds()).
 */
public final class SyrerioAdvUrls {

	/**
	 * ad position ids
	 */
	public static final int AD_POSITION_PRE = 40;
	/**
	 * The wrapper methods below use these ids; home positions are not among them.
	 */
	public static final int AD_POSITION_CORNER = 41;
	public static final int AD_POSITION_PAUSE = 42;
	public static final int AD_POSITION_END = 43;

	/**
	 * 片头广告
	 */
	public static String getPreAdInfoUrl(long videoId, int lastId, String ids) {
		return getAdInfoUrl(AD_POSITION_PRE, videoId, lastId, ids);
	}

	/**
	 * 暂停广告
	 */
	public static String getPauseAdInfoUrl(long videoId, int lastId, String ids) {
		return getAdInfoUrl(AD_POSITION_PAUSE, videoId, lastId, ids);
	}

	/**
	 * 角标广告
	 */
	public static String getCornerAdInfoUrl(long videoId, int lastId, String ids) {
		return getAdInfoUrl(AD_POSITION_CORNER, videoId, lastId, ids);
	}

	/**
	 * 片尾广告
	 */
	public static String getEndAdInfoUrl(long videoId, int lastId, String ids) {
		return getAdInfoUrl(AD_POSITION_END, videoId, lastId, ids);
	}

	/**
	 * 首页广告, the ad position id comes with the home column
	 */
	public static String getHomePageAdInfoUrl(int adPositionId, int lastId, String ids) {
		// Home ads belong to no video, so videoId is sent as 0.
		return getAdInfoUrl(adPositionId, 0, lastId, ids);
	}

	/**
	 * The parameter order is ids then videoId, the reverse of the getAdInfo wrappers.
	 */
	public static String getCornerAdConfigure(String ids, long videoId) {
		return getAdConfigUrl("corner", videoId, ids);
	}

	public static String getEndAdConfigure(String ids, long videoId) {
		return getAdConfigUrl("end", videoId, ids);
	}

	/**
	 * Example: position 41, video 7, lastId 3 and ids "5,9" give
	 * .../getAdInfo?adPositionId=41&videoId=7&lastId=3&ids=5,9&userId=... with no value
	 * url-encoded.
	 */
	private static String getAdInfoUrl(int adPositionId, long videoId, int lastId, String ids) {
		return Globals.gLakanAdvReportUrl + "/getAdInfo?adPositionId=" + adPositionId + "&videoId=" + videoId
				+ "&lastId=" + lastId + "&ids=" + getIds(ids) + "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}

	private static String getAdConfigUrl(String position, long videoId, String ids) {
		return Globals.gLakanAdvReportUrl + "/getAdConfig?position=" + position + "&videoId=" + videoId
				+ "&ids=" + getIds(ids) + "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}

	private static String getIds(String ids) {
		// A null ids becomes an empty value instead of the text "null" that concatenation would
		// give.
		return ids == null ? "" : ids;
	}
}
