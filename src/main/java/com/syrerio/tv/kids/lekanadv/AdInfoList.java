package com.syrerio.tv.kids.lekanadv;

import java.util.List;

/**
 * Answer of an ad request: the ad type, the number of ads and the ads. An empty list means no ad.
 */
public class AdInfoList {
	/**
	 * ad type: TYPE_VIDEO for video ads (pre-roll), TYPE_IMAGE for image ads (corner, end, home)
	 */
	int type;

	/**
	 * number of ads
	 */
	int num;

	/**
	 * the ads
	 */
	List<AdInfo> adList;

	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 2;

	public void setType(int type) {
		this.type = type;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<AdInfo> getAdList() {
		return adList;
	}

	public void setAdList(List<AdInfo> adList) {
		this.adList = adList;
	}

	public boolean isVideoType() {
		return type == TYPE_VIDEO;
	}
}
