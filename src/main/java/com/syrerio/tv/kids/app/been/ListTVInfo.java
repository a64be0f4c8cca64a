/*
 * Plain holder linking a season's id and name to a video id and a tag id, exposed through getters
 * and setters.
 */
package com.syrerio.tv.kids.app.been;

public class ListTVInfo{
	int seasonId;
	/**
	 * The video id is a long, while the season id and tag id are ints.
	 */
	long videoId;
	String seasonName;
	int tagID;
	
	
	public int getTagID() {
		return tagID;
	}
	public void setTagID(int tagID) {
		this.tagID = tagID;
	}
	public int getSeasonId() {
		return seasonId;
	}
	public void setSeasonId(int seasonId) {
		this.seasonId = seasonId;
	}
	public long getVideoId() {
		return videoId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public String getSeasonName() {
		return seasonName;
	}
	public void setSeasonName(String seasonName) {
		this.seasonName = seasonName;
	}
}
