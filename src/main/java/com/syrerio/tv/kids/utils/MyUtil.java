/*
 * Provides screen unit conversions, playback time text and a click debounce. The conversions
 * multiply or divide by the display density (for dp) or scaledDensity (for sp), then add 0.5
 * before truncating. This rounds positive values to the nearest whole number: 45 px at density 2.0
 * gives 22.5 + 0.5 = 23 dp. Both progress-text methods format milliseconds through getTimeString.
 */
package com.syrerio.tv.kids.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

public class MyUtil {
	private static long lastClickTime;

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int s = (int) (pxValue / scale + 0.5f);
		Log.e("syrerio", "px is  " + pxValue + "    对应的dip : " + s);
		return s;
	}

	/** 根据手机的分辨率从 dip 的单位 转成为 px */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int s = (int) (dipValue * scale + 0.5f);
		return s;
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 sp */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		int s = (int) (pxValue / fontScale + 0.5f);
		Log.e("syrerio", "px is  " + pxValue + "    对应的sp : " + s);
		return s;
	}

	/** 根据手机的分辨率从 sp 的单位 转成为 px */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static String getProcessTime(int currentTime, int duration) {
		String pro = getTimeString(currentTime) + " / "
				+ getTimeString(duration);
		return pro;
	}

	public static Spanned getSpannedProcessTime(int currentTime, int duration) {

		// The current time is shown in blue, and the duration after the slash in white.
		return Html.fromHtml("<font  color=\"blue\">"
				+ getTimeString(currentTime) + "</font>"
				+ "<font color=\"white\"> / " + getTimeString(duration)
				+ "</font>");

	}

	/**
	 * Turns milliseconds into HH:MM:SS and pads each part below 10 with a zero. For example,
	 * 3725000 ms is 3725 s, which gives 01:02:05. Hours above 99 print all their digits.
	 */
	private static String getTimeString(int time) {
		String timeStr = "";
		int times = time / 1000;

		int hour = times / 3600;
		if (hour >= 0 && hour <= 9) {
			timeStr += ("0" + String.valueOf(hour) + ":");
		} else {
			timeStr += (String.valueOf(hour) + ":");
		}

		int minuteSecond = times % 3600;

		int min = minuteSecond / 60;
		if (min >= 0 && min <= 9) {
			timeStr += ("0" + String.valueOf(min) + ":");
		} else {
			timeStr += (String.valueOf(min) + ":");
		}

		int second = minuteSecond % 60;
		if (second >= 0 && second <= 9) {
			timeStr += ("0" + String.valueOf(second));
		} else {
			timeStr += (String.valueOf(second));
		}

		return timeStr;
	}


    /**
     * Returns true when less than 500 ms has passed since the last accepted click. Only a false
     * result records the time, so rapid taps are measured from the last accepted one. The first
     * call sees lastClickTime as 0 and returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
