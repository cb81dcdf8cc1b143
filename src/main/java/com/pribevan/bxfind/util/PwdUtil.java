/*
 * Reports whether a password contains any of the characters ~ ! @ # $ % ^ & * < > anywhere in it,
 * e.g. "ab#12" gives true and "ab12" gives false. A null argument makes the matcher throw
 * NullPointerException.
 */
package com.pribevan.bxfind.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码相关工具类
 */
public class PwdUtil {
    /**
     * 判断输入了敏感字符
     */
    public static boolean isIllegalPWD(String pwd){
        String seachValue = pwd;
        String regularExpression = "[~!@#$%^&*<>]";

        CharSequence inputChar = seachValue;
        //创建 Pattern 对象
        Pattern pattern = Pattern.compile(regularExpression);
        //创建 Matcher 对象
        Matcher matcher = pattern.matcher(inputChar);
        if(matcher.find()){
            return true;
        }
        return false;
    }
}
