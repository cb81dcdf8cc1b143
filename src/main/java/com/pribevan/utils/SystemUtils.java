/*
 * Small static helpers around an Activity's window and display metrics, plus the app version code
 * passed through from AppContext.
 */
package com.pribevan.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.pribevan.AppContext;

public class SystemUtils {

    /**
     * Dims (alpha below 1) or restores (1) the activity's window behind a popup.
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole window, so call again with 1 after the popup closes or the
        // window stays dimmed.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int getScreenHight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode() {
        return AppContext.getVersionCode();
    }
}
