package com.syrerio.tv.kids.extension.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView that also tells a listener when the image loaded from its url has
 * been set. Volley sets a loaded image through setImageBitmap; default and error images go
 * through setImageResource and do not count.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

	public interface OnRemoteImageCompleteListener {
		void onComplete();
	}

	private OnRemoteImageCompleteListener mOnRemoteImageCompleteListener = null;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRemoteImageCompleteListener(OnRemoteImageCompleteListener listener) {
		mOnRemoteImageCompleteListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null && getImageURL() != null && mOnRemoteImageCompleteListener != null)
			mOnRemoteImageCompleteListener.onComplete();
	}
}
