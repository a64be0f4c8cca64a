package com.syrerio.tv.kids.extension.volley;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Base of the app's GET requests whose result goes to a Handler: the message is `what`, with
 * arg1 STATE_SUCCESS (0) and the parsed result as obj, or arg1 STATE_HTTP_ERROR (1) and a null obj
 * on any failure. arg2 carries the caller's extra int back in both cases. A cancelled request
 * posts nothing.
 */
public abstract class SyrerioVolleyRequest<T> extends Request<T> {

	public static final int STATE_SUCCESS = 0;
	public static final int STATE_HTTP_ERROR = 1;

	private Handler mHandler;
	private final int mWhat;
	private final int mArg;

	protected SyrerioVolleyRequest(String url, Handler handler, int what, int arg) {
		super(Method.GET, url, null);
		mHandler = handler;
		mWhat = what;
		mArg = arg;
	}

	public void cancelRequest() {
		cancel();
		mHandler = null;
	}

	@Override
	protected void deliverResponse(T response) {
		post(STATE_SUCCESS, response);
	}

	@Override
	public void deliverError(VolleyError error) {
		post(STATE_HTTP_ERROR, null);
	}

	private void post(int state, Object obj) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(mWhat, state, mArg, obj));
		}
	}
}
