// Stand-in for the RongCloud IM kit's camera plugin (not served by any registry): takes a picture with the
// system camera and sends it like the picture plugin does.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends ImageInputProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }
}
