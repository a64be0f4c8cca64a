package com.syrerio.tv.kids.app.been;

/**
 * One title of the old cartoon lists: its id and its picture.
 */
public class ListMovie {
	long id;
	String img;

	public long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}
}
