package com.syrerio.tv.kids.app.bean;

/**
 * One column of the old home page: its id, and idx, its place on the page (1 = first).
 */
public class columnId {
	int id;
	int idx;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}
}
