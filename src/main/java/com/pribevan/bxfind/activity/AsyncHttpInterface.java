/*
 * Declares the contract for a screen that sends asynchronous HTTP calls through the loopj
 * AsyncHttpClient. Implementers supply the URL, headers, entity and response handler, start the
 * request in execute, and keep each returned RequestHandle in a list so requests can be listed or
 * cancelled later.
 */
package com.pribevan.bxfind.activity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.AsyncHttpRequest;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public interface AsyncHttpInterface {
	public abstract void onRequest();

	public abstract void addRequestHandle(RequestHandle handle);

	public abstract List<RequestHandle> getRequestHandles();

	public abstract String getURL();

	public abstract void onCancelButtonPressed();

	public abstract String getDefaultHeaders();

	public abstract AsyncHttpClient getAsyncHttpClient();

	public abstract void setAsyncHttpClient(AsyncHttpClient client);

	public abstract Header[] getRequestHeaders();

	public abstract HttpEntity getRequestEntity();

	public abstract AsyncHttpRequest getHttpRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context);

	public abstract ResponseHandlerInterface getResponseHandler();

	/**
	 * Receives the pieces the getters gathered and returns the handle of the started request;
	 * addRequestHandle in the base classes accepts a null return and drops it.
	 */
	public abstract RequestHandle execute(AsyncHttpClient client,
			String url, Header[] headers, HttpEntity entity,
			 ResponseHandlerInterface responseHandler);
}
