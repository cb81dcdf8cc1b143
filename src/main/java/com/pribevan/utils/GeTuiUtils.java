/*
 * Thin static wrappers over the Getui PushManager singleton. init uses the caller's context, while
 * alias binding, unbinding and tag setting always pass the AppContext instance.
 */
package com.pribevan.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.pribevan.AppContext;

/**
 * @ClassName: GeTuiUtils
 * @Description: TODO(个推工具类)
 */

public final class GeTuiUtils 
{
    public static void init(Context context)
    {
        PushManager.getInstance().initialize(context);
    }

    public static void bindAlias(String alias)
    {
        PushManager.getInstance().bindAlias(AppContext.getInstance() , alias);
    }

    public static void unBindAlias(String user_id)
    {
        PushManager.getInstance().unBindAlias(AppContext.getInstance() , user_id , true);
    }

    /**
     * 设置标签
     * @param tags
     */
    public static void setTag(Tag[] tags)
    {
        PushManager.getInstance().setTag(AppContext.getInstance() , tags);
    }
}
