package com.syrerio.tv.kids.net.bean;

/**
 * Answer of the "already paid?" check; status 1 means the user id is valid.
 */
public class getVerifyPayment {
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
