/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both hand the launching intent to the
 * API, which calls back onReq or onResp. A pay response, whatever its error code, opens
 * ProductInsureActivity with embed = 13, and every response finishes this screen.
 */
package com.pribevan.bxfind.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pribevan.bxfind.home.ProductInsureActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment: opens the pay page's callback (embed 13, pref back_wechaturl), where the
 * backend shows the order's state.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is made in onCreate and kept, because onNewIntent reuses it.
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			startActivity(new Intent(this, ProductInsureActivity.class).putExtra("embed", 13));
		}
		finish();
	}
}
