package com.syrerio.tv.kids.lekanadv;

/**
 * Ad configuration of the player's corner and end ads: the ad id and the time in seconds before
 * the ad is requested.
 */
public class AdConfigure {
	/**
	 * ad id
	 */
	int adId;

	/**
	 * seconds until the ad is requested
	 */
	int time;

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
