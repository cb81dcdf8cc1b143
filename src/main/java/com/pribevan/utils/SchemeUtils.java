package com.pribevan.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: SchemeUtils
 * @Description: TODO(协议解析)
 */

public final class SchemeUtils 
{
    /**
     * Group 1 is the view name after view/, and group 2 is everything after an optional '?'. The ^
     * anchor means find only matches at the start.
     */
    private static final Pattern PATTERN_VIEW_TYPE = Pattern.compile("^renrenbaoxian:\\/\\/view\\/([a-zA-Z-_0-9]+)\\??(.*)");

    public static Scheme parse(String url)
    {
        if(url == null)
        {
            throw new NullPointerException("url is null");
        }
        Scheme s = null;
        Matcher m = PATTERN_VIEW_TYPE.matcher(url);
        if(m.find())
        {
            m.groupCount();

            String view = m.group(1);
            String paramsStr = m.group(2);
            s = new Scheme();
            s.view = view;
            s.paramsStr = paramsStr;
            s.params = params(paramsStr);
        }
        return s;
    }

    /**
     * Splits on '&' and then '=', so "id=5&from=push" gives {id=5, from=push}. Pieces without a
     * value, such as "flag" or "k=", are dropped. "a=b=c" keeps only b, a repeated key keeps its
     * last value, and nothing is URL-decoded.
     */
    public static Map<String, String> params(String paramsStr)
    {
        Map<String, String> params = new HashMap<>();
        if(!NullUtils.handleString(paramsStr).equals(""))
        {
        	Log.e("TAG","paramsStr="+paramsStr);
            String[] tmpData = paramsStr.split("&");

            for(String tmp : tmpData)
            {
                String[] param = tmp.split("=");
                if(param.length > 1)
                {
                    params.put(param[0], param[1]);
                }
            }
        }
        return params;
    }

    public static class Scheme 
    {
        public String view;
        public String paramsStr;
        public Map<String, String> params;

        @Override
        public String toString() {
            return "Scheme{" +
                    "view='" + view + '\'' +
                    ", paramsStr='" + paramsStr + '\'' +
                    ", params=" + params +
                    '}';
        }
    }
}
