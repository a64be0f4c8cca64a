/*
 * Gives CornerAdvLayout a frame cache by url on top of android.util.LruCache. sizeOf weighs each
 * entry, so once the total passes the constructor's limit the least recently used frames are
 * evicted.
 */
package com.syrerio.tv.kids.lekanadv;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.syrerio.tv.kids.lekanadv.widgets.CornerAdvLayout;

/**
 * Memory cache of ad frames keyed by url. The size is counted in kilobytes of bitmap memory.
 */
public class AdvLruCache extends LruCache<String, AdvCacheInfo> implements CornerAdvLayout.CornerAdvCache {

	public AdvLruCache(int maxSizeInKB) {
		super(maxSizeInKB);
	}

	@Override
	protected int sizeOf(String key, AdvCacheInfo value) {
		int size = 1;
		if(value != null && value.getBitmapDrawable() != null) {
			Bitmap bmp = value.getBitmapDrawable().getBitmap();
			if(bmp != null) {
				// Example: a 200x100 ARGB_8888 bitmap is 80000 bytes, counted as 78. An entry
				// without a bitmap, or under 1 KB, still counts 1, so no entry is free.
				size = Math.max(1, bmp.getByteCount() / 1024);
			}
		}
		return size;
	}

	@Override
	public void putCacheInfo(String strUrl, AdvCacheInfo info) {
		// LruCache does not take a null key or value, so such calls are dropped here.
		if(strUrl != null && info != null) {
			put(strUrl, info);
		}
	}

	@Override
	public AdvCacheInfo getCachedInfo(String strUrl) {
		if(strUrl == null) {
			return null;
		}
		return get(strUrl);
	}
}
