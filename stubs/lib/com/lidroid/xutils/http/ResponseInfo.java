// Stand-in for xUtils 2 (com.lidroid.xutils) http.ResponseInfo, which no registry serves: only what
// this app calls. It is not the library's code.
package com.lidroid.xutils.http;

/**
 * Outcome of a finished request, handed to RequestCallBack.onSuccess.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
