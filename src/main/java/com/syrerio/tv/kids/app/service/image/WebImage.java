package com.syrerio.tv.kids.app.service.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;

/**
 * An image on the web and the size it is wanted at. getBitmap loads it through HttpManager (which
 * keeps a copy in the app's cache) and scales it to that size; null when it could not be loaded.
 */
public class WebImage {
	private String url;
	private int width;
	private int height;

	public WebImage(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public Bitmap getBitmap(Context context) {
		if (url == null || url.length() == 0) {
			return null;
		}
		NetResponse response = new HttpManager().getBitmap(context, url);
		if (response == null || !(response.data instanceof Bitmap)) {
			return null;
		}
		Bitmap bitmap = (Bitmap) response.data;
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
