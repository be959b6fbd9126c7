/*
 * Sends form parameters in a Volley POST and hands the raw response body back as a string. The
 * constructor copies the parameter map, getParams supplies it when Volley builds the body,
 * parseNetworkResponse turns the bytes into text, and deliverResponse passes that text to the
 * listener.
 */
package com.solroria.app.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单参数POST，返回UTF-8字符串
 */
public class JsonStringPostRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private final Map<String, String> mParams;

	public JsonStringPostRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, HashMap<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		// Copying the map means a later change to the caller's map, such as mMap.clear() for the
		// next request, does not affect this queued request; a null map throws here.
		mParams = new HashMap<String, String>(params);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The body is always decoded as UTF-8, whatever charset the response headers name; the
		// headers still build the cache entry.
		return Response.success(new String(response.data, Charset.forName("UTF-8")),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
