// Stand-in for the Umeng social share SDK's Sina handler (not served by any registry).
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
    }

    public SinaSsoHandler(Context context) {
    }
}
