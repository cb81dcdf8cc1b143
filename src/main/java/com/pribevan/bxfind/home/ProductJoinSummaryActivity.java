/*
 * Shows one join product fetched by a GET with its id in the query string, and wires four buttons:
 * back, more comments, buy and share. The reply fills the icon and text views and stores the share
 * title, text, link and logo in preferences. The share button itself passes only a view id. A
 * reply without a response shows the server's info text and leaves the views unfilled.
 */
package com.pribevan.bxfind.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.Independentshareconstant;
import com.pribevan.bxfind.dto.JoinSummaryDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Details of a group ("join") product ("pid"): price, people joined and wanted, days left,
 * comments, buying and sharing.
 */
public class ProductJoinSummaryActivity extends BaseActivity implements View.OnClickListener {
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_join_summary);
		// pid must be set before onRequest, since getURL builds the query from it. A missing extra
		// puts the text "null" into the URL.
		pid = getIntent().getStringExtra("pid");
		for (int id : new int[] { R.id.product_join_summary_backroom, R.id.product_join_summary_more_comment,
				R.id.product_join_summary_toubao, R.id.product_join_summary_share }) {
			findViewById(id).setOnClickListener(this);
		}
		onRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_join_summary_backroom:
			finish();
			break;
		case R.id.product_join_summary_more_comment:
			// The comment and insure screens both receive pid, under different extra names.
			startActivity(new Intent(this, ProductCommentActivity.class).putExtra("pid", pid).putExtra("type", 3));
			break;
		case R.id.product_join_summary_toubao:
			startActivity(new Intent(this, ProductInsureActivity.class).putExtra("embed", 1).putExtra("productid", pid));
			break;
		case R.id.product_join_summary_share:
			Independentshareconstant.umshare(this, R.id.product_join_summary_main);
			break;
		}
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/product/summaryByJoin?id=" + pid;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		return client.get(this, url, headers, null, callback);
	}

	@Override
	public void onRequestSuccess(String content) {
		ResponseDto<JoinSummaryDto> dto = new Gson().fromJson(content, new TypeToken<ResponseDto<JoinSummaryDto>>() {}.getType());
		JoinSummaryDto d = dto.response;
		if (d == null) {
			Toast.makeText(this, dto.info, Toast.LENGTH_SHORT).show();
			return;
		}
		loadImageForjoinProduct(d.icon, (ImageView) findViewById(R.id.product_join_summary_logo));
		text(R.id.product_join_summary_title, d.title);
		text(R.id.product_join_summary_price, d.price + "元");
		text(R.id.product_join_summary_insamount, d.insAmount);
		text(R.id.product_join_summary_count, d.count + "人");
		text(R.id.product_join_summary_expectcount, d.expectCount + "人");
		// deadline is parsed as epoch milliseconds, and a non-numeric value throws
		// NumberFormatException here.
		long left = Long.parseLong(d.deadline) - System.currentTimeMillis();
		// Division truncates, so 2.5 days left shows 2 days. A deadline already passed makes left
		// negative and shows the ended text instead.
		long days = left / 1000 / 60 / 60 / 24;
		text(R.id.product_join_summary_timeleft, left >= 0 ? days + "天" : "已结束");
		text(R.id.product_join_summary_desc, d.desc);
		// The share fields are overwritten on every successful load with this product's values.
		PreferencesUtils.putString(this, "sTitle", d.title);
		PreferencesUtils.putString(this, "sharing", d.sharing);
		PreferencesUtils.putString(this, "shareurl", d.shareurl);
		PreferencesUtils.putString(this, "sharelogo", d.sharelogo);
	}

	@Override
	public void onRequestFailure() {
		Toast.makeText(this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the text of the view with the given id, which must be a TextView or the cast fails.
	 */
	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
