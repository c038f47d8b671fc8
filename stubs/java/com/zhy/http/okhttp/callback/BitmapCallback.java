package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/** Stand-in for okhttputils' BitmapCallback: the body decoded as a picture. */
public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // Undecodable bytes go to onError; okhttputils hands null on.
        if (bitmap == null) throw new IOException("not a picture");
        return bitmap;
    }
}
