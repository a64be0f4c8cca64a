package com.syrerio.tv.kids.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by an activity for CLOSEACT, the app's quit broadcast: on it the activity that
 * registered it finishes.
 */
public class SyrerioAppFinishRecevice extends BroadcastReceiver {

	public static final String CLOSEACT = Globals.ACTION_SYRERIO_APP_QUIT;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CLOSEACT.equals(intent.getAction()) && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
