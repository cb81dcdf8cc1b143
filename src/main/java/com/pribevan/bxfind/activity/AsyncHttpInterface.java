package com.pribevan.bxfind.activity;

import android.content.Context;

import com.rrbx.android.http.a_2;
import com.rrbx.android.http.al;
import com.rrbx.android.http.ap;
import com.rrbx.android.http.f;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Request contract shared by BaseActivity and BaseFragment. Subclasses supply the URL, headers,
 * entity and handler, and onRequest combines them.
 */
public interface AsyncHttpInterface {
	public abstract void onRequest();

	public abstract void addRequestHandle(al handle);

	public abstract List<al> getRequestHandles();

	public abstract String getURL();

	public abstract void onCancelButtonPressed();

	public abstract String getDefaultHeaders();

	public abstract a_2 getAsyncHttpClient();

	public abstract void setAsyncHttpClient(a_2 client);

	public abstract Header[] getRequestHeaders();

	public abstract HttpEntity getRequestEntity();

	public abstract f getHttpRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ap responseHandler, Context context);

	public abstract ap getResponseHandler();

	/**
	 * onRequest passes the result to addRequestHandle. Returning null means no handle is recorded.
	 */
	public abstract al execute(a_2 client,
			String url, Header[] headers, HttpEntity entity,
			 ap responseHandler);
}
