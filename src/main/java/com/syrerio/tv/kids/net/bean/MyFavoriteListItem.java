package com.syrerio.tv.kids.net.bean;

/**
 * One favourite series.
 */
public class MyFavoriteListItem {
	/**
	 * series id
	 */
	long id;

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

	// series name //
	public String getName() {
		return name;
	}

	// series image //
	public String getImg() {
		return img;
	}
}
