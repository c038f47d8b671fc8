/*
 * WebViewClient that forwards URL overrides, page start, page finish and load errors to an
 * optional OnWebViewListener, and checks for a null listener in every callback.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 把页面加载的各个阶段转给 OnWebViewListener
 */
public class BridgeWebViewClient extends WebViewClient {
    private final OnWebViewListener onWebViewListener;

    public BridgeWebViewClient(OnWebViewListener onWebViewListener) {
        this.onWebViewListener = onWebViewListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With a listener, its return value alone decides whether the load is taken over; without
        // one, the base client's default applies.
        if (onWebViewListener != null) return onWebViewListener.onOverrideUrlLoading(view, url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // super runs before the listener in each page callback.
        super.onPageStarted(view, url, favicon);
        if (onWebViewListener != null) onWebViewListener.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onWebViewListener != null) onWebViewListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (onWebViewListener != null) onWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
    }
}
