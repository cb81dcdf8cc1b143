/*
 * Holds the WeChat app ID, merchant number and API key as public string constants for other
 * classes to read.
 */
package com.pribevan.bxfind.wxapi;

public class WXConstants {

    /** 应用ID */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 商户号ID(微信支付分配的商户号) */
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

    /** API密钥，在商户平台设置 */
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
}
