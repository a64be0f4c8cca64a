package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * One-line notice drawn on its own transparent surface above the video: an icon followed by the
 * text, scrolling in from the right edge. When the whole line has left the view on the left, the
 * scroll stops and the listener is told to hide the notice. Scrolling runs while the view is
 * VISIBLE; a new text starts again from the right edge.
 */
public class MarqueeTextSurfaceView extends SurfaceView {

	public interface MarqueeTextEndLister {
		void setMarqueeTextVisible(boolean isVisible);
	}

	private static final long FRAME_DELAY = 30;
	private static final float SCROLL_STEP = 3.0f;
	private static final float ICON_TEXT_GAP = 10.0f;
	private static final float DEFAULT_TEXT_SIZE = 28.0f;

	private String mText = null;
	private Bitmap mIcon = null;
	private Paint mPaint = null;
	private float mOffsetX = 0;
	private boolean mOffsetReady = false;
	private boolean mScrolling = false;
	private MarqueeTextEndLister mMarqueeTextEndLister = null;

	public MarqueeTextSurfaceView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(DEFAULT_TEXT_SIZE);
		// Drawn over the video surface, with the parts outside the line left transparent.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void setMarqueeTextEndLister(MarqueeTextEndLister listener) {
		mMarqueeTextEndLister = listener;
	}

	public void setText(String text) {
		mText = text;
		if (getVisibility() == View.VISIBLE) {
			startScroll();
		}
	}

	public void setIcon(Bitmap icon) {
		mIcon = icon;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startScroll();
		} else {
			stopScroll();
		}
	}

	public void stopScroll() {
		mScrolling = false;
		removeCallbacks(mScrollRunnable);
	}

	private void startScroll() {
		stopScroll();
		if (mText != null) {
			mOffsetReady = false;
			mScrolling = true;
			post(mScrollRunnable);
		}
	}

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling) {
				return;
			}
			if (!mOffsetReady) {
				// Starts at the right edge once the view has been laid out.
				if (getWidth() <= 0) {
					postDelayed(this, FRAME_DELAY);
					return;
				}
				mOffsetX = getWidth();
				mOffsetReady = true;
			} else {
				mOffsetX -= SCROLL_STEP;
			}
			drawLine();
			if (mOffsetX + getLineWidth() < 0) {
				mScrolling = false;
				if (mMarqueeTextEndLister != null) {
					mMarqueeTextEndLister.setMarqueeTextVisible(false);
				}
			} else {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	private float getTextSize() {
		int height = getHeight();
		return (height > 0) ? height * 0.6f : DEFAULT_TEXT_SIZE;
	}

	private float getIconWidth() {
		if (mIcon == null || mIcon.getHeight() <= 0) {
			return 0;
		}
		return (float) mIcon.getWidth() * getHeight() / mIcon.getHeight();
	}

	private float getLineWidth() {
		mPaint.setTextSize(getTextSize());
		float width = (mText != null) ? mPaint.measureText(mText) : 0;
		float iconWidth = getIconWidth();
		if (iconWidth > 0) {
			width += iconWidth + ICON_TEXT_GAP;
		}
		return width;
	}

	private void drawLine() {
		SurfaceHolder holder = getHolder();
		// Null while the surface does not exist; the frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float x = mOffsetX;
		float iconWidth = getIconWidth();
		if (iconWidth > 0) {
			canvas.drawBitmap(mIcon, new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight()),
					new RectF(x, 0, x + iconWidth, getHeight()), mPaint);
			x += iconWidth + ICON_TEXT_GAP;
		}
		if (mText != null) {
			mPaint.setTextSize(getTextSize());
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Vertically centred on the view.
			float baseline = (getHeight() - fm.bottom - fm.top) / 2;
			canvas.drawText(mText, x, baseline, mPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}
}
