/*
 * Base class for the app's FragmentActivity screens, giving each one a template for a single async
 * HTTP request plus shared helpers. It reports resume and pause to MobclickAgent analytics.
 * onRequest pulls the client, URL, headers and entity from overridable getters, passes them to
 * execute and stores the returned handle. The response handler then forwards start, success and
 * failure to the empty onRequestStart, onRequestSuccess and onRequestFailure hooks. Other helpers
 * load images with placeholder drawables, format the current time, and show toasts and spinner
 * dialogs.
 */
package com.pribevan.bxfind.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/** BaseActivity，抽离了异步HTTP模块　**/
public class BaseActivity extends FragmentActivity implements AsyncHttpInterface {

	/**
	 * Holds the handles of requests started through onRequest; only non-null handles are added,
	 * and nothing in this class removes them, so the list grows for the life of the activity.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	/**
	 * Taken from the AppBasic instance when the activity object is built; setAsyncHttpClient can
	 * replace it, and the response handler reads this field when a response arrives, not when the
	 * handler is created.
	 */
	AsyncHttpClient asyncHttpClient = AppBasic.getInstance().asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so analytics sees each period the activity
		// is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Begin Add HttpRequest
	 ***/
	@Override
	public void addRequestHandle(RequestHandle handle) {
		// The base execute returns null, so without this check the list would fill with nulls.
		if (handle != null) {
			requestHandles.add(handle);
		}
	}

	@Override
	public void onRequest() {
		// The getters run in argument order before execute; with the base getters and execute,
		// this call sends nothing and stores nothing, so a request only goes out when execute is
		// overridden.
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
		// Cancels the requests the client started with this activity as their Context, and
		// interrupts those already running.
		asyncHttpClient.cancelRequests(this, true);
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
		// A new handler is built on each call, so every request gets its own callbacks, and all of
		// them call back into this activity's hook methods.
		return new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				System.out.println("\u5f00\u59cb");
				onRequestStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Debug output prints the HttpContext and then only the cookie count; reading the
				// cookie store casts the client to DefaultHttpClient, which throws
				// ClassCastException for any other HttpClient type.
				System.out.println(asyncHttpClient.getHttpContext());
				// 只输出Cookie数量，不把Cookie内容写进日志
				List<Cookie> cookies = ((DefaultHttpClient) asyncHttpClient.getHttpClient())
						.getCookieStore().getCookies();
				System.out.println(cookies == null ? 0 : cookies.size());
				// The body bytes are decoded with the platform default charset; a null body
				// reaches onRequestSuccess as an empty string, never as null.
				onRequestSuccess(responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only the status code is printed; onRequestFailure receives none of these
				// arguments.
				System.out.println("onFailure" + statusCode);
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
	 * Called from the handler's onStart before any response arrives; empty here, so subclasses
	 * override it to react.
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
	public void loadImageForProduct(String url, ImageView img) {
		// The four image loaders differ only in their drawable. One image stands in while loading,
		// for an empty URL and on failure, and results are cached in memory and on disk with EXIF
		// orientation applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}

	public void loadImageForhotProduct(String url, ImageView img) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_hot)
				.showImageForEmptyUri(R.drawable.loading_hot)
				.showImageOnFail(R.drawable.loading_hot).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}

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

	public void loadImageForPerson(String url, ImageView img) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(url, img, options, null, null);
	}

	/**
	 * 过滤掉异常以及显示异常信息
	 * 
	 * @param exception
	 * @return 出现异常时返回false,否则返回true
	 */
	protected boolean filterException(Exception exception) {
		// Returns true for null, meaning no error; otherwise it prints the stack trace, toasts the
		// exception message and returns false.
		boolean result = true;
		if (exception != null) {
			exception.printStackTrace();
			toast(exception.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * toast提示
	 * 
	 * @param message
	 */
	protected void toast(String message) {
		// Toast needs a Looper thread, so call this from the UI thread, for example from the
		// response hooks.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示对话框
	 */
	protected ProgressDialog showSpinnerDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 是否可以按退回按键取消
		dialog.setCancelable(true);
		// The dialog is shown only while the activity is not finishing, but it is returned in both
		// cases so callers can dismiss it without a null check.
		if (!isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
}
