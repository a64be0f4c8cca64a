// Stand-in for Umeng's common SDK class com.umeng.commonsdk.UMConfigure, which no registry serves:
// only what this app calls, handed on to the served analytics SDK (MobclickAgent). It is not the
// SDK's code.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Starts Umeng statistics. The app key and channel come from the manifest's UMENG_APPKEY and
 * UMENG_CHANNEL meta-data, which MobclickAgent reads itself.
 */
public class UMConfigure {

	/**
	 * deviceType (1 phone, 2 box) and pushSecret (for Umeng push) have no counterpart in the
	 * analytics SDK: statistics start in the normal scenario.
	 */
	public static void init(Context context, int deviceType, String pushSecret) {
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
}
