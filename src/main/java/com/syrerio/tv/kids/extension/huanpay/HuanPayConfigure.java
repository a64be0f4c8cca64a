package com.syrerio.tv.kids.extension.huanpay;

import com.syrerio.tv.kids.app.Globals;

/**
 * Settings of the Huan pay screen.
 */
public class HuanPayConfigure {

	/**
	 * Where Huan pay notifies the app's server of a finished order (server to server; the app never
	 * fetches it). It sits beside the other pay notices under the API's /payment path.
	 */
	public static String getCallbackUrl() {
		return Globals.SyreRioApiUrl + "/payment/huanTVNotice";
	}
}
