package com.syrerio.tv.kids.net.bean;

/**
 * One row of the live programme list.
 */
public class ProgramName {
	/**
	 * name
	 */
	String name;

	/**
	 * start time
	 */
	String time;

	/**
	 * length
	 */
	String timelen;

	/**
	 * video id
	 */
	long vid;

	/**
	 * collect state
	 */
	int collect;

	/**
	 * programme index
	 */
	int idx;

	// name //
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// start time //
	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	// length //
	public void setTimelen(String timelen) {
		this.timelen = timelen;
	}

	public String getTimelen() {
		return timelen;
	}

	// video id //
	public void setVid(long vid) {
		this.vid = vid;
	}

	public long getVid() {
		return vid;
	}

	// collect state //
	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getCollect() {
		return collect;
	}

	// programme index //
	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
}
