/*
 * Page-event listener for the bridge that decides where tapped links open and toggles an optional
 * no-data view. Links either load in the same WebView or go to the system as an ACTION_VIEW
 * intent. The title and page-start events are ignored.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelbevia.teleprompter.treasure.library.StephenCommonNoDataView;
import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载监听: 出错时显示无数据层, 加载完成时隐藏;
 * isOpenUrlOutside 为 false 时链接都在本 WebView 里打开, 为 true 时交给系统浏览器。
 */
public class OnMyWebViewListener implements OnWebViewListener {
    private final Activity activity;
    private final boolean isOpenUrlOutside;
    private final boolean isShowNoDataOnError;
    private final StephenCommonNoDataView noDataView;

    public OnMyWebViewListener(Activity activity, boolean isOpenUrlOutside, boolean isShowNoDataOnError, StephenCommonNoDataView noDataView) {
        this.activity = activity;
        this.isOpenUrlOutside = isOpenUrlOutside;
        this.isShowNoDataOnError = isShowNoDataOnError;
        this.noDataView = noDataView;
    }

    @Override
    public boolean onOverrideUrlLoading(WebView webview, String url) {
        // In outside mode the URL is handed off with ACTION_VIEW and the WebView itself loads
        // nothing.
        if (isOpenUrlOutside) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        else webview.loadUrl(url);
        // Returns true in both cases, so the WebView never loads the URL by itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Hides the placeholder after every finished page, including a reload after an error.
        if (noDataView != null) noDataView.setNoDataViewHide();
    }

    @Override
    public void onPageStarted(WebView webview, String url) {
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        if (isShowNoDataOnError && noDataView != null) noDataView.setNoDataViewShow();
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
    }
}
