/*
 * Static helpers that read and write string and int values in one private SharedPreferences file
 * named StephenShared. Writes use apply, so they are saved in the background and the calls return
 * at once.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharedUtil {
    private static final String FileName = "StephenShared";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
    }

    /** 没有保存过时返回 "" */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been saved.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
