/*
 * Sets up process-wide services when the application starts: the RongIM chat client, a global
 * image loader, and one shared AsyncHttpClient. The client carries a fixed set of identifying
 * headers. `onCreate` runs these steps in order and stores the instance in a static field. Other
 * code reaches the HTTP client through `getInstance()`.
 */
package com.pribevan.bxfind;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.AsyncHttpRequest;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class AppBasic extends Application {
	private static final String TAG = AppBasic.class.getName();
 
	/**
	 * Created once in `onCreate`. Every request sent through it carries the headers added in
	 * `initAsyncHttpClient`.
	 */
	public AsyncHttpClient asyncHttpClient;
	private static AppBasic mInstance = null;
 
	private PushAgent mPushAgent;
 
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
 
	/**
	 * Returns null until `onCreate` has run, because `mInstance` is assigned only there.
	 */
	public static AppBasic getInstance() {
		return mInstance;
	}
 
	/**
	 * Configures the shared ImageLoader singleton, which must be initialised before any image is
	 * displayed through it. The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and
	 * files are named by MD5 hash. LIFO ordering loads the most recently requested images first.
	 * Only one size of each image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
 
	private void initAsyncHttpClient() {
		asyncHttpClient = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
			        ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
			}
		};
 
		// The session header is read from the `cookie_value` preference once, when the client is
		// built. A value saved later does not reach this client's headers.
		asyncHttpClient.addHeader("RRBX_SESSION", PreferencesUtils.getString(AppBasic.this, "cookie_value"));
 
		asyncHttpClient.addHeader("rrbx-app", "RRBXA");
 
		String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		asyncHttpClient.addHeader("uuid", uuid);
 
		// If the package lookup fails, only the `rrbx-app-v` header is skipped. The headers added
		// after it are still set.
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
