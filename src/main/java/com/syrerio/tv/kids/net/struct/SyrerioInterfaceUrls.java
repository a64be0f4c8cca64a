package com.syrerio.tv.kids.net.struct;

/**
 * Server addresses handed out by the interface query. api, platform, ad and adStatistics may
 * come as bare host names; statistics is used as given.
 */
public class SyrerioInterfaceUrls {

	String api;//接口服务器
	String platform;//平台服务器
	String statistics;//统计服务器
	String ad;//广告服务器
	String adStatistics;//广告统计服务器
	
	public String getApi() {
		return api;
	}
	public String getPlatform() {
		return platform;
	}
	public String getStatistics() {
		return statistics;
	}
	public String getAd() {
		return ad;
	}
	public String getAdStatistics() {
		return adStatistics;
	}
}
