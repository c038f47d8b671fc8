package com.pelbevia.teleprompter.treasure.utils;

public class ValidateUtil {
    /** 手机号(不含区号): 1 开头的 11 位数字 */
    public static boolean isPhone(String mobile) {
        // The whole string must match and the second digit must be 3 to 9, so 12345678901 fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
