/*
 * A Volley StringRequest whose overrides change only the outgoing headers and how the body is
 * decoded; delivery to the listener and error routing stay with StringRequest, which receives the
 * parsed string from parseNetworkResponse.
 */
package com.pribevan.utils.myvolleyrequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.pribevan.AppConstant;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * StringRequest for the API: sends the app's identifying headers (AppConstant.HttpHeader) and reads
 * every body as UTF-8, whatever charset the response declares.
 */
public class MyStringRequest extends StringRequest {

    public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the shared map itself, so any change to it reaches every later request.
        return AppConstant.HttpHeader;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's caching still follows the response's cache headers, even though the
            // declared charset is ignored.
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
