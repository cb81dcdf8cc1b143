/*
 * Shows a short toast from a string resource or literal text; call it from a thread with a Looper,
 * normally the main one.
 */
package com.pribevan.bxfind.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showtexttoast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showrawtexttoast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
