/*
 * Holds a recommendation response with an int status and a list of KidsMovieInfo videos; the video
 * list is read and written through getList and setList.
 */
package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class GetRecommendList {

	/**
	 * status
	 */
	int status;

	/**
	 * videos
	 */
	List<KidsMovieInfo> videos;
	
	/**
	 * interfaceUrl
	 */
	String interfaceUrl;

	// status //
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	// videos //
	public List<KidsMovieInfo>getList() {
		return videos;
	}

	public void setList(List<KidsMovieInfo> videos) {
		this.videos = videos;
	}

	@Override
	public String toString() {
		// Only the video list goes into this string, so status does not appear.
		return "GetRecommendList [videos=" + videos + "]";
	}

}
