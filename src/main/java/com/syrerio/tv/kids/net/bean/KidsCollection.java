package com.syrerio.tv.kids.net.bean;

/**
 * Answer of an add/cancel favourite request; status 1 means done.
 */
public class KidsCollection {
	/**
	 * status
	 */
	int status;

	// status //
	public int getStatus() {
		return status;
	}
}
