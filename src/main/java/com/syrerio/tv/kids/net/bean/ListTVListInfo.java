package com.syrerio.tv.kids.net.bean;

/**
 * One episode of a series. playable 1 may play, 2 needs payment; free 1 shows the free badge.
 */
public class ListTVListInfo {
	/**
	 * episode index
	 */
	int idx;

	/**
	 * episode name
	 */
	String name;

	/**
	 * episode image
	 */
	String img;

	/**
	 * duration text
	 */
	String duration;

	/**
	 * free flag
	 */
	int free;

	/**
	 * playable flag
	 */
	int playable;

	/**
	 * watched flag
	 */
	int status;

	// episode index //
	public int getIdx() {
		return idx;
	}

	// episode name //
	public String getName() {
		return name;
	}

	// episode image //
	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	// duration text //
	public String getDuration() {
		return duration;
	}

	// free flag //
	public int getFree() {
		return free;
	}

	// playable flag //
	public int getPlayable() {
		return playable;
	}

	// watched flag //
	public int getStatus() {
		return status;
	}

	/**
	 * episode intro (read by the old player)
	 */
	String info;

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "ListTVListInfo [idx=" + idx + ", name=" + name + ", playable=" + playable
				+ ", free=" + free + ", image=" + img + "]";
	}
}
