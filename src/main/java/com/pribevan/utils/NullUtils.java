package com.pribevan.utils;

/**
 * @ClassName: NullUtils
 * @Description: TODO(判为空)
 */

public class NullUtils {
    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String handleString(String str)
    {
        return str == null ? "" : str;
    }
}
