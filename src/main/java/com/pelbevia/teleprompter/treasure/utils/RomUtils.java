/*
 * Compares Build.MANUFACTURER, ignoring case, with one fixed vendor name.
 */
package com.pelbevia.teleprompter.treasure.utils;

import android.os.Build;

public class RomUtils {
    /** 华为(EMUI)设备 */
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
