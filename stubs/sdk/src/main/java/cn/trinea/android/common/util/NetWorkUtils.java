// Stand-in for the app's modified trinea android-common copy (not served by any registry): the no-argument
// getNetworkType() is not upstream. It answers 0 without a connection, 1 on wifi, 2 on any other network.
package cn.trinea.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    public static int getNetworkType() {
        if (PreferencesUtils.app == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) PreferencesUtils.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
