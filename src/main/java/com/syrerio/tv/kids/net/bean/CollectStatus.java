package com.syrerio.tv.kids.net.bean;

/**
 * Collect state of one live programme video; collect 1 means collected.
 */
public class CollectStatus {
	/**
	 * video id
	 */
	long videoId;

	/**
	 * collect state
	 */
	int collect;

	// video id //
	public long getVideoId() {
		return videoId;
	}

	// collect state //
	public int getCollect() {
		return collect;
	}
}
