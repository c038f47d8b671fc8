/*
 * Parses JSON into an object of a given class with one shared Gson instance, turning empty input
 * and any parse failure into null.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Json 解析(Gson)
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /** 空文本或无法解析时返回 null */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
