package com.syrerio.tv.kids.net.bean;

/**
 * Answer of a login; status 1 means the user id is valid, otherwise msg says why.
 */
public class Login {
	/**
	 * status
	 */
	int status;

	/**
	 * user id
	 */
	long userId;

	/**
	 * message
	 */
	String msg;

	// status //
	public int getStatus() {
		return status;
	}

	// user id //
	public long getUserId() {
		return userId;
	}

	// message //
	public String getMsg() {
		return msg;
	}
}
