package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * The schedule of one live channel for one day (playTime, yyyy-MM-dd). Also stored in the
 * local database.
 */
public class ProgramList {
	/**
	 * schedule id
	 */
	int id;

	/**
	 * channel id
	 */
	int channelId;

	/**
	 * schedule name
	 */
	String name;

	/**
	 * ad count
	 */
	int adNum;

	/**
	 * schedule date
	 */
	String playTime;

	/**
	 * video count
	 */
	int videoNum;

	/**
	 * total length
	 */
	String timelen;

	/**
	 * rest reminder, minutes
	 */
	long remindTime;

	/**
	 * programmes
	 */
	List<Programs> programs;

	// schedule id //
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	// channel id //
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelId() {
		return channelId;
	}

	// schedule name //
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// ad count //
	public void setAdNum(int adNum) {
		this.adNum = adNum;
	}

	public int getAdNum() {
		return adNum;
	}

	// schedule date //
	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayTime() {
		return playTime;
	}

	// video count //
	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	public int getVideoNum() {
		return videoNum;
	}

	// total length //
	public void setTimelen(String timelen) {
		this.timelen = timelen;
	}

	public String getTimelen() {
		return timelen;
	}

	// rest reminder, minutes //
	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	public long getRemindTime() {
		return remindTime;
	}

	// programmes //
	public List<Programs> getPrograms() {
		return programs;
	}
}
