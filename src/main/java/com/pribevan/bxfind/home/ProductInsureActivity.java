package com.pribevan.bxfind.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.activity.RegisterActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.WXpayBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@SuppressLint("JavascriptInterface") public class ProductInsureActivity extends
																		BaseActivity
																	   implements
																	   OnClickListener {

	/**
	 * WeChat API handle, created and registered with the app id in onCreate before any payment
	 * request is sent.
	 */
	private IWXAPI api;
	/**
	 * Reusable pay request, refilled from the server reply in onRequestSuccess each time a payment
	 * starts.
	 */
	private PayReq pay;
	/**
	 * Query parameters of the most recently intercepted URL, replaced on every call to
	 * shouldOverrideUrlLoading; execute reads it later, so it sees whichever link was intercepted
	 * last.
	 */
	HashMap<String, String> map;// 分享参数
	/**
	 * Order number and total fee from the last wxpay link; getURL builds the payment request URL
	 * from these two fields.
	 */
	String order;
	String price;
	String ordername;
	String orderurl;
	/**
	 * Parsed payment reply; only its response part is read.
	 */
	private ResponseDto<WXpayBean> wxbean;
	private WXpayBean wxpaybean;

	private FrameLayout			   layout;
	private WebView				   web;
	private View				   backroom;																// 返回箭头
	/**
	 * Stack of open WebViews, oldest first; the layout's own WebView is the bottom entry and the
	 * field web always points at the last one.
	 */
	private LinkedList<WebView>	   windows				   = new LinkedList<WebView>();								// 缓冲池
	/**
	 * Every title reported by any WebView, in arrival order; entries are never removed, so
	 * closeWindow can only match titles to windows when both lists have the same size.
	 */
	List<String>				   titles				   = new ArrayList<String>();								// 返回标题
	/**
	 * Prefix of share links; the share branch tests it before the wxpay and chat branches, so a
	 * link carrying all four share parameters is treated as a share even if it is also a wxpay or
	 * chat link.
	 */
	private static final String	   WECHAT				   = "renrenbaoxian://view/";
	private static final String	   VIEW_mTYPE				= "renrenbaoxian://view/";
	TextView					   tv_title;
	ProgressBar					   pb;
	private Handler				   handler					= new Handler();
	private String				   systemremind_url;																// 系统消息的link
	private TextView			   gameplay_introduced;

	/**
	 * Mirrors page state into the native header: title text, close requests and the progress bar.
	 */
	private WebChromeClient		   wcc						= new WebChromeClient() {
																public void onReceivedTitle(
																										WebView view,
																										String title) {
																	super.onReceivedTitle(
																							view,
																							title);

																	// Each received title is shown and appended to
																	// titles, including repeated titles from the same
																	// page.
																	tv_title.setText(title);
																	titles.add(title);
																};

																public void onCloseWindow(
																										WebView window) {
																	super.onCloseWindow(window);
																	// A page calling window.close() pops its WebView, or
																	// finishes the activity when it is the only one
																	// left.
																	closeWindow();
																};

																@Override
																public void onProgressChanged(
																										WebView view,
																										int progress) {
																	super.onProgressChanged(
																											view,
																											progress);
																	pb.setProgress(progress);
																	// The bar hides once loading reaches 100 and shows
																	// again for any lower value, so each new load brings
																	// it back.
																	if (progress == 100) {
																		pb.setVisibility(View.GONE);
																	} else {
																		pb.setVisibility(View.VISIBLE);
																		pb.setProgress(progress);
																	}
																};
															};
	private WebViewClient		   wvc						= new WebViewClient() {
																// Handles every link itself and always returns true,
																// so no WebView ever navigates in place; branches
																// are tried in order and the first match wins, and
																// any link no branch claims, plain web links
																// included, opens in a new stacked WebView.
																public boolean shouldOverrideUrlLoading(
																										WebView view,
																										String url) {
																	Log.i("style3", url);
																	// Parameters are parsed before branching because
																	// several branches read them.
																	map = (HashMap<String, String>) FunctionConstant
																						  .URLRequest(url);
																	// Matched as a prefix, so any link starting with
																	// register_step2 leads to registration; this
																	// activity then finishes.
																	if (url.indexOf("renrenbaoxian://view/register_step2") == 0) {
																		Intent intent = new Intent(
																									ProductInsureActivity.this,
																									RegisterActivity.class);
																		startActivity(intent);
																		finish();

																	} else if (url
																								 .equals("renrenbaoxian://view/login")) {

																		Intent intent = new Intent(
																									ProductInsureActivity.this,
																									LoginActivity.class);
																		startActivity(intent);
																		finish();

																	} else if (url
																								 .equals("renrenbaoxian://service/popToRoot")) {
																		Intent intent = new Intent(
																									ProductInsureActivity.this,
																									MainActivity.class);
																		startActivity(intent);
																		finish();

																	} else if (url
																								 .equals("renrenbaoxian://service/viewExit")) {
																		// Closes the whole activity, not just the top
																		// WebView.
																		finish();

																	}

else if (url
																								 .indexOf("renrenbaoxian://view/insuranceProduct") == 0) {
																		// Product links are handed to
																		// FunctionConstant.jumpUrlUtils instead of opening
																		// inside this activity.
																		FunctionConstant
																						.jumpUrlUtils(
																										ProductInsureActivity.this,
																										url);

																	}
/*分享弹出页面*/else if (url.indexOf(WECHAT) == 0
																								 && map
																									   .get("_stitle") != null
																								 && map
																									   .get("_surl") != null
																								 && map
																									   .get("_simg") != null
																								 && map
																									   .get("_smsg") != null) {
																		// The four share values are stored in preferences
																		// under fixed keys before FunctionConstant.umshare
																		// is called.
																		PreferencesUtils
																						.putString(
																									ApplicationConstant.cont,
																									"shareurl",
																									map.get("_surl"));
																		PreferencesUtils
																						.putString(
																									ApplicationConstant.cont,
																									"sharelogo",
																									map.get("_simg"));
																		PreferencesUtils
																						.putString(
																									ApplicationConstant.cont,
																									"sharing",
																									map.get("_smsg"));
																		PreferencesUtils
																						.putString(
																									ApplicationConstant.cont,
																									"sTitle",
																									map.get("_stitle"));
																		FunctionConstant
																						.umshare(ProductInsureActivity.this);

																		// 微信支付
																	} else if (url
																								 .indexOf("renrenbaoxian://view/wxpay") == 0) {
																		// Order data is kept in fields for getURL, and the
																		// callback URL is saved in preferences so a later
																		// launch with embed 13 can reopen it.
																		order = map.get("_sorderno");
																		price = map.get("_stotalfee");
																		ordername = map
																								  .get("_sproduct");
																		orderurl = map
																								 .get("_scallbackurl");
																		PreferencesUtils
																						.putString(
																									ApplicationConstant.cont,
																									"back_wechaturl",
																									map.get("_scallbackurl"));
																		// Starts the payment request; its URL and parameters
																		// come from getURL and execute below.
																		onRequest();

																	} else if (url
																								 .indexOf("renrenbaoxian://view/") == 0
																								 && map
																									   .get("_stitle") != null
																								 && map
																									   .get("_suid") != null) {

																		// Chat links need both _stitle and _suid; a user
																		// whose loginflag is not 1 is sent to login without
																		// finishing this screen.
																		if (PreferencesUtils
																							.getInt(
																									ApplicationConstant.cont,
																									"loginflag") != 1) {
																			Intent intent = new Intent(
																										ApplicationConstant.cont,
																										LoginActivity.class);
																			startActivity(intent);
																		} else {
																			// The title serves both as the shared chat name and
																			// as the conversation title, with _suid as the
																			// private conversation target.
																			ApplicationConstant.chatname = map
																											 .get("_stitle");
																			RongIM.getInstance()
																							  .startConversation(
																							 								ApplicationConstant.cont,
																							 								ConversationType.PRIVATE,
																							 								map.get("_suid"),
																							 								map.get("_stitle"));
																		}
																	} else {
																		opennewWebView(url);

																	}
																	return true;

																};

																@Override
																public boolean shouldOverrideKeyEvent(
																										WebView view,
																										KeyEvent event) {

																	return super
																					.shouldOverrideKeyEvent(
																											view,
																											event);
																};

															};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_insure);
		// The same app id is used here, in registerApp and in every PayReq.
		api = WXAPIFactory.createWXAPI(
									   this,
									   "YOUR_WECHAT_APP_ID", true);
		pay = new PayReq();
		api.registerApp("YOUR_WECHAT_APP_ID");
		// findview must run before onResume, since initWebview uses the views it binds.
		findview();
	}

	@SuppressWarnings("deprecation")
	private void findview() {
		backroom = findViewById(R.id.product_insure_re_backroom);
		backroom.setOnClickListener(this);
		// The layout's WebView becomes the bottom of the stack and the first current web.
		windows.add(web = (WebView) findViewById(R.id.product_insure_webview));
		tv_title = (TextView) findViewById(R.id.product_insure_re_title);
		pb = (ProgressBar) findViewById(R.id.product_insure_progress);
		layout = (FrameLayout) findViewById(R.id.product_insure_frame);
		gameplay_introduced = (TextView) findViewById(R.id.product_insure_re_Gameplay_introduced);
		gameplay_introduced.setOnClickListener(this);
	}

	protected void onResume() {
		// Runs on every resume and reapplies settings to the current top WebView; the start page
		// loads only while that WebView has no URL yet.
		super.onResume();
                initWebview(web);
	}

	private void initWebview(WebView web) {
		// Only embed 14 shows the gameplay link; a missing extra defaults to 1.
		switch (getIntent().getIntExtra("embed", 1)) {
			case 14:
				gameplay_introduced.setVisibility(View.VISIBLE);
				break;
			default:
				gameplay_introduced.setVisibility(View.GONE);
				break;
		}

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		web.getSettings().setAppCacheEnabled(true);
		String path = getApplicationContext()
									.getCacheDir()
									.getAbsolutePath();
		web.getSettings().setAppCachePath(path);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setDomStorageEnabled(true);
		web.requestFocus();
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setSupportZoom(false);// 禁止缩放
		web.getSettings().setBuiltInZoomControls(true);// 支持缩放

		// 同步cookie到webview
		CookieSyncManager.createInstance(this).sync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(
								ApplicationConstant.URL_BASE,
								PreferencesUtils
												.getString(
															this,
															"cookie_value"));
		CookieSyncManager.getInstance().sync();

		// These headers are used only by case 2; openWebView and getmap build their own maps,
		// which also carry a session entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json; charset=UTF-8");
		map.put("rrbx-app", "RRBXA");
		try {
			map.put(
					"rrbx-app-v",
					getPackageManager().getPackageInfo(
														getPackageName(),
														0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("rrbx-app-m", "Prod");
		map.put(
				"uuid",
				android.provider.Settings.Secure.getString(
															getContentResolver(),
															android.provider.Settings.Secure.ANDROID_ID));

		web.setWebChromeClient(wcc);
		web.setWebViewClient(wvc);
		// Only the activity's current WebView loads a start page, and only once; opennewWebView
		// calls this before reassigning web, so a new WebView skips the switch and loads its own
		// URL.
		if (web == this.web && web.getUrl() == null)
		switch (getIntent().getIntExtra("embed", 1)) {
			
			// Example: embed 1 with productid "P" and stored chatid "C" opens URL_BASE +
			// "/mobile/product/productInsure.action?productId=P&expertId=C"; the default case
			// builds the same URL.
			case 1:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/"
								+ "product/productInsure.action?productId="
								+ getIntent().getStringExtra("productid")
								+ "&expertId="
								+ PreferencesUtils
															.getString(
																		this,
																		"chatid",
																		""));
				break;
			case 2:
				// Case 2 takes its base address and expertId from the intent, and sends headers
				// only if content_url is on the base host.
				web.loadUrl(
						getIntent().getStringExtra("content_url")
									+ "?productId="
									+ getIntent().getStringExtra("productid")
									+ "&expertId="
									+ getIntent().getStringExtra("expertId"),
						isOwnHost(getIntent().getStringExtra("content_url")) ? map : new HashMap<String, String>());
				break;
			case 3:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/"
								+ "personal/Details.action");
				break;
			case 4:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/"
								+ "personal/customerOrder.action");
				break;
			case 5:
				openWebView(ApplicationConstant.URL_BASE + "/serviceAgreement.html");
				break;
			case 6:
				openWebView(ApplicationConstant.URL_BASE + "/expertAgreement.html");
				break;
			case 7:
				openWebView(ApplicationConstant.URL_BASE + "/expertAgreement.html");
				break;
			case 8:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/contact/contactsPeoples.action");
				break;
			case 9:
				openWebView(getIntent().getStringExtra("tiaokuaiurl"));
				break;
			case 10:
				openWebView(getIntent().getStringExtra("tiaokuaiurl"));
				break;
			case 11:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/activity/qmyq.action");
				break;
			case 12:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/aboutBd.scala.action");
				break;
			case 13: // 微信支付成功后的返回页面
				// Reopens the callback URL saved by the wxpay branch; an empty string is loaded if
				// none was saved.
				openWebView(PreferencesUtils
											.getString(
														this,
														"back_wechaturl",
														""));
				break;	
			case 14:
				Log.i("style2", getIntent().getStringExtra("cont_link"));
				openWebView(getIntent().getStringExtra("cont_link"));
				break;
			case 15://系统消息
				openWebView(getIntent().getStringExtra("systemremindurl"));
				break;
			case 16:
				openWebView(getIntent().getStringExtra("dealurl"));
				break;
			case 17:
				openWebView(getIntent().getStringExtra("accounturl"));
				break;
			case 18:
				// Case 18 loads without any custom headers.
				web.loadUrl(ApplicationConstant.URL_BASE + "/biz/pay/payFeeEasyChoose.action?orderNo="+getIntent().getStringExtra("orderNo"));
				break;
			default						:
				openWebView(ApplicationConstant.URL_BASE + "/mobile/"
								+ "product/productInsure.action?productId="
								+ getIntent().getStringExtra("productid")
								+ "&expertId="
								+ PreferencesUtils
															.getString(
																		this,
																		"chatid",
																		""));
				break;
		}

		// Exposes callHome to page scripts under the name "pribevan"; it starts MainActivity
		// without finishing this activity.
		web.addJavascriptInterface(new Object() {
			// 从JS调用java中的方法，实现JS网页跳转至原生代码页面
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void callHome() {
				Intent intent = new Intent(
											ProductInsureActivity.this,
											MainActivity.class);
				startActivity(intent);
			}
			}, "pribevan");
	}

	@SuppressWarnings("deprecation")
	private void openWebView(String url) {
		// Loads url in the current web with app, version, session and device-id headers, but only
		// when isOwnHost matches; other hosts get no extra headers. The session falls back to
		// "session=" when none is stored.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json; charset=UTF-8");
		map.put("rrbx-app", "RRBXA");
		try {
			map.put(
					"rrbx-app-v",
					getPackageManager().getPackageInfo(
														getPackageName(),
														0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("rrbx-app-m", "Prod");
		map.put(
				"rrbx_session",
				PreferencesUtils
								.getString(
											this,
											"cookie_value",
											"session="));
		map.put(
				"uuid",
				android.provider.Settings.Secure.getString(
															getContentResolver(),
															android.provider.Settings.Secure.ANDROID_ID));
		web.loadUrl(
				url,
				isOwnHost(url) ? map : new HashMap<String, String>());
	}

	protected void opennewWebView(String url) {
		// Pushes a new WebView: it is configured, sized to fill its parent, loaded and added over
		// the old view, which turns invisible, then made current and appended to windows.
		// initWebview runs while web still points at the old view, which keeps the new one from
		// loading a start page.
		WebView newweb = new WebView(this);
		initWebview(newweb);
		newweb.setLayoutParams(new LinearLayout.LayoutParams(
															 LinearLayout.LayoutParams.MATCH_PARENT,
															 LinearLayout.LayoutParams.MATCH_PARENT));
		newweb.loadUrl(
						url,
						isOwnHost(url) ? getmap() : new HashMap<String, String>());
		layout.addView(newweb);
		if (web != null) {
			web.setVisibility(View.INVISIBLE);
		}
		web = newweb;
		windows.add(web);// 添加缓存
		web.addJavascriptInterface(new Object() {
			// 从JS调用java中的方法，实现JS网页跳转至原生代码页面
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void callHome() {
				Intent intent = new Intent(
											ProductInsureActivity.this,
											MainActivity.class);
				startActivity(intent);
			}
			}, "pribevan");
	}

	final void closeWindow() {
        // Pops the top WebView, or finishes when one or none is left. Example: windows [w0, w1,
        // w2] with three titles shows w1 with titles[1]; with four titles the header shows a fixed
        // label instead.
        if (windows.size() <= 1) {
            finish();
            return;
        }
        web.setVisibility(View.GONE);
        WebView back = null;
        if (windows.size() > 1) {
            back = windows.get(windows.size() - 2);
            back.setVisibility(View.VISIBLE);
            if (titles.size() == windows.size()) {
                tv_title.setText(titles.get(windows.size() - 2));
            } else tv_title.setText("订单");
        }
        // The top view leaves both the stack and the layout before destroy, and web then points at
        // the revealed view.
        windows.remove(web);
        layout.removeView(web);
        web.destroy();
        web = back;
    }

	@Override
	public String getURL() {
		// Example: order "A1" and price "100" give URL_BASE +
		// "/biz/wechatAppPay/generateData?out_trade_no=A1&total_fee=100"; a null field appears as
		// "null".
		return ApplicationConstant.URL_BASE + "/"
						+ "biz/wechatAppPay/generateData?out_trade_no="
						+ this.order
						+ "&total_fee="
						+ this.price;
	}

	@Override
	public RequestHandle execute(
						AsyncHttpClient requester,
						String url,
						Header[] headers,
						HttpEntity entity,
						ResponseHandlerInterface callback) {
		// Parameters come from the map field rather than from order and price, and are sent with
		// the GET request alongside those already in url.
		RequestParams params = new RequestParams();
		params.put("out_trade_no", map.get("_sorderno"));// 订单号
		params.put("total_fee", map.get("_stotalfee")); // 总金额
		params.put("productName", map.get("_sproduct"));// 订单名称
		return requester.get(
								ProductInsureActivity.this,
								url,
								headers,
								params,
								callback);
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
	}

	@Override
	public void onRequestSuccess(String result) {
		// The reply is parsed as ResponseDto<WXpayBean>; WeChat is asked to pay only when a
		// response is present and its prepayid is not blank, otherwise a failure toast is shown.
		wxbean = new Gson().fromJson(
										result,
										new TypeToken<ResponseDto<WXpayBean>>() {
										}.getType());
		if (wxbean.response != null
						&& !StringUtils.isBlank(wxbean.response.getPrepayid())) {
			pay.appId = "YOUR_WECHAT_APP_ID";
			pay.nonceStr = wxbean.response.getNoncestr();
			pay.timeStamp = wxbean.response.getTimestamp();
			pay.partnerId = wxbean.response.getPartnerid();
			pay.prepayId = wxbean.response.getPrepayid();
			pay.sign = wxbean.response.getSign();
			// A fixed package value accompanies the signed fields received from the server.
			pay.packageValue = "Sign=WXPay";
			api.sendReq(pay);
		} else {
			Toast.makeText(
							ProductInsureActivity.this,
							"订单提交失败",
							Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestFailure() {
		// Shows a short error toast before the inherited failure handling runs.
		Toast.makeText(
						ProductInsureActivity.this,
						"数据异常，请联系客服！",
						Toast.LENGTH_SHORT).show();
		super.onRequestFailure();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.product_insure_re_backroom: // 关闭页面
				// The back arrow pops one page or finishes, matching the check closeWindow makes
				// itself.
				if (windows.size() > 1) {
					closeWindow();
				} else {
					finish();
				}
				break;
			case R.id.product_insure_re_Gameplay_introduced: // 游戏玩法介绍
				// Opens the gameplay page for the intent's productid as a new stacked WebView;
				// this link is visible only for embed 14.
				opennewWebView(ApplicationConstant.URL_BASE + "/mobile/"
								+ "freeProduct/activityTGBplay.html?productId="
								+ getIntent().getStringExtra("productid"));

				break;
			default:
				break;
		}

	}

	// 新打开页面使用的请求头
	public Map<String, String> getmap() {
		// Builds a fresh map on each call with the same headers and session fallback as
		// openWebView, for WebViews pushed by opennewWebView.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json; charset=UTF-8");
		map.put("rrbx-app", "RRBXA");
		try {
			map.put(
					"rrbx-app-v",
					getPackageManager().getPackageInfo(
														getPackageName(),
														0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("rrbx-app-m", "Prod");
					map.put(
					"rrbx_session",
					PreferencesUtils.getString(
												this,
												"cookie_value",
												"session="));

					map.put(
					"uuid",
					android.provider.Settings.Secure.getString(
												getContentResolver(),
												android.provider.Settings.Secure.ANDROID_ID));
	return map;

	}

	private boolean isOwnHost(String url) {
		// Compares the URL's host with the base URL's host, ignoring case; a null url or a missing
		// host on either side gives false, so custom headers go only to the base host.
		String host = Uri.parse(ApplicationConstant.URL_BASE).getHost();
		return url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

}
