// Stand-in for the Umeng social share SDK's CircleShareContent (not served by any registry).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class CircleShareContent extends BaseShareContent {

    public CircleShareContent(UMImage image) {
        setShareMedia(image);
    }
}
