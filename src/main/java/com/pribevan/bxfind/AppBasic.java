package com.pribevan.bxfind;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.a.g;
import com.nostra13.universalimageloader.core.d_2;
import com.rrbx.android.http.a_2;
import com.rrbx.android.http.ap;
import com.rrbx.android.http.f;
import com.umeng.message.i;

import io.rong.imkit.RongIM;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class AppBasic extends Application {
	private static final String TAG = AppBasic.class.getName();
 
	public a_2 asyncHttpClient;
	private static AppBasic mInstance = null;
 
	private i mPushAgent;
 
	@Override
	public void onCreate() {
		super.onCreate();
 
		RongIM.init(this);
 
		initImageLoader(getApplicationContext());
		mInstance = this;
		initAsyncHttpClient();
		initleancloud();
	}
 
	private void initleancloud() {
	}
 
	public static AppBasic getInstance() {
		return mInstance;
	}
 
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.b(3);
		config.a();
		config.b(new c());
		config.f(50 * 1024 * 1024);
		config.a(g.LIFO);
		d_2.a().a(config.c());
	}
 
	private void initAsyncHttpClient() {
		asyncHttpClient = new a_2() {
			@Override
			protected f newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
			        ap responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
			}
		};
 
		asyncHttpClient.addHeader("RRBX_SESSION", PreferencesUtils.getString(AppBasic.this, "cookie_value"));
 
		asyncHttpClient.addHeader("rrbx-app", "RRBXA");
 
		String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		asyncHttpClient.addHeader("uuid", uuid);
 
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			asyncHttpClient.addHeader("rrbx-app-v", version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		asyncHttpClient.addHeader("rrbx-app-m", "Prod");
 
		Log.i("appllication", asyncHttpClient.hashCode() + "");
	}
 
}
