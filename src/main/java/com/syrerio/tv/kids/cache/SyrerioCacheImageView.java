package com.syrerio.tv.kids.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.syrerio.tv.kids.extension.volley.VolleyManager;

/**
 * ImageView that shows a default image at once and replaces it with the image at a URL, loaded
 * and cached through the app's Volley ImageLoader. A failed load leaves the default image.
 */
public class SyrerioCacheImageView extends ImageView {

	private int mDefaultImageResId = 0;
	private ImageLoader.ImageContainer mImageContainer = null;

	public SyrerioCacheImageView(Context context) {
		super(context);
	}

	public SyrerioCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyrerioCacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImageResource(int resId) {
		mDefaultImageResId = resId;
		setImageResource(resId);
	}

	/**
	 * A request still pending for an earlier URL is cancelled, so only the newest URL is shown.
	 */
	public void setImageUrl(String url) {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		if (url == null || url.length() == 0) {
			showDefaultImage();
			return;
		}
		ImageLoader imageLoader = VolleyManager.getInstance(getContext()).getImageLoader();
		mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				} else if (isImmediate) {
					showDefaultImage();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showDefaultImage();
			}
		});
	}

	private void showDefaultImage() {
		if (mDefaultImageResId != 0) {
			setImageResource(mDefaultImageResId);
		}
	}
}
