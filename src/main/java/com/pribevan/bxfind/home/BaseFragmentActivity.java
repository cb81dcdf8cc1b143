package com.pribevan.bxfind.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.v;
import android.util.Log;
import android.widget.ImageView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.AsyncHttpInterface;
import com.pribevan.bxfind.information.NetworkState;
import com.pribevan.bxfind.util.LoadingDialog;
import com.rrbx.android.http.al;
import com.rrbx.android.http.ap;
import com.rrbx.android.http.f;
import com.umeng.analytics.g;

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

public class BaseFragmentActivity extends v implements
		AsyncHttpInterface {
	
	private final List<al> requestHandles = new LinkedList<al>();
	com.rrbx.android.http.a_2 asyncHttpClient = AppBasic.getInstance().asyncHttpClient;
	private Intent tonetwork;
	private NetworkStateBroadcast nsbroad;
	private IntentFilter filter;
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tonetwork = new Intent(this, NetworkState.class);
		
		nsbroad = new NetworkStateBroadcast();
		filter = new IntentFilter();
		filter.addAction("com.bx.networkreceiver");
		
		registerReceiver(nsbroad, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		g.a(getClass().getSimpleName()); //统计时长
		g.b(this);
		startService(tonetwork);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		g.b(getClass().getSimpleName());
		g.a(this);
		stopService(tonetwork);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(nsbroad);
	}

	/**
	 * 添加一个请求
	 */
	@Override
	public void addRequestHandle(al handle) {
		if (handle != null)
			requestHandles.add(handle);
	}

	@Override
	public void onRequest() {
		com.rrbx.android.http.a_2 client = getAsyncHttpClient();
		String url = getURL();
		Header[] headers = getRequestHeaders();
		HttpEntity entity = getRequestEntity();
		ap responseHandler = getResponseHandler();

		addRequestHandle(execute(client, url, headers, entity, responseHandler));
	}

	@Override
	public List<al> getRequestHandles() {
		return requestHandles;
	}
	
	@Override
	public String getURL() {
		return null;
	}

	// 取消按钮按下以后取消请求
	@Override
	public void onCancelButtonPressed() {
		asyncHttpClient.cancelRequests(BaseFragmentActivity.this, true);
	}

	@Override
	public String getDefaultHeaders() {
		return null;
	}

	@Override
	public com.rrbx.android.http.a_2 getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public void setAsyncHttpClient(com.rrbx.android.http.a_2 mAsyncHttpClient) {
		this.asyncHttpClient = mAsyncHttpClient;
	}

	@Override
	public al execute(com.rrbx.android.http.a_2 asyncHttpClient,
			String url, Header[] headers, HttpEntity entity,
			ap responseHandler) {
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
	public f getHttpRequest(
			DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ap responseHandler, Context context) {
		return null;
	}

	public void onRequestStart() {
	}

	public void onRequestSuccess(String content) {
	}

	public void onRequestFailure() {
	}

	@Override
	public ap getResponseHandler() {
		return new com.rrbx.android.http.g() {

			@Override
			public void onStart() {
				System.out.println("开始");
				BaseFragmentActivity.this.onRequestStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("成功" + new String(responseBody));
				if (asyncHttpClient.getHttpClient().getCookieStore().getCookies() != null) {
					List<Cookie> cookies =  asyncHttpClient.getHttpClient().getCookieStore().getCookies();
					Log.i("personalinfoedit", cookies.toString());
					if (!cookies.isEmpty() && cookies.size() > 0) {
						Cookie sessionInfo = cookies.get(0);
						String cookieString = sessionInfo.getName()  +  "="  +  sessionInfo.getValue()  +  ";version="  +  sessionInfo.getVersion()  +  ";domain="  +  sessionInfo.getDomain()  +  ";path="  +  sessionInfo.getPath()  +  ";expiry="  +  sessionInfo.getExpiryDate()  +  ";" ;
						PreferencesUtils.putString(BaseFragmentActivity.this, "cookie_value", cookieString);
					}
				}
				BaseFragmentActivity.this.onRequestSuccess(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("onFailure" + statusCode);
				BaseFragmentActivity.this.onRequestFailure();
			}

			@Override
			public void onRetry(int retryNo) {
				System.out.println("retryNo" + retryNo);
			}
		};
	}
	protected String getTime(){				
		  SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("MM-dd HH:mm", Locale.CHINA); 	         
		  Date curDate    =new    Date(System.currentTimeMillis());//获取当前时间       	         
		  String    str    =    formatter.format(curDate);      
		  return str;
	}
	
	public void loadImageforperson(String url, ImageView headImg) {
		c_2 options = new c_2.a_2()
				.b(R.drawable.default_user)
				.c(R.drawable.default_user)
				.d(R.drawable.default_user).b(true)
				.d(true).e(true).d();
		d_2.a().a(url, headImg, options, null, null);
	}
	
	public void loadImageForbanner(String url, ImageView headImg) {
		c_2 options = new c_2.a_2()
				.b(R.drawable.loading_banner)
				.c(R.drawable.loading_banner)
				.d(R.drawable.loading_banner).b(true)
				.d(true).e(true).d();
		d_2.a().a(url, headImg, options, null, null);
	}
	
	public void loadImageForhotProduct(String url, ImageView headImg){
		c_2 options = new c_2.a_2()
				.b(R.drawable.loading_hot)
				.c(R.drawable.loading_hot)
				.d(R.drawable.loading_hot).b(true)
				.d(true).e(true).d();
		d_2.a().a(url, headImg, options, null, null);
	}
	
	public void loadImageForjoinProduct(String url, ImageView headImg){
		c_2 options = new c_2.a_2()
				.b(R.drawable.loading_join)
				.c(R.drawable.loading_join)
				.d(R.drawable.loading_join).b(true)
				.d(true).e(true).d();
		d_2.a().a(url, headImg, options, null, null);
	}
	
	public void connectivityStuff() {
		
	}

	private class NetworkStateBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int state = bundle.getInt("state");
			if (state == 1) {
				connectivityStuff();
			}
		}

	}

}
