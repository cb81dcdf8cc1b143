// Stand-in for the Umeng social share SDK's settings (not served by any registry): keeps the SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }
}
