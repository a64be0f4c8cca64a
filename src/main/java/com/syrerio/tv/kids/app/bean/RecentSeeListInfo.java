package com.syrerio.tv.kids.app.bean;

/**
 * One entry of the recently watched list: the title's name, the episode watched (idx) and the
 * picture.
 */
public class RecentSeeListInfo {
	String videoName;
	int idx;
	String img;

	public String getVideoName() {
		return videoName;
	}

	public int getIdx() {
		return idx;
	}

	public String getImg() {
		return img;
	}
}
