package com.syrerio.tv.kids.app.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrerio.tv.kids.utils.Utils;

/**
 * ImageView that shows a WebImage: the fallback resource (if any) at once and while loading, then
 * the image once it has been loaded in the background. If a newer image is set before an older one
 * arrives, the older one is dropped.
 */
public class SmartImageView extends ImageView {
	private WebImage current;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(WebImage image) {
		setImage(image, null);
	}

	public void setImage(final WebImage image, final Integer fallbackResource) {
		current = image;
		if (fallbackResource != null) {
			setImageResource(fallbackResource);
		}
		final Context context = getContext().getApplicationContext();
		Utils.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				post(new Runnable() {
					@Override
					public void run() {
						if (current != image) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
