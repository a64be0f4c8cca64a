package com.syrerio.tv.kids.app.bean;

import com.syrerio.tv.kids.net.GsonAjax;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;

/**
 * Adds a title to the user's favourites or removes it (method "add" or "cancel"); the answer's
 * status is 1 when done.
 */
public class collect extends GsonAjax {
	int status;
	String method;
	long videoId;

	public int getStatus() {
		return status;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	@Override
	public String getUrl() {
		return SyrerioKidsUrls.getCollectState(method, videoId);
	}
}
