/*
 * Captures the result of fetching one movie file (client IP, response headers, URL and HTTP
 * status) and turns it into a JSONObject for a diagnostic report, with getJSONObject calling
 * getHeaderJson to nest the header map.
 */
package com.syrerio.tv.kids.net.struct;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DownloadMovieFileInfo {
	
	private String ip;
	private Map<String, List<String>> head;
	private String fileUrl;
	private int httpCode;
	
	public DownloadMovieFileInfo(String ip, Map<String, List<String>> head, String fileUrl, int httpCode) {
		this.ip = ip;
		this.head = head;
		this.fileUrl = fileUrl;
		this.httpCode = httpCode;
	}
	
	/**
	 * The object is created before any put, so if a put throws, the fields written so far are
	 * still returned. A null ip, fileUrl or header map drops that key, since JSONObject.put
	 * removes a name whose value is null.
	 */
	public JSONObject getJSONObject() {
		JSONObject jObj = null;
		try {
			jObj = new JSONObject();
			jObj.put("ip", ip);
			jObj.put("head", getHeaderJson());
			jObj.put("httpCode", httpCode);
			jObj.put("fileUrl", fileUrl);
		}
		catch (Exception e) {
			Log.e("DownloadMovieFileInfo", "getJSONObject error: " + e);
		}
		return jObj;
	}
	
	private JSONObject getHeaderJson() {
		JSONObject jObj = null;
		if (head != null) {
			try {
				jObj = new JSONObject();
				for (Map.Entry<String, List<String>> entry : head.entrySet()) {
					Log.d("DownloadMovieFileInfo", "header, Key : " + entry.getKey() + " ,Value : " + entry.getValue());
					String key = entry.getKey();
					// Null or empty header names are skipped because JSONObject rejects a null
					// name. Each remaining name maps to its whole list of values.
					if (!TextUtils.isEmpty(key)) {
						jObj.put(entry.getKey(), entry.getValue());
					}
				}
			}
			catch (Exception e) {
				Log.e("DownloadMovieFileInfo", "getHeaderJson error: " + e);
			}
		}
		return jObj;
	}
}
