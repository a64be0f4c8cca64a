package com.syrerio.tv.kids.net.bean;

/**
 * Title info of a series. cartoonType is a space-separated tag list; collect 1 means in
 * favourites, 2 not.
 */
public class getTVInfo {
	/**
	 * name
	 */
	String name;

	/**
	 * english name
	 */
	String ename;

	/**
	 * background image
	 */
	String img;

	/**
	 * age tag
	 */
	int tagID;

	/**
	 * type tags
	 */
	String cartoonType;

	/**
	 * collect state
	 */
	int collect;

	// name //
	public String getName() {
		return name;
	}

	// english name //
	public String getEname() {
		return ename;
	}

	// background image //
	public String getImg() {
		return img;
	}

	// age tag //
	public int getTagID() {
		return tagID;
	}

	// type tags //
	public String getCartoonType() {
		return cartoonType;
	}

	// collect state //
	public int getCollect() {
		return collect;
	}

	/**
	 * awards and introduction (shown by the old details screen)
	 */
	String award;
	String info;

	public String getAward() {
		return award;
	}

	public String getInfo() {
		return info;
	}
}
