package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for ShareSDK: one Platform per name. */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) platforms.put(name, platform = new Platform(name));
        return platform;
    }

    /** Real ShareSDK opens its authorization screen from this activity; the stand-in needs none. */
    public static void setActivity(Activity curActivity) {
    }
}
