package com.syrerio.tv.kids.net.bean;

public final class CachedBitmapInfo {
	public String servertime;
	public byte[] bitmap;
	public String url;
	public String tag;
	
	public boolean notModified = false;
	
	/**
	 * toString reads bitmap.length when bitmap is set, and reports null while bitmap is null.
	 */
	@Override
	public String toString() {
		return "bitmap size: " + (bitmap == null ? "null" : String.valueOf(bitmap.length)) + ", server time:" + servertime;
	}
}
