package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * The user's watch history.
 */
public class WatchRecordList {
	/**
	 * history list
	 */
	List<WatchRecordItem> list;

	// history list //
	public List<WatchRecordItem> getList() {
		return list;
	}
}
