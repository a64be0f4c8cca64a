package com.syrerio.tv.kids.extension.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrerio.tv.kids.utils.BitmapLruCache;

/**
 * The app's one Volley request queue and its image loader, whose decoded bitmaps stay in a
 * BitmapLruCache. The first context's application context is kept.
 */
public final class VolleyManager {

	private static VolleyManager mInstance = null;

	private final RequestQueue mRequestQueue;
	private final ImageLoader mImageLoader;

	private VolleyManager(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
	}

	public static synchronized VolleyManager getInstance(Context context) {
		if (mInstance == null)
			mInstance = new VolleyManager(context);

		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
