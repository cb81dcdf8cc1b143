/*
 * Holds shared string constants: preference and profile keys, version-update labels, and the
 * placeholder IDs used by the messaging and sharing setup. It also holds a mutable map of HTTP
 * header values and a User-Agent suffix. AppContext.exit writes KEY_INDEX through PreferenceUtil.
 */
package com.pribevan;

import android.content.Context;

import com.pribevan.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量定义类
 */
public abstract class AppConstant {

    /**
     * 微信 APP ID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //消息服务id
    public static final String KEY_SERVICE_ID = "YOUR_KEFU_SERVICE_ID";

    public static final String CPLIBOARD_STRING = "";
    public static final String KEY_PHONE = "";

    //优先级
    public static final String KEY_INDEX = "_key_index";
    //定位
    public static final String KEY_LNG = "_longitude";
    public static final String KEY_LAT = "_latitude";
    //个人资料
    public static final String KEY_MY_INFO = "_key_my_info";

    public static final String KEY_NAME = "__key_name";
    public static final String KEY_AVATAR = "__key_avatar";

    public static final String KEY_USER_ID = "__key_user_id";
    public static final String KEY_TOKEN = "__key_token";
    public static final String KEY_RY_TOKEN = "__key_ry_token";
    public static final String KEY_UTYPE = "__key_utype";
    public static final String KEY_TOKEN_EXPIRES = "__key_token_expires";


    public static final String KEY_REFRESH_TIME = "_refresh_time";

    public static final String KEY_REAL_NAME = "real_name";
    public static final String KEY_ID_CARD = "id_card";

    //版本号
    public static final String VERSION_NAME = "版本号";
    //版本更新链接
    public static final String VERSION_LINK = "版本更新链接";
    //版本更新类型
    public static final String VERSION_UPDATE_TYPE = "版本更新类型";


    //头信息
    public static Map<String, String> HttpHeader = new HashMap<>();
    public static Context expert;


    static {
        // This static block runs the first time AppConstant is used. It calls
        // AppContext.getVersionName, which reads the instance stored in AppContext.onCreate. This
        // class therefore must not be touched before the Application has been created, or that
        // lookup throws.
        HttpHeader.put("rrbx-app", "RRBXA");//标识 app
        HttpHeader.put("rrbx-app-v", AppContext.getVersionName());//标识 app
        HttpHeader.put("rrbx-app-m", "");//标识 app
        HttpHeader.put("uuid", "");
    }


    //User-Agent
    public static String UserAgent = " RRBXA/" + SystemUtils.getVersionCode();

}
