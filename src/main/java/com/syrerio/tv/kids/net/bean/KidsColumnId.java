package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.KidsColumnIdInfo;

import java.util.List;

/**
 * Column ids of a page, with the time the page was last changed.
 */
public class KidsColumnId {
	/**
	 * update time
	 */
	long updateTime;

	/**
	 * column list
	 */
	List<KidsColumnIdInfo> list;

	// update time //
	public long getUpdateTime() {
		return updateTime;
	}

	// column list //
	public List<KidsColumnIdInfo> getList() {
		return list;
	}
}
