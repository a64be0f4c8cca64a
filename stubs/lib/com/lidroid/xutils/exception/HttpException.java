// Stand-in for xUtils 2 (com.lidroid.xutils) exception.HttpException, which no registry serves: only
// what this app calls. It is not the library's code.
package com.lidroid.xutils.exception;

/**
 * Error handed to RequestCallBack.onFailure: an I/O error or an HTTP status the request can't use.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
