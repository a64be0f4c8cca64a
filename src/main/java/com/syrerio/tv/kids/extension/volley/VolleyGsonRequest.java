package com.syrerio.tv.kids.extension.volley;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

/**
 * GETs the url and parses the JSON body with Gson into the given bean class. Constructing it puts
 * it on VolleyManager's queue; the result reaches the handler as SyrerioVolleyRequest describes.
 */
public class VolleyGsonRequest<T> extends SyrerioVolleyRequest<T> {

	private static final Gson GSON = new Gson();

	private final Class<T> mClazz;

	public VolleyGsonRequest(Context context, String url, Class<T> clazz, Handler handler, int what) {
		this(context, url, clazz, handler, what, 0);
	}

	public VolleyGsonRequest(Context context, String url, Class<T> clazz, Handler handler, int what, int arg) {
		super(url, handler, what, arg);
		mClazz = clazz;
		VolleyManager.getInstance(context).getRequestQueue().add(this);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(GSON.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
