// Stand-in for the Umeng push SDK's registrar (not served by any registry): with no push service the device
// never registers, so its registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
