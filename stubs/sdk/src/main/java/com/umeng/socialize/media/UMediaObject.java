// Stand-in for the Umeng social share SDK's shareable media (not served by any registry).
package com.umeng.socialize.media;

public interface UMediaObject {
}
