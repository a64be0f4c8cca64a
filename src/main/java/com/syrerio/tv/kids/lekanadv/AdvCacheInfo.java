package com.syrerio.tv.kids.lekanadv;

import android.graphics.drawable.BitmapDrawable;

/**
 * A cached ad frame: its url, the server's Last-Modified time of it and the decoded image.
 */
public class AdvCacheInfo {
	private String mUrl = null;
	private String mTime = null;
	private BitmapDrawable mBitmapDrawable = null;

	public AdvCacheInfo(String strUrl, String strTime, BitmapDrawable drawable) {
		mUrl = strUrl;
		mTime = strTime;
		mBitmapDrawable = drawable;
	}

	public BitmapDrawable getBitmapDrawable() {
		return mBitmapDrawable;
	}

	/**
	 * The Last-Modified value the image came with (null if the server sent none).
	 */
	public String getTime() {
		return mTime;
	}
}
