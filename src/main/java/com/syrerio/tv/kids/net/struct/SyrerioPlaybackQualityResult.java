/*
 * Gathers the results of a playback network check (DNS lookups per host, a download test, and
 * fetches of an m3u8 file and a ts file) and joins them into one JSON string. Callers add DNS
 * entries and set the three results in any order, then call getJsonString, which asks each result
 * object for its own JSONObject.
 */
package com.syrerio.tv.kids.net.struct;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SyrerioPlaybackQualityResult {
	
	/**
	 * Set in the constructor and never cleared, so getJsonString always writes DNSResult, as an
	 * empty array when addDnsInfo was never called.
	 */
	private List<DnsServerInfo> mInfoList = null;
	private DownloadTestInfo fileResult = null;
	private DownloadMovieFileInfo m3u8Result = null;
	private DownloadMovieFileInfo tsResult = null;
	private String mDownLoadSpeed = null;
	private String mDownLoadResponseHead = null;

	public SyrerioPlaybackQualityResult() {
		mInfoList = new ArrayList<DnsServerInfo>();
	}
	
	/**
	 * Each call appends a new entry, so adding the same host twice gives two objects in DNSResult.
	 * The address array is kept by reference, not copied.
	 */
	public void addDnsInfo(String strHost, final String[] addrs) {
		if (mInfoList == null)
			mInfoList = new ArrayList<DnsServerInfo>();
		DnsServerInfo info = new DnsServerInfo(strHost, addrs);
		mInfoList.add(info);
	}
	
	public void setFileResult(DownloadTestInfo fileResult) {
		this.fileResult = fileResult;
	}
	
	public void setM3u8Result(DownloadMovieFileInfo m3u8Result) {
		this.m3u8Result = m3u8Result;
	}
	
	public void setTsResult(DownloadMovieFileInfo tsResult) {
		this.tsResult = tsResult;
	}
	
	/***
	 * 创建JSON格式返回值
	 */
	public String getJsonString() {
		String strJson = null;
		try {
			JSONArray jDnsResArray = null;
			if (mInfoList != null) {
				jDnsResArray = new JSONArray();
				Iterator<DnsServerInfo> iter = mInfoList.iterator();
				while (iter.hasNext()) {
					DnsServerInfo info = iter.next();
					JSONObject obj = new JSONObject();
					obj.put(info.getHostName(), info.getIpAddressJsonArray());
					jDnsResArray.put(obj);
				}
			}			
			// Keys for results that were never set are left out, so a report with only DNS data is
			// {"DNSResult":[...]}. Any exception is logged, and null is returned.
			JSONStringer jString = new JSONStringer().object();
			if (jDnsResArray != null)
				jString.key("DNSResult").value(jDnsResArray);
			if (fileResult != null)
				jString.key("fileResult").value(fileResult.getJSONObject());
			if (m3u8Result != null)
				jString.key("m3u8Result").value(m3u8Result.getJSONObject());
			if (tsResult != null)
				jString.key("tsResult").value(tsResult.getJSONObject());
			jString.endObject();
			strJson = jString.toString();
			
			Log.d("SyrerioPlaybackQualityResult", "getJsonString: " + strJson);
		} 
		catch (Exception e) {
			Log.e("SyrerioPlaybackQualityResult", "getJsonString error: " + e);
		}
		return strJson;
	}
	
	private class DnsServerInfo {
		
		private String strHostName;
		private String[] ipAddrs;
		
		public DnsServerInfo() {
			strHostName = null;
			ipAddrs = null;	
		}
		
		public DnsServerInfo(String strHost, String[] addrs) {
			strHostName = strHost;
			ipAddrs = addrs;
		}
		
		public void setHostName(String hostName) {
			strHostName = hostName;
		}
		
		public String getHostName() {
			return strHostName;
		}
		
		public void setIpAddress(String[] addrs) {
			ipAddrs = addrs;
		}
		
		public String[] getIpAddress() {
			return ipAddrs;
		}
		
		public JSONArray getIpAddressJsonArray() {
			JSONArray array = null;
			// A null address array yields null, which JSONObject.put treats as a removal, so that
			// host shows up as an empty object {} in DNSResult.
			if (ipAddrs != null) {
				try {
					array = new JSONArray();
					for (String addr : ipAddrs) {
						array.put(addr);
					}
				}
				catch (Exception e) {
					Log.e("DnsServerInfo", "getIpAddressJsonArray error: " + e);
				}
			}
			return array;
		}
	}
}
