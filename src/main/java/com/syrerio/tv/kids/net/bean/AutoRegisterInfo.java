package com.syrerio.tv.kids.net.bean;

/**
 * Answer of the automatic registration: the new user id.
 */
public class AutoRegisterInfo {
	/**
	 * user id
	 */
	long userId;

	// user id //
	public long getUserId() {
		return userId;
	}
}
