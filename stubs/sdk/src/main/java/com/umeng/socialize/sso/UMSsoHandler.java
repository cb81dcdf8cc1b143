// Stand-in for the Umeng social share SDK's single-sign-on handler (not served by any registry): there is no
// platform app to sign in with, so adding a handler changes nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
