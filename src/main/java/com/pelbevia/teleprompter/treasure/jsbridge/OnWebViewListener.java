/*
 * Callbacks for WebView page events: URL loading, page start and finish, load errors and received
 * titles.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import com.tencent.smtt.sdk.WebView;

public interface OnWebViewListener {

    boolean onOverrideUrlLoading(WebView webview, String url);

    void onPageFinished(WebView webview, String url);

    void onPageStarted(WebView webview, String url);

    void onReceivedError(WebView webview, int errorCode, String description, String failingUrl);

    /**
     * BridgeWebChromeClient calls this after its superclass has handled the title.
     */
    void onReceivedTitle(WebView webview, String title);
}
