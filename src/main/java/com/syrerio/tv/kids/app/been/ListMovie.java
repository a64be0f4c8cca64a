package com.syrerio.tv.kids.app.been;

/**
 * One title of the old cartoon lists: its id, its picture and its age tag (tagID: 1, 2, 3 for the
 * ages 2, 5, 9 and up, as the details' age badge levels).
 */
public class ListMovie {
	long id;
	String img;
	int tagID;

	public long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getTagID() {
		return tagID;
	}
}
