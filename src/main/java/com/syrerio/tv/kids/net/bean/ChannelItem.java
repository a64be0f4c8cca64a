package com.syrerio.tv.kids.net.bean;

/**
 * One live channel: its id and its logo.
 */
public class ChannelItem {
	/**
	 * channel id
	 */
	int id;

	/**
	 * channel logo
	 */
	String picture;

	// channel id //
	public int getId() {
		return id;
	}

	// channel logo //
	public String getPicture() {
		return picture;
	}
}
