package com.syrerio.tv.kids.extension.volley;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * GETs the url and runs the XML body through the caller's SAX handler. Constructing it puts it on
 * VolleyManager's queue; on success the filled handler itself is the message's obj.
 */
public class VolleyXmlRequest extends SyrerioVolleyRequest<DefaultHandler> {

	private final DefaultHandler mSaxHandler;

	public VolleyXmlRequest(Context context, String url, DefaultHandler saxHandler, Handler handler, int what) {
		super(url, handler, what, 0);
		mSaxHandler = saxHandler;
		VolleyManager.getInstance(context).getRequestQueue().add(this);
	}

	@Override
	protected Response<DefaultHandler> parseNetworkResponse(NetworkResponse response) {
		try {
			InputSource source = new InputSource(new ByteArrayInputStream(response.data));
			SAXParserFactory.newInstance().newSAXParser().parse(source, mSaxHandler);
			return Response.success(mSaxHandler, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
