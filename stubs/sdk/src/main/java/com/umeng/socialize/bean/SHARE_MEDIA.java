// Stand-in for the Umeng social share SDK's platforms (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QZONE, QQ }
