package com.syrerio.tv.kids.app.obj;

import com.syrerio.tv.kids.net.GsonAjax;

/**
 * The payment state of a user (the api's getUserPaymentAjax answer): status 1 when the user is
 * known; userType 1 = a user who has not paid, 2 = a paying user; the paid period's start and end.
 * Also the request bean that carries its url.
 */
public class getUserPaymentAjax extends GsonAjax {
	int status;
	int userType;
	String startTime;
	String endTime;

	public int getStatus() {
		return status;
	}

	public int getUserType() {
		return userType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
