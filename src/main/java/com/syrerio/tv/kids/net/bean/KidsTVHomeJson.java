/*
 * Holds one home-page payload: a record count, three separate page ids, a message string and two
 * lists of KidsTVHomeInfo, described in the field comments as an animation star list and a newest
 * song list. Every field is package-private and handled only by plain accessors, which store and
 * return values without checks or derivation. Both lists stay null and the ints stay 0 until their
 * setters run.
 */
package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.KidsTVHomeInfo;

import java.util.List;

public final class KidsTVHomeJson {
	/**
	 * record number
	 */
	int number;

	/**
	 * page id
	 */
	int pageId2;

	/**
	 * page id holder
	 */
	int pageId5;

	/**
	 * page 9
	 */
	int pageId9;

	/**
	 * message
	 */
	String msg;

	/**
	 * 动画明星列表
	 */
	List<KidsTVHomeInfo> characterInfolList;

	/**
	 * 最新儿歌列表
	 */
	List<KidsTVHomeInfo> contentList;

	// record number //
	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	// page id 2 //
	public void setPageId2(int pageId2) {
		// pageId2, pageId5 and pageId9 are independent fields, so setting one never changes the
		// other two.
		this.pageId2 = pageId2;
	}

	public int getPageId2() {
		return pageId2;
	}

	// page id 5 //
	public void setPageId5(int pageId5) {
		this.pageId5 = pageId5;
	}

	public int getPageId5() {
		return pageId5;
	}

	// page id 9 //
	public void setPageId9(int pageId9) {
		this.pageId9 = pageId9;
	}

	public int getPageId9() {
		return pageId9;
	}

	// message //
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	// 动画明星列表 //
	public void setCharacterInfolList(List<KidsTVHomeInfo> characterInfolList) {
		this.characterInfolList = characterInfolList;
	}

	public List<KidsTVHomeInfo> getCharacterInfolList() {
		return characterInfolList;
	}

	// 最新儿歌列表 //
	public void setContentList(List<KidsTVHomeInfo> contentList) {
		this.contentList = contentList;
	}

	public List<KidsTVHomeInfo> getContentList() {
		return contentList;
	}
}
