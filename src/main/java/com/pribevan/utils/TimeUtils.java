package com.pribevan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Formats an epoch time given as text. The server sends milliseconds; the screens' own refresh
     * times are seconds, so values below 10^11 are taken as seconds. Null or non-numeric text
     * gives "".
     */
    public static String longToData(String time, String pattern) {
        long value;
        try {
            value = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return "";
        }
        if (Math.abs(value) < 100000000000L) {
            value *= 1000;
        }
        return new SimpleDateFormat(pattern).format(new Date(value));
    }
}
