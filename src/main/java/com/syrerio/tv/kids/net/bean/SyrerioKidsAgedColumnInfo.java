/*
 * Holds one column payload: a message, an int column id, an int recommend value and a list of
 * SyrerioKidsAgedColumnItem videos. The accessors pass values through untouched, and the list
 * field videolist is exposed as getVideoList and setVideoList.
 */
package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;

import java.util.List;

public final class SyrerioKidsAgedColumnInfo {
	/**
	 * message
	 */
	String msg;

	/**
	 * column id
	 */
	int columnId;

	/**
	 * recommendation
	 */
	int recommend;

	/**
	 * video list
	 */
	List<SyrerioKidsAgedColumnItem> videolist;

	// message //
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	// column id //
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getColumnId() {
		return columnId;
	}

	// recommend //
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getRecommend() {
		return recommend;
	}

	// video list //
	public void setVideoList(List<SyrerioKidsAgedColumnItem> videolist) {
		// The reference is stored as given, so later changes to the caller's list are visible
		// through getVideoList.
		this.videolist = videolist;
	}

	public List<SyrerioKidsAgedColumnItem> getVideoList() {
		return videolist;
	}
}
