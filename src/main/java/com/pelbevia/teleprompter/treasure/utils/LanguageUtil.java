/*
 * Switches the UI language in two ways: attachBaseContext returns a new Context whose resources
 * use the language, while changeAppLanguage rewrites the configuration of the given context's
 * existing Resources.
 */
package com.pelbevia.teleprompter.treasure.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App 内语言切换
 */
public class LanguageUtil {

    /** 返回使用 language 的 context; language 为空时原样返回 */
    public static Context attachBaseContext(Context context, String language) {
        if (TextUtils.isEmpty(language)) return context;
        // The configuration is copied, so the incoming context keeps its locale and only the
        // returned context sees the change.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    /** 7.0 以下直接修改应用资源的语言 */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) return;
        Resources resources = context.getResources();
        // This configuration object is changed in place, so the Resources object itself takes the
        // new locale for everyone holding it.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
