/*
 * Shows one order fetched by the "orderid" extra and offers one action button: pay an unpaid order
 * or buy the same product again. onCreate starts the GET, and onRequestSuccess fills the labels,
 * keeps the order and only then makes the button visible. onClick reads the kept order to choose
 * the extras for ProductInsureActivity.
 */
package com.pribevan.bxfind.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.modle.OrderBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 订单详情：未支付的订单去支付，其余的再次购买
 */
public class OrderSummaryActivity extends BaseActivity implements View.OnClickListener {
	private TextView name, orderno, price, state, time, insured, timerange, amount;
	private Button action;
	/**
	 * Set only by a successful reply; onClick reads its stateCode, orderNo and product id.
	 */
	private OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_summary);
		findViewById(R.id.order_summary_backroom).setOnClickListener(this);
		name = (TextView) findViewById(R.id.order_summary_name);
		orderno = (TextView) findViewById(R.id.order_summary_orderno);
		price = (TextView) findViewById(R.id.order_summary_price);
		state = (TextView) findViewById(R.id.order_summary_state);
		time = (TextView) findViewById(R.id.order_summary_time);
		insured = (TextView) findViewById(R.id.order_summary_insured);
		timerange = (TextView) findViewById(R.id.order_summary_timerange);
		amount = (TextView) findViewById(R.id.order_summary_amount);
		action = (Button) findViewById(R.id.order_summary_action);
		action.setOnClickListener(this);
		onRequest();
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/order/get?id=" + getIntent().getStringExtra("orderid");
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		return client.get(this, url, headers, null, callback);
	}

	@Override
	public void onRequestSuccess(String data) {
		ResponseDto<OrderBean> orderdto = new Gson().fromJson(data, new TypeToken<ResponseDto<OrderBean>>(){}.getType());
		// A null result from Gson (for example, for empty data) and a reply without a response
		// both stop here, before the button is made visible.
		if (orderdto == null || orderdto.response == null) {
			Toast.makeText(this, orderdto == null ? "数据异常，请联系客服" : orderdto.info, Toast.LENGTH_SHORT).show();
			return;
		}
		order = orderdto.response;
		name.setText(order.rrbxProductName);
		orderno.setText(order.orderNo);
		price.setText(order.payMoney);
		state.setText(order.bizStatus);
		// createTime is read as epoch milliseconds and formatted in the device's default time zone
		// and locale.
		time.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Long.valueOf(order.createTime)));
		insured.setText(order.insuredUserName);
		timerange.setText(order.timeRange);
		amount.setText(order.insAmount);
		// stateCode "00" marks an unpaid order, so the button reads pay now; any other code reads
		// buy again.
		action.setText(order.stateCode.equals("00") ? "立即支付" : "再次购买");
		// The button becomes visible only after an order is stored, so a click on it finds order
		// set.
		action.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestFailure() {
		Toast.makeText(this, "数据异常，请联系客服", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_summary_backroom:
			finish();
			break;
		case R.id.order_summary_action:
			Intent intent = new Intent(this, ProductInsureActivity.class);
			// An unpaid order passes its orderNo with embed 18. Otherwise the product id goes with
			// embed 1, the same extras ProductSummaryActivity sends for buying.
			if (order.stateCode.equals("00")) {// 去支付
				intent.putExtra("orderNo", order.orderNo);
				intent.putExtra("embed", 18);
			} else {// 再次购买
				intent.putExtra("productid", order.rrbxProductId);
				intent.putExtra("embed", 1);
			}
			startActivity(intent);
			break;
		}
	}
}
