package com.syrerio.tv.kids.net.bean;

public final class CachedBitmapInfo {
	public String servertime;
	public byte[] bitmap;
	public String url;
	public String tag;
	
	public boolean notModified = false;
	
	/**
	 * toString reads bitmap.length, so it throws NullPointerException while bitmap is null.
	 */
	@Override
	public String toString() {
		return "bitmap size: " + bitmap.length + ", server time:" + servertime;
	}
}
