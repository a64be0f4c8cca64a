/*
 * Static helpers that format playback times as zero-padded hours, minutes and seconds, either
 * plain or as colored HTML, and decode a raw image resource into a 16-bit bitmap.
 */
package com.syrerio.tv.kids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;

import java.io.IOException;
import java.io.InputStream;

public class SyrerioUtils {

    public static CharSequence makeCurrentTimeStr(int ms, int totalms) {

        String currentTimeStr = makeTimeStr(ms) + " / " + makeTimeStr(totalms);
        return currentTimeStr;
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours, padding each below 10 with a
     * zero: 3725000 ms gives 1 h, 2 min, 5 s, i.e. "01:02:05". Hours are not wrapped, so 100 hours
     * print as "100", and leftover milliseconds are dropped.
     */
    private static String makeTimeStr(long ms) {
        StringBuffer sb = new StringBuffer();
        long second = ms / 1000 % 60;
        long minute = ms / 1000 / 60 % 60;
        long hour = ms / 1000 / 3600;
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 不带透明度，比默认的ARGB_8888快
        InputStream is = context.getResources().openRawResource(resId); // 获取资源图片
        // The stream is closed in finally whether decoding returns or throws; a close failure is
        // ignored.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static void closeApplication() {
    }

    /**
     * Builds HTML with the position in blue and " / " plus the duration in white, e.g. 5000 and
     * 3725000 render as "00:00:05 / 01:02:05".
     */
    public static Spanned getSpannedProcessTime(int position, int duration) {
        return Html.fromHtml(new StringBuilder("<font  color=\"blue\">")
                .append(makeTimeStr(position)).append("</font>")
                .append("<font color=\"white\"> / ")
                .append(makeTimeStr(duration)).append("</font>").toString());
    }

}
