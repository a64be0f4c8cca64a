/*
 * Shows an image fetched by url through SyrerioImageCacher. setImageUrl cancels the request for
 * the previous url, shows a placeholder resource and starts a new request. When the bytes arrive,
 * setImageFromBlob decodes them only if that url is still the current one, so late replies for an
 * older url are dropped. mImageUrl and mImageTag carry the state between a request and its
 * cancellation, and mOwnBitmap marks the one bitmap that setImageBitmap(null) may recycle.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.syrerio.tv.kids.utils.SyrerioImageCacher;

public class SyrerioImageView extends ImageView {
	
	private static final String TAG = "SyrerioImageView";
	
	private String mImageUrl = null;
	private String mImageTag = null;
	/**
	 * The last bitmap passed to setImageBitmap. Only this bitmap is recycled, so a bitmap shown
	 * through setImageResource or another setter is left alone.
	 */
	private Bitmap mOwnBitmap = null;
	
	public SyrerioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SyrerioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SyrerioImageView(Context context) {
		super(context);
	}

	/**
	 * Null recycles the bitmap currently shown, if it was set through this method, before clearing it. The drawable must be read
	 * before super replaces it.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		//we should recycle the bitmap manually...
		if (bm == null) {
			BitmapDrawable drawable = (BitmapDrawable)getDrawable();
			if (drawable != null) {
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && bitmap == mOwnBitmap) {
					bitmap.recycle();
				}
			}
		}
		
		super.setImageBitmap(bm);
		mOwnBitmap = bm;
	}

	public void setImageUrl(String strUrl, int defaultRes) {
		String strOld = mImageUrl;
		mImageUrl = strUrl;
		
		SyrerioImageCacher imageCacher = SyrerioImageCacher.getInstance(getContext());
		if (strOld !=null ) {
			// Uses the tag the cacher returned for the old request to cancel it.
			imageCacher.cancelRequest(strOld, mImageTag);
		}
		if (strUrl != null) {
			setImageResource(defaultRes);
			mImageTag = imageCacher.setImageUrl(strUrl, mOnImageCachedListener);
		} else {
			// A null url clears the current image and recycles a bitmap set through setImageBitmap.
			setImageBitmap(null);
		}
		
	}
	
	private SyrerioImageCacher.OnImageCachedListener mOnImageCachedListener = new SyrerioImageCacher.OnImageCachedListener() {
		
		@Override
		public void onImageCached(String strUrl, byte[] image) {
			setImageFromBlob(strUrl, image);
		}
	};
	
	private void setImageFromBlob(String strUrl, byte[] imgByte) {
		if (mImageUrl == null) {
			setImageBitmap(null);
			
		} else if (mImageUrl.equalsIgnoreCase(strUrl)) {
			if (imgByte != null && imgByte.length > 0) {
				try {
					Log.d(TAG, "setImageFromBlob: url=" + strUrl + ", imgSize=" + imgByte.length);
					
					// decodeByteArray returns null for data it cannot decode, and in that case the
					// image on screen stays as it is.
					Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
					if (bmp != null) {
						setImageBitmap(bmp);
					}
				} catch (Exception e) {
					Log.w(TAG, "setImageFromBlob, bitmap decode error:" + e);
				} 
			}
		}
	}
}
