/*
 * Receives WeChat's payment callback. The SDK's handleIntent decodes the Intent that started or
 * reached this activity and calls onResp. onResp posts a PayEvent on the default EventBus only for
 * pay responses, then finishes.
 */
package com.pribevan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pribevan.AppConstant;
import com.pribevan.event.PayEvent;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat's answer to a payment: posts PayEvent (success when errCode is 0) for SurePayActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the newest callback rather than the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEvent payEvent = new PayEvent();
            payEvent.success = resp.errCode == 0;
            EventBus.getDefault().post(payEvent);
        }
        // Finishes after every response, pay or not, so this activity never stays open.
        finish();
    }
}
