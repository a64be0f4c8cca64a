package com.syrerio.tv.kids.extension.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and its image loader, whose decoded bitmaps stay in an
 * in-memory LRU cache of an eighth of the heap. The first context's application context is kept.
 */
public final class VolleyManager {

	private static VolleyManager mInstance = null;

	private final RequestQueue mRequestQueue;
	private final ImageLoader mImageLoader;

	private VolleyManager(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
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

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// in kilobytes
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
