package com.syrerio.tv.kids.net.bean;

/**
 * videoId is a long, while seasonId and tagID are int. The tag accessors keep the field's
 * upper-case ID spelling.
 */
public class ListTVInfo {

	/**
	 * video ID
	 */
	long videoId;

	/**
	 * season ID
	 */
	int seasonId;

	/**
	 * 电视剧集名称
	 */
	String seasonName;

	/**
	 * tag ID
	 */
	int tagID;

	// season ID //
	public int getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(int seasonId) {
		this.seasonId = seasonId;
	}

	// video ID //
	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	// season name //
	public String getSeasonName() {
		return seasonName;
	}

	public void setSeasonName(String seasonName) {
		this.seasonName = seasonName;
	}

	// tag ID //
	public int getTagID() {
		return tagID;
	}

	public void setTagID(int tagID) {
		this.tagID = tagID;
	}
}
