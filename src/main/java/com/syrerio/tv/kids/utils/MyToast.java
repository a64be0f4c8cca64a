package com.syrerio.tv.kids.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message as a toast, from a string or a string resource.
 */
public class MyToast {

	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void makeText(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
