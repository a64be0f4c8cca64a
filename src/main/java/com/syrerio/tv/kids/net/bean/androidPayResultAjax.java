package com.syrerio.tv.kids.net.bean;

/**
 * Answer of a pay-result confirmation; status 1 means the user id is valid.
 */
public class androidPayResultAjax {
	/**
	 * status
	 */
	int status;

	/**
	 * user id
	 */
	long userId;

	// status //
	public int getStatus() {
		return status;
	}

	// user id //
	public long getUserId() {
		return userId;
	}
}
