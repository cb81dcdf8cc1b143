/*
 * Loads the product insurance page in a WebView and turns links in its own custom scheme into
 * native screens. The URL is built from UrlConstant.URL_BASE, the "productId" extra and the raw
 * "data" extra, then passed through ApiClient.injectToken. The app's user agent suffix and
 * AppConstant.HttpHeader are added, JavaScript and DOM storage are on, and the cache is bypassed.
 * The WebViewClient checks every navigation against PATTERN_VIEW_TYPE: "pay" opens SurePayActivity
 * with the trailing text as orderId, and "success" opens PayFinishedActivity.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribevan.AppConstant;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolicyActivity extends BaseActivity {


    private WebView mWebView;
    private String mData;
    private String mProductId;

    @Override
    protected void init() {
        mData = getIntent().getStringExtra("data");
        mProductId = getIntent().getStringExtra("productId");


        mWebView = (WebView) findViewById(R.id.policy_webview);
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + AppConstant.UserAgent);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，直接从网络加载
        mWebView.getSettings().setDomStorageEnabled(true);
        // The "data" extra is appended after "&" unchanged, so it must already be in query form.
        // For example, productId "12" and data "a=1" give
        // ".../productInsure.html?productId=12&a=1" before the token is injected.
        mWebView.loadUrl(ApiClient.injectToken(UrlConstant.URL_BASE + "/mobile/product/productInsure.html?productId="+mProductId+"&"+ mData), AppConstant.HttpHeader);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截url
                Matcher mViewTypeMatcher = PATTERN_VIEW_TYPE.matcher(url);
                if (mViewTypeMatcher.find()) {
                    final String type = mViewTypeMatcher.group(1);
                    final String value = mViewTypeMatcher.group(2);

                    if (type.toLowerCase().equals(PROTOCOL_PAY)) {

                        Intent intent = new Intent(PolicyActivity.this, SurePayActivity.class);
                        intent.putExtra("orderId", value);
                        startActivity(intent);

                    } else if (type.toLowerCase().equals(PROTOCOL_SUCCESS)) {

                        Intent mIntent = new Intent(PolicyActivity.this, PayFinishedActivity.class);
                        startActivity(mIntent);

                    }
                }
                // Returning true for every URL means the WebView never follows a link itself,
                // including links that do not match the pattern.
                return true;
            }

        });
    }

    private final String PROTOCOL_PAY = "pay";//需要支付
    private final String PROTOCOL_SUCCESS = "success";//已经支付
    /**
     * The pattern is built from the two constants above it. Because these are instance fields
     * initialised in declaration order, both are already set when the pattern is compiled.
     */
    private final Pattern PATTERN_VIEW_TYPE = Pattern.compile("^renrenbaoxian:\\/\\/(" + PROTOCOL_PAY + "|" + PROTOCOL_SUCCESS +
            ")\\/?(.*)");


    @Override
    protected int getContentViewId() {
        return R.layout.activity_policy;
    }
}
