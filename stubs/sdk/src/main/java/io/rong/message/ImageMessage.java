// Stand-in for the RongCloud IM library's image message (not served by any registry): there is no IM server
// to upload to, so the picture stays on this device and its remote uri is the local one.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return localUri;
    }

    public String getExtra() {
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(localUri);
    }
}
