package com.syrerio.tv.kids.lekanadv;

import java.util.List;

/**
 * One ad. The keys come from the ad server; the stat* fields are kept on the client only (for the
 * ad statistics) and are not part of the answer.
 */
public class AdInfo {
	/**
	 * ad id
	 */
	int adId;

	/**
	 * ad position id
	 */
	int adPositionId;

	/**
	 * order of the ad
	 */
	int idx;

	/**
	 * pre-roll video
	 */
	String videoUrl;

	/**
	 * length of the pre-roll video in seconds
	 */
	int adTimeLength;

	/**
	 * image of the pre-roll "more" button
	 */
	String imgUrl;

	/**
	 * images: one is a still image, more are the frames of an animation
	 */
	List<String> images;

	/**
	 * seconds per animation frame
	 */
	float frameLength;

	/**
	 * seconds the ad is shown
	 */
	int showTimeLength;

	/**
	 * seconds the ad is hidden before the next one
	 */
	int hideTimeInterval;

	/**
	 * how often the ad may be shown
	 */
	int playTimes;

	/**
	 * page of the pause ad
	 */
	String webViewUrl;

	/**
	 * what a click opens (goto://...)
	 */
	String actionUrl;

	transient String statFlag;
	transient long statStartTime;
	transient long statDisplayTime;

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public int getAdPositionId() {
		return adPositionId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getAdTimeLength() {
		return adTimeLength;
	}

	public void setAdTimeLength(int adTimeLength) {
		this.adTimeLength = adTimeLength;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public float getFrameLength() {
		return frameLength;
	}

	public void setFrameLength(float frameLength) {
		this.frameLength = frameLength;
	}

	public int getShowTimeLength() {
		return showTimeLength;
	}

	public void setShowTimeLength(int showTimeLength) {
		this.showTimeLength = showTimeLength;
	}

	public int getHideTimeInterval() {
		return hideTimeInterval;
	}

	public void setHideTimeInterval(int hideTimeInterval) {
		this.hideTimeInterval = hideTimeInterval;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getStatFlag() {
		return statFlag;
	}

	public void setStatFlag(String statFlag) {
		this.statFlag = statFlag;
	}

	public long getStatStartTime() {
		return statStartTime;
	}

	public void setStatStartTime(long statStartTime) {
		this.statStartTime = statStartTime;
	}

	public long getStatDisplayTime() {
		return statDisplayTime;
	}

	public void setStatDisplayTime(long statDisplayTime) {
		this.statDisplayTime = statDisplayTime;
	}
}
