package com.syrerio.tv.kids.net.bean;

/**
 * One watched episode of the user's history.
 */
public class WatchRecordItem {
	/**
	 * series id
	 */
	long id;

	/**
	 * episode index
	 */
	int idx;

	/**
	 * series name
	 */
	String name;

	/**
	 * series image
	 */
	String img;

	// series id //
	public long getId() {
		return id;
	}

	// episode index //
	public int getIdx() {
		return idx;
	}

	// series name //
	public String getName() {
		return name;
	}

	// series image //
	public String getImg() {
		return img;
	}
}
