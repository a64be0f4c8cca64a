package com.syrerio.tv.kids.extension.DangbeiPay;

import com.syrerio.tv.kids.app.Globals;

/**
 * Settings of the Dangbei pay screen.
 */
public class DangbeiPayConfigure {

	/**
	 * The channel the order is booked under: the channel the app was installed from, i.e. the
	 * entrance id that Utils.getVersion reads from the manifest's UMENG_CHANNEL.
	 */
	public static String getPChannel() {
		return Globals.ENTRANCEID;
	}
}
