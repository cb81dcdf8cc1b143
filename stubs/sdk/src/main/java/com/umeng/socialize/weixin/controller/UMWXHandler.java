// Stand-in for the Umeng social share SDK's WeChat handler (not served by any registry).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** true: this handler shares to the WeChat moments. */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
