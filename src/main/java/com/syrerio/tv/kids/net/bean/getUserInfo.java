package com.syrerio.tv.kids.net.bean;

/**
 * Account info; payStatus 1 means a paid (VIP) user, endTime is display text.
 */
public class getUserInfo {
	/**
	 * user name
	 */
	String userName;

	/**
	 * pay status
	 */
	int payStatus;

	/**
	 * end time
	 */
	String endTime;

	// user name //
	public String getUserName() {
		return userName;
	}

	// pay status //
	public int getPayStatus() {
		return payStatus;
	}

	// end time //
	public String getEndTime() {
		return endTime;
	}
}
