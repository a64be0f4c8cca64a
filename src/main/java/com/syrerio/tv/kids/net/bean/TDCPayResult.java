package com.syrerio.tv.kids.net.bean;

/**
 * State of a QR-code order; status 2 means paid.
 */
public class TDCPayResult {
	/**
	 * status
	 */
	int status;

	/**
	 * message
	 */
	String msg;

	// status //
	public int getStatus() {
		return status;
	}

	// message //
	public String getMsg() {
		return msg;
	}
}
