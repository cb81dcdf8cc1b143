// Stand-in for the Umeng social share SDK's SinaShareContent (not served by any registry).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
