package com.syrerio.tv.kids.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Lets go of the images an ImageView shows (its picture and its background) when its screen
 * closes. With recycle true their bitmaps are recycled too; false only drops the references, which
 * is what a drawable shared through the resources needs.
 */
public class RecycleBitmapInLayout {

	private boolean recycle;

	public RecycleBitmapInLayout(boolean recycle) {
		this.recycle = recycle;
	}

	public void recycleImageViewBitMap(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable image = imageView.getDrawable();
		Drawable background = imageView.getBackground();
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
		if (recycle) {
			recycleBitmap(image);
			recycleBitmap(background);
		}
	}

	private static void recycleBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
