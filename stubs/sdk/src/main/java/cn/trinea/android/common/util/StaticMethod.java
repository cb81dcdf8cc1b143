// Stand-in for the app's modified trinea android-common copy (not served by any registry): StaticMethod is
// not in upstream trinea. The user is an expert when the login stored an expert id under "保代".
package cn.trinea.android.common.util;

import android.text.TextUtils;

public class StaticMethod {

    public static boolean isExpert() {
        return PreferencesUtils.app != null && !TextUtils.isEmpty(PreferencesUtils.getString(PreferencesUtils.app, "保代"));
    }
}
