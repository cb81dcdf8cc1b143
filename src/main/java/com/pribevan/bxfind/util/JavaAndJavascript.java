/*
 * Bridges JavaScript in a WebView to the hosting ProductInsureActivity. Both callHome overloads
 * are exposed to page scripts, log the call and post their work to the activity's UI thread. The
 * two-argument form only logs its arguments; the no-argument form opens MainActivity.
 */
package com.pribevan.bxfind.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.home.ProductInsureActivity;

public class JavaAndJavascript {
    /**
     * Must be a ProductInsureActivity, since both methods cast it before posting; any other
     * context fails with ClassCastException.
     */
    Context context;

    public JavaAndJavascript(Context context){
        this.context=context;
    }


    @JavascriptInterface
    public void callHome(final String targetweb,final String buytype) {
        Log.i("customlist","进来了");
        ((ProductInsureActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("customlist",targetweb+"%%"+buytype);
            }
        });
    }


    @JavascriptInterface
    public void callHome() {
        Log.i("customlist","进来了");
        ((ProductInsureActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("customlist","又进来了");
                context.startActivity(new Intent(context, MainActivity.class));
            }
        });
    }
}
