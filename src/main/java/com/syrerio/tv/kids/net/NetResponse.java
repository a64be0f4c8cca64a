/*
 * Holds the outcome of a network call: a status code, a time value and an untyped payload. Codes 0
 * and 1 mean error and success, and codes 101 to 106 name particular kinds of failure.
 */
package com.syrerio.tv.kids.net;

public class NetResponse {
	public static final int STATUS_ERROR  = 0;
	public static final int STATUS_SUCCESS  = 1;
	
	public static final int STATUS_CONTENT_NULL  = 101;
	public static final int STATUS_URL_WRONG  = 102;
	public static final int STATUS_DATA_ENCODING_ERROR  = 103;
	public static final int STATUS_RESPONSE_FAILED  = 104;
	public static final int STATUS_JASON_EXCEPTION  = 105;
	public static final int STATUS_TIMEOUT  = 106;

	public Object data;
	public int status;
	public long time = 0;
	
	/**
	 * Assigns all three fields directly from the arguments.
	 */
	public NetResponse(int localStatus, long localTime, Object obj) {
		status = localStatus;
		time = localTime;
		data = obj;
	}
}
