package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * The episodes of a series, in play order.
 */
public class getTVListInfo {
	/**
	 * episode list
	 */
	List<ListTVListInfo> list;

	// episode list //
	public List<ListTVListInfo> getList() {
		return list;
	}
}
