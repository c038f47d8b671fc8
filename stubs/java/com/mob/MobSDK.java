package com.mob;

import android.content.Context;

/** Plain stand-in for MobSDK (the sign-in and sharing service is not rebuilt). */
public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
