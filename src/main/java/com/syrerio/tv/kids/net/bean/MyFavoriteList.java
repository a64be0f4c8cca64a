package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * The user's favourites.
 */
public class MyFavoriteList {
	/**
	 * favourite list
	 */
	List<MyFavoriteListItem> list;

	// favourite list //
	public List<MyFavoriteListItem> getList() {
		return list;
	}
}
