/*
 * Formats a millisecond timestamp with the caller's pattern, in the default locale and time zone,
 * using a new formatter on each call.
 */
package com.pelbevia.teleprompter.treasure.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** 毫秒时间按 pattern 转成显示时间 */
    public static String millisToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
