package com.syrerio.tv.kids.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.SeekBar;

/**
 * Calls that changed between API levels, each made with the API the running system has.
 */
public class APICompatibility {

	/**
	 * Fills metrics with the full display size (including system decorations) where the system
	 * can tell it, else with the application area.
	 */
	public static void getRealMetrics(Display display, DisplayMetrics metrics) {
		if (Build.VERSION.SDK_INT >= 17) {
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}
	}

	/**
	 * Returns the seek bar's thumb, or null where the system has no getter for it.
	 */
	public static Drawable getThumbDrawable(SeekBar seekBar) {
		if (Build.VERSION.SDK_INT >= 16) {
			return seekBar.getThumb();
		}
		return null;
	}

	/**
	 * Sets the view's background; null removes it.
	 */
	@SuppressWarnings("deprecation")
	public static void setImageBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void setScrollX(View view, int value) {
		if (Build.VERSION.SDK_INT >= 14) {
			view.setScrollX(value);
		} else {
			view.scrollTo(value, view.getScrollY());
		}
	}
}
