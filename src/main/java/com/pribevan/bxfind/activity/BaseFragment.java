/*
 * Base class for the app's support Fragments, with the same async HTTP template as the activity
 * base. onRequest gathers the client, URL, headers and entity from overridable getters, calls
 * execute and keeps the returned handle, and the response handler forwards to empty start, success
 * and failure hooks. The class also follows network state through the lifecycle. onCreateView
 * registers a receiver on the host activity, onResume starts and onPause stops the NetworkState
 * service, and onDestroy unregisters the receiver. A broadcast whose state is 1 calls
 * connectivityStuff.
 */
package com.pribevan.bxfind.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.information.NetworkState;
import com.pribevan.bxfind.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.cookie.Cookie;

/**
 * BaseFragment，抽离了异步HTTP模块　*
 **/
public class BaseFragment extends Fragment implements AsyncHttpInterface {
	/**
	 * Holds the handles of started requests; null handles are skipped, and this class never
	 * removes entries.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	/**
	 * Read from the AppBasic instance when the fragment object is built; the handler's callbacks
	 * read this field at response time, so a later setAsyncHttpClient affects them.
	 */
	AsyncHttpClient asyncHttpClient = AppBasic.getInstance().asyncHttpClient;
	private LoadingDialog dialog;
	/**
	 * Created once and reused across view recreations; registered on the host activity rather than
	 * on the fragment.
	 */
	private NetworkStateBroadcast nsbroad;
	private IntentFilter filter;
	/**
	 * Explicit intent for the NetworkState service; it is assigned in onCreateView, which the
	 * fragment lifecycle runs before onResume and onPause use it.
	 */
	private Intent tonetwork;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The intent is rebuilt on every view creation, while the null check below registers the
		// receiver only the first time, so repeated onCreateView calls do not register it twice.
		tonetwork=new Intent(getActivity(), NetworkState.class);
		if (nsbroad == null) {
		nsbroad=new NetworkStateBroadcast();
		filter=new IntentFilter();
		filter.addAction("com.bx.networkreceiver");
		// Registered with the activity as its Context; only broadcasts carrying exactly this
		// action string are delivered to it.
		getActivity().registerReceiver(nsbroad, filter);
		}
		// Returns the superclass result, which for a plain support Fragment is null; a subclass
		// that shows UI returns its own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the runtime class name, so each subclass is reported under its own
		// name; onPageEnd in onPause uses the same name to close the page.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this.getActivity());
		// The network service runs only while the fragment is resumed; onPause stops it with the
		// same intent.
		getActivity().startService(tonetwork);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this.getActivity());
		getActivity().stopService(tonetwork);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered on the activity.
		getActivity().unregisterReceiver(nsbroad);
	}

	/** Begin Add HttpRequest **/
	@Override
	public void addRequestHandle(RequestHandle handle) {
		if (handle != null) {
			requestHandles.add(handle);
		}
	}

	@Override
	public void onRequest() {
		// The getters run in argument order before execute; with the base execute returning null,
		// this call sends nothing and stores nothing.
		addRequestHandle(execute(getAsyncHttpClient(), getURL(),
				getRequestHeaders(), getRequestEntity(), getResponseHandler()));
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public void onCancelButtonPressed() {
		// Cancels every request started with the host activity as its Context, including any the
		// activity or other fragments started with it, and interrupts those already running.
		asyncHttpClient.cancelRequests(this.getActivity(), true);
	}

	@Override
	public String getDefaultHeaders() {
		return null;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {
		this.asyncHttpClient = client;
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
	public AsyncHttpRequest getHttpRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return null;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				System.out.println("\u5f00\u59cb");
				onRequestStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Prints a fixed marker followed by the whole body, decoded with the platform
				// default charset.
				System.out.println("\u6210\u529f" + (responseBody == null ? "" : new String(responseBody)));
				// The cast requires the client to be a DefaultHttpClient; the cookie list is
				// checked for null before its size is read.
				if (((DefaultHttpClient) asyncHttpClient.getHttpClient()).getCookieStore()
						.getCookies() != null) {
					List<Cookie> cookies = ((DefaultHttpClient) asyncHttpClient.getHttpClient())
							.getCookieStore().getCookies();
					// 只记录Cookie数量，不把Cookie内容写进日志
					Log.i("personalinfoedit", "cookies: " + cookies.size());
					if (!cookies.isEmpty() && cookies.size() > 0) {
						// Builds a semicolon-separated string from the first stored cookie's name,
						// value, version, domain, path and expiry; later cookies are ignored.
						Cookie cookie = cookies.get(0);
						String cookieStr = cookie.getName() + "="
								+ cookie.getValue() + ";";
						cookieStr += "version=" + cookie.getVersion() + ";";
						cookieStr += "domain=" + cookie.getDomain() + ";";
						cookieStr += "path=" + cookie.getPath() + ";";
						cookieStr += "expiry=" + cookie.getExpiryDate() + ";";
					}
				}
				// A null body arrives as an empty string, so onRequestSuccess never receives null.
				onRequestSuccess(responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("onFailure" + statusCode);
				// Only the status code is printed; none of the failure arguments reach the hook.
				onRequestFailure();
			}

			public void onRetry(int retryNo) {
				// called when request is retried
				System.out.println("retryNo" + retryNo);
			}

		};
	}

	@Override
	public RequestHandle execute( AsyncHttpClient client, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		return null;
	}

	/**
	 * Called from the handler's onStart before the response; empty here, so subclasses override
	 * it.
	 */
	public void onRequestStart() {
	}

	/****
	 * @param json_string
	 *            为获取到的响应数据
	 ***/
	public void onRequestSuccess(String json_string) {

	}

	public void onRequestFailure() {

	}

	/** Finish HttpRequest的事件 **/

	/** 获取当前时间或日历 **/
	protected String getTime() {
		// Formats the current moment as two-digit month and day, then 24-hour hours and minutes,
		// in the device's default time zone.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	/** 加载图片的方法 **/
	public void loadImageforperson(String url, ImageView img) {
		// Same options pattern as the other loaders: one drawable for loading, empty URL and
		// failure, plus memory and disk caching and EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}
	/** 加载Banner图片的方法 **/
			public void loadImageForbanner(String url, ImageView img) {
				// Banner images use their own placeholder drawable but the same caching options.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_banner)
						.showImageForEmptyUri(R.drawable.loading_banner)
						.showImageOnFail(R.drawable.loading_banner)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.build();
				ImageLoader.getInstance().displayImage(url, img, options, null, null);
			}
	/** 加载图片的方法 **/
	public void loadImageForhotProduct(String url, ImageView img) {
		// Hot-product images use their own placeholder drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_hot)
				.showImageForEmptyUri(R.drawable.loading_hot)
				.showImageOnFail(R.drawable.loading_hot).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}

	/**
	 * Join-product images use their own placeholder drawable.
	 */
	public void loadImageForjoinProduct(String url, ImageView img) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_join)
				.showImageForEmptyUri(R.drawable.loading_join)
				.showImageOnFail(R.drawable.loading_join).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}

	/**
	 * A non-static inner class, so it keeps a reference to this fragment and can call its
	 * connectivityStuff from onReceive.
	 */
	private class NetworkStateBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// getInt returns 0 for a missing key, so only an explicit state of 1 triggers the
			// callback and every other value is ignored.
			if(intent.getExtras().getInt("state")==1){
				connectivityStuff();	
			}
		}
		
	}
	/** 网络状态广播的state为1时回调，由子类覆写 **/
	public void connectivityStuff(){
		
	}
}
