package com.pribevan.utils;

import java.util.regex.Pattern;

/**
 * Input checks of the forms: phone, password, e-mail, Chinese name and ID card number.
 */
public class Validator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,18}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,}(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /** 6 to 18 characters without blanks. */
    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /** Two or more Chinese characters, parts of minority names joined by "·". */
    public static boolean isChineseName(String str) {
        return str != null && CHINESE_NAME.matcher(str).matches();
    }

    /** 15 digits, or 17 digits and the check character of GB 11643. */
    public static boolean isIDCard(String str) {
        if (str == null || !ID_CARD.matcher(str).matches()) {
            return false;
        }
        if (str.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(str.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
