package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * Collect states of the live programme videos.
 */
public class CollectStatusList {
	/**
	 * collect states
	 */
	List<CollectStatus> collectStatus;

	// collect states //
	public List<CollectStatus> getCollectStatus() {
		return collectStatus;
	}
}
