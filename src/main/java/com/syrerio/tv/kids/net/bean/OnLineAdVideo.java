package com.syrerio.tv.kids.net.bean;

/**
 * A cached live-channel ad file, stored in the local database with the time it was last played.
 */
public class OnLineAdVideo {
	/**
	 * row id
	 */
	int id;

	/**
	 * file name
	 */
	String name;

	/**
	 * last play time
	 */
	long lastTime;

	// file name //
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// last play time //
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getLastTime() {
		return lastTime;
	}
}
