/*
 * Base activity for fragment screens that wires a shared HTTP client, request bookkeeping,
 * analytics and a network-state service. onRequest is a template: it asks the overridable getters
 * for the client, URL, headers, entity and response handler, then passes them to execute and
 * records the returned handle. The response handler saves the first cookie to preferences before
 * forwarding the body to onRequestSuccess, and forwards failures to onRequestFailure. Handles are
 * cancelled in onDestroy. The NetworkState service runs between onResume and onPause. A receiver
 * registered in onCreate calls connectivityStuff when a broadcast reports state 1.
 */
package com.pribevan.bxfind.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.AsyncHttpInterface;
import com.pribevan.bxfind.information.NetworkState;
import com.pribevan.bxfind.util.LoadingDialog;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.AsyncHttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class BaseFragmentActivity extends FragmentActivity implements
		AsyncHttpInterface {
	
	/**
	 * Filled only by addRequestHandle. Every entry is cancelled, and the list emptied, in
	 * onDestroy.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	/**
	 * Taken from the AppBasic singleton, so cookies and settings are shared with other screens
	 * using it unless setAsyncHttpClient replaces it.
	 */
	com.loopj.android.http.AsyncHttpClient asyncHttpClient = AppBasic.getInstance().asyncHttpClient;
	private Intent tonetwork;
	private NetworkStateBroadcast nsbroad;
	private IntentFilter filter;
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started in onResume and stopped in onPause, so the service runs only while this screen
		// is in the foreground.
		tonetwork = new Intent(this, NetworkState.class);
		
		nsbroad = new NetworkStateBroadcast();
		filter = new IntentFilter();
		// Only broadcasts with this action reach NetworkStateBroadcast.
		filter.addAction("com.bx.networkreceiver");
		
		// Registered here and unregistered in onDestroy, which matches the activity's full
		// lifetime.
		registerReceiver(nsbroad, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The runtime class name is used, so each subclass is reported as its own page. onPageEnd
		// in onPause uses the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计时长
		MobclickAgent.onResume(this);
		startService(tonetwork);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		stopService(tonetwork);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(nsbroad);
		// cancel(true) is applied to every request started through onRequest during this
		// activity's life.
		for (RequestHandle handle : requestHandles) {
			handle.cancel(true);
		}
		requestHandles.clear();
	}

	/**
	 * 添加一个请求
	 */
	@Override
	public void addRequestHandle(RequestHandle handle) {
		// Null handles are skipped. The default execute returns null, so a subclass that does not
		// override it adds nothing.
		if (handle != null)
			requestHandles.add(handle);
	}

	@Override
	public void onRequest() {
		com.loopj.android.http.AsyncHttpClient client = getAsyncHttpClient();
		String url = getURL();
		Header[] headers = getRequestHeaders();
		HttpEntity entity = getRequestEntity();
		ResponseHandlerInterface responseHandler = getResponseHandler();

		// Whatever execute returns is recorded here so onDestroy can cancel it.
		addRequestHandle(execute(client, url, headers, entity, responseHandler));
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}
	
	@Override
	public String getURL() {
		// Default is null. Subclasses override this and execute to send a real request.
		return null;
	}

	// 取消按钮按下以后取消请求
	@Override
	public void onCancelButtonPressed() {
		// Cancels the requests the shared client issued with this activity as context.
		// requestHandles is left as it is.
		asyncHttpClient.cancelRequests(BaseFragmentActivity.this, true);
	}

	@Override
	public String getDefaultHeaders() {
		return null;
	}

	@Override
	public com.loopj.android.http.AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public void setAsyncHttpClient(com.loopj.android.http.AsyncHttpClient mAsyncHttpClient) {
		this.asyncHttpClient = mAsyncHttpClient;
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient asyncHttpClient,
			String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// The default sends nothing, and onRequest then records nothing.
		return null;
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	@Override
	public AsyncHttpRequest getHttpRequest(
			DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return null;
	}

	/**
	 * Subclass hooks, called from the handler's onStart, onSuccess and onFailure.
	 */
	public void onRequestStart() {
	}

	public void onRequestSuccess(String content) {
	}

	public void onRequestFailure() {
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		// A fresh handler is built on each call, and each one reports back to this activity.
		return new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				System.out.println("开始");
				BaseFragmentActivity.this.onRequestStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body becomes an empty string. Bytes are decoded with the platform default
				// charset.
				String content = responseBody == null ? "" : new String(responseBody);
				System.out.println("成功" + content);
				// Assumes the client's underlying HttpClient is a DefaultHttpClient, since its
				// cookie store is read directly.
				if (((DefaultHttpClient) asyncHttpClient.getHttpClient()).getCookieStore().getCookies() != null) {
					List<Cookie> cookies =  ((DefaultHttpClient) asyncHttpClient.getHttpClient()).getCookieStore().getCookies();
					Log.i("personalinfoedit", cookies.toString());
					if (!cookies.isEmpty() && cookies.size() > 0) {
						// Only the first cookie in the store is persisted.
						Cookie sessionInfo = cookies.get(0);
						// For a cookie sid=abc with version 0 and path "/", this gives
						// "sid=abc;version=0;domain=<domain>;path=/;expiry=<date>;". A session
						// cookie has a null expiry, which is concatenated as "null".
						String cookieString = sessionInfo.getName()  +  "="  +  sessionInfo.getValue()  +  ";version="  +  sessionInfo.getVersion()  +  ";domain="  +  sessionInfo.getDomain()  +  ";path="  +  sessionInfo.getPath()  +  ";expiry="  +  sessionInfo.getExpiryDate()  +  ";" ;
						// Overwrites the "cookie_value" preference on each successful response
						// that has cookies.
						PreferencesUtils.putString(BaseFragmentActivity.this, "cookie_value", cookieString);
					}
				}
				// Called after cookie saving, and also when the store is empty.
				BaseFragmentActivity.this.onRequestSuccess(content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("onFailure" + statusCode);
				// Receives non-2xx responses as well as transport errors. Only the subclass hook
				// runs, with no status passed on.
				BaseFragmentActivity.this.onRequestFailure();
			}

			@Override
			public void onRetry(int retryNo) {
				System.out.println("retryNo" + retryNo);
			}
		};
	}
	/**
	 * Returns the current time as month-day hour:minute on a 24-hour clock, with no year.
	 */
	protected String getTime(){				
		  SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("MM-dd HH:mm", Locale.CHINA); 	         
		  Date curDate    =new    Date(System.currentTimeMillis());//获取当前时间       	         
		  String    str    =    formatter.format(curDate);      
		  return str;
	}
	
	/**
	 * The same default_user image is shown while loading, for an empty URL and on failure. Results
	 * are cached in memory and on disk, and EXIF orientation is honoured.
	 */
	public void loadImageforperson(String url, ImageView headImg) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(url, headImg, options, null, null);
	}
	
	/**
	 * Same options as loadImageforperson, with the loading_banner placeholder.
	 */
	public void loadImageForbanner(String url, ImageView headImg) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_banner)
				.showImageForEmptyUri(R.drawable.loading_banner)
				.showImageOnFail(R.drawable.loading_banner).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(url, headImg, options, null, null);
	}
	
	/**
	 * Same options, with the loading_hot placeholder.
	 */
	public void loadImageForhotProduct(String url, ImageView headImg){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_hot)
				.showImageForEmptyUri(R.drawable.loading_hot)
				.showImageOnFail(R.drawable.loading_hot).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(url, headImg, options, null, null);
	}
	
	/**
	 * Same options, with the loading_join placeholder.
	 */
	public void loadImageForjoinProduct(String url, ImageView headImg){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_join)
				.showImageForEmptyUri(R.drawable.loading_join)
				.showImageOnFail(R.drawable.loading_join).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(url, headImg, options, null, null);
	}
	
	/**
	 * Empty hook, run when a network broadcast reports state 1.
	 */
	public void connectivityStuff() {
		
	}

	private class NetworkStateBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Bundle.getInt returns 0 when "state" is absent, so only an explicit 1 triggers
			// connectivityStuff.
			int state = bundle.getInt("state");
			if (state == 1) {
				connectivityStuff();
			}
		}

	}

}
