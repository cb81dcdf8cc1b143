package com.pribevan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and the screen width, read once from the application's display metrics.
 */
public class DensityUtils {

    private static int widthPixels;

    public static void init(Context context) {
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dpValue * metrics.density + 0.5f);
    }

    public static int getWidthPixels() {
        return widthPixels;
    }
}
