// Stand-in for the Umeng update SDK (not served by any registry): the check always finds no update, so no
// update dialog is shown and its listener is never called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }
}
