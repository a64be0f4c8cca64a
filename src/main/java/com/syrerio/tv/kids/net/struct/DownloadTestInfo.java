/*
 * Holds the outcome of a download speed test (the client IP, the measured speed as text and the
 * HTTP status) and serializes it into a JSONObject for a diagnostic report.
 */
package com.syrerio.tv.kids.net.struct;

import android.util.Log;

import org.json.JSONObject;

public final class DownloadTestInfo {
	
	private String ip;
	private String speed;
	private int httpCode;
	
	public DownloadTestInfo(String ip, String speed, int httpCode) {
		this.ip = ip;
		this.speed = speed;
		this.httpCode = httpCode;
	}
	
	public JSONObject getJSONObject() {
		JSONObject jObj = null;
		try {
			jObj = new JSONObject();
			jObj.put("ip", ip);
			jObj.put("speed", speed);
			jObj.put("httpCode", httpCode);
		}
		catch (Exception e) {
			Log.e("DownloadTestInfo", "getJSONObject error: " + e);
		}
		return jObj;
	}
}
