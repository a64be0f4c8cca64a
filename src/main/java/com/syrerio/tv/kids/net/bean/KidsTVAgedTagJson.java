/*
 * Carries a page id and a list of SyrerioKidsAgeTagInfo entries, each stored and returned
 * unchanged by plain accessors; the list stays null until setList is called.
 */
package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.SyrerioKidsAgeTagInfo;

import java.util.List;

public final class KidsTVAgedTagJson {
	/**
	 * page ID
	 */
	int pageId;

	/**
	 * 儿歌数据列表
	 */
	List<SyrerioKidsAgeTagInfo> list;

	// page id //
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public int getPageId() {
		return pageId;
	}

	// list //
	public void setList(List<SyrerioKidsAgeTagInfo> list) {
		this.list = list;
	}

	public List<SyrerioKidsAgeTagInfo> getList() {
		return list;
	}
}
