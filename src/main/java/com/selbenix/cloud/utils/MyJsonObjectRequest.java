/*
 * Volley request that sends a string body and parses the response body as a single JSON object.
 * The first constructor always uses POST, and the second takes the HTTP method from the caller.
 * parseNetworkResponse decodes the raw bytes with the charset named in the response headers, then
 * attaches the cache metadata parsed from those headers to the successful result.
 */
package com.selbenix.cloud.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonObjectRequest extends JsonRequest<JSONObject> {

	public MyJsonObjectRequest(String url, String requestBody,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, requestBody, listener, errorListener);
	}
	public MyJsonObjectRequest(int method, String url, String requestBody,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                    String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONObject(jsonString),
                                    HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                    // Encoding and JSON failures both become a ParseError, so Volley calls the
                    // error listener instead of the success listener.
                    return Response.error(new ParseError(e));
            } catch (JSONException je) {
                    return Response.error(new ParseError(je));
            }
    }
}
