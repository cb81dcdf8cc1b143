// Stand-in for the Umeng social share SDK's image (not served by any registry): an image url or file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage implements UMediaObject {

    private final String url;
    private final File file;

    public UMImage(Context context, String url) {
        this.url = url;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.url = null;
        this.file = file;
    }
}
