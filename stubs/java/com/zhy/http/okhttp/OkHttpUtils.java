package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: request builders on
 * okhttp3 whose callbacks run on the main thread. Only the members this app calls.
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return new OkHttpUtils();
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
