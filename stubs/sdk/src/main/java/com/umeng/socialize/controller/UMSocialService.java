// Stand-in for the Umeng social share SDK's service (not served by any registry): keeps the content to share;
// a share is accepted and reported as sent (code 200) to the listener on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 200, entity));
    }
}
