package com.syrerio.tv.kids.extension.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.syrerio.tv.kids.net.bean.CachedBitmapInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Conditional GET of an image's raw bytes. The caller keeps its own copy, so Volley's disk cache is
 * not used: serverTime (the Last-Modified the server gave last time) goes out as If-Modified-Since,
 * and a 304 answer is reported as notModified with no bytes. Otherwise the answer carries the bytes
 * and the server's new Last-Modified (or Date) as servertime.
 */
public class BlobRequest extends Request<CachedBitmapInfo> {

	private final String mServerTime;
	private final String mTag;
	private final Response.Listener<CachedBitmapInfo> mListener;

	public BlobRequest(String url, String serverTime, String tag,
			Response.Listener<CachedBitmapInfo> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mServerTime = serverTime;
		mTag = tag;
		mListener = listener;
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (mServerTime != null && HttpHeaderParser.parseDateAsEpoch(mServerTime) > 0)
			headers.put("If-Modified-Since", mServerTime);

		return headers;
	}

	/**
	 * Volley adds a 304's headers to the entry's header map, so the entry gets a map that takes
	 * them.
	 */
	@Override
	public Request<?> setCacheEntry(Cache.Entry entry) {
		if (entry != null)
			entry.responseHeaders = new HashMap<String, String>(entry.responseHeaders);

		return super.setCacheEntry(entry);
	}

	@Override
	protected Response<CachedBitmapInfo> parseNetworkResponse(NetworkResponse response) {
		CachedBitmapInfo info = new CachedBitmapInfo();
		info.url = getUrl();
		info.tag = mTag;
		if (response.notModified || response.statusCode == 304) {
			info.notModified = true;
			info.servertime = mServerTime;
		} else {
			info.bitmap = response.data;
			String time = response.headers.get("Last-Modified");
			if (time == null)
				time = response.headers.get("Date");
			info.servertime = time;
		}

		return Response.success(info, null);
	}

	@Override
	protected void deliverResponse(CachedBitmapInfo response) {
		if (mListener != null)
			mListener.onResponse(response);
	}
}
