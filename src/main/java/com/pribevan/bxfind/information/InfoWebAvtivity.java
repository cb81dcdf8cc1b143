/*
 * Shows the web page named by the "url" extra in a WebView, with a back button that closes the
 * screen and a title bar that follows the page title.
 */
package com.pribevan.bxfind.information;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;

/**
 * 关于我们、免责声明：显示extra "url"的网页
 */
public class InfoWebAvtivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_web);
		final TextView title = (TextView) findViewById(R.id.info_web_title);
		findViewById(R.id.info_web_backroom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.info_web_webview);
		// A plain WebViewClient keeps links loading inside this WebView instead of handing them to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
