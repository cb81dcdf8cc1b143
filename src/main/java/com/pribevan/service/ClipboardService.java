package com.pribevan.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pribevan.AppConstant;
import com.pribevan.utils.PreferenceUtil;

/**
 * Runs while the main screen is alive and keeps the text on the clipboard (an invite key copied
 * from a share) under AppConstant.CPLIBOARD_STRING, where registration reads it to redeem the
 * invite. Reads the clipboard at start and again whenever it changes.
 */
public class ClipboardService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    private ClipboardManager clipboard;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
        onPrimaryClipChanged();
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null && text.toString().trim().length() > 0) {
                PreferenceUtil.getInstance().putString(AppConstant.CPLIBOARD_STRING, text.toString().trim());
            }
        }
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
