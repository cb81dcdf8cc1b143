/*
 * Registers the app with the WeChat SDK each time a broadcast reaches this receiver, using the app
 * ID held in WXConstants.
 */
package com.pribevan.bxfind.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXConstants.APP_ID);
    }
}
