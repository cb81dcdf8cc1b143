/*
 * Wraps the WeChat and Tencent QQ SDKs behind one lazily created singleton so screens can share a
 * web link to a WeChat chat, WeChat Moments, a QQ friend or QZone. init must run before any share
 * call, because it builds the two SDK handles the share methods use; calling a share method first
 * ends in a NullPointerException. WeChat shares are sent as a webpage message with no result
 * callback here. The QQ shares pass a Bundle of parameters and report each outcome through a toast
 * from ToastUtils.
 */
package com.pribevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pribevan.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public final class ShareUtils {

	// APPID
	public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
	public static final String APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ShareUtils mInstance;
	/**
	 * Set by the first init call only, so later calls keep the first context; it is used just to
	 * read the app name string.
	 */
	private Context mContext;

	private Tencent mTencent;
	private IWXAPI mWXApi;

	private ShareUtils() {
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public synchronized static ShareUtils getInstance() {
		// The method is synchronized, so two threads can't both see null and build two instances.
		if (mInstance == null) {
			mInstance = new ShareUtils();
		}
		return mInstance;
	}

	/**
	 * 初始化第三方分享平台
	 * 
	 * @param context
	 */
	public void init(Context context) {

		if (mContext == null) {
			mContext = context;
		}

		// Unlike the context, both SDK handles are rebuilt on every init call, so they hold the
		// most recently passed context.
		mWXApi = WXAPIFactory.createWXAPI(context, APP_ID_WECHAT);
		mWXApi.registerApp(APP_ID_WECHAT);

		mTencent = Tencent.createInstance(APP_ID_TENCENT, context);
	}

	/**
	 * 分享到微信-朋友圈
	 * 
	 * @param title
	 * @param body
	 * @param url
	 * @param bitmap
	 */
	public void shareMoment(String title, String body, String url, Bitmap bitmap) {
		// shareWeChat0 treats any nonzero scene as Moments; 1 is passed here.
		shareWeChat0(1, title, body, url, bitmap);
	}

	/**
	 * 分享到微信-朋友
	 * 
	 * @param title
	 * @param body
	 * @param url
	 * @param bitmap
	 */
	public void shareWeChat(String title, String body, String url, Bitmap bitmap) {
		shareWeChat0(0, title, body, url, bitmap);
	}

	/**
	 * 分享到微信
	 * 
	 * @param wxSceneType
	 * @param title
	 * @param body
	 * @param url
	 * @param bitmap
	 */
	public void shareWeChat0(int wxSceneType, String title, String body, String url, Bitmap bitmap) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = body;
		// The thumbnail is optional; when given, the caller's bitmap is recycled right after it is
		// attached, so callers must not draw or reuse it after this call.
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
			bitmap.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Only 0 selects a chat session; 1, or any other value, selects Moments.
		req.scene = wxSceneType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// The transaction string only has to tell requests apart; the current time in milliseconds
		// is used, so two sends in the same millisecond would carry the same value.
		req.transaction = String.valueOf(System.currentTimeMillis());

		mWXApi.sendReq(req);
	}

	/**
	 * 分享QQ空间
	 * 
	 * @param activity
	 * @param title
	 * @param body
	 * @param url
	 * @param imgUrl
	 */
	public void shareQzone(Activity activity, String title, String body, String url, String imgUrl) {

		Bundle params = new Bundle();
		params.putString("req_type", "1");
		params.putString("targetUrl", url);
		params.putString("title", title);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// QZone takes a list of image URLs, while shareQQFriend puts a single string under the
		// same key; here the list holds just the one URL.
		imageUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("summary", body);
		// The app name sent is the app_name resource with the Tencent app ID appended to it.
		params.putString("appName", mContext.getString(R.string.app_name) + APP_ID_TENCENT);
		// All three outcomes show a toast through ToastUtils.warn, so even a success appears with
		// the warning icon.
		mTencent.shareToQzone(activity, params, new IUiListener() {

			@Override
			public void onComplete(Object response) {

				ToastUtils.warn("分享成功");
			}

			@Override
			public void onError(UiError uiError) {

				ToastUtils.warn("分享失败");
			}

			@Override
			public void onCancel() {

				ToastUtils.warn("分享取消");
			}
		});
	}

	/**
	 * 分享QQ好友
	 * 
	 * @param activity
	 * @param title
	 * @param body
	 * @param url
	 * @param imgUrl
	 */
	public void shareQQFriend(Activity activity, String title, String body, String url, String imgUrl) {

		Bundle params = new Bundle();
		params.putString("req_type", "1");
		params.putString("targetUrl", url);
		params.putString("title", title);
		params.putString("imageUrl", imgUrl);
		params.putString("summary", body);
		params.putString("appName", mContext.getString(R.string.app_name) + APP_ID_TENCENT);
		mTencent.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onComplete(Object response) {

				ToastUtils.warn("分享成功");
			}

			@Override
			public void onError(UiError uiError) {

				ToastUtils.warn("分享失败");
			}

			@Override
			public void onCancel() {

				ToastUtils.warn("分享取消");
			}
		});
	}
}
