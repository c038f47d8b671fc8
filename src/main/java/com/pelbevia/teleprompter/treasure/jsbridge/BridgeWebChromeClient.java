/*
 * Handles page dialogs, titles, console output and file choosing for a Tencent X5 WebView. Alerts
 * show a QMUI message dialog with one confirm button, while confirm and prompt dialogs are
 * cancelled at once without showing anything. Titles go to an optional OnWebViewListener, and
 * console messages are printed to standard output. A file chooser request stores the page's
 * callback and opens a picture selector with request code 21. The host activity must then pass its
 * onActivityResult to callOnActivityResult, which answers the stored callback with the chosen
 * image's file URI or null.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.pelbevia.teleprompter.treasure.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;

public class BridgeWebChromeClient extends WebChromeClient {

    private Activity activity;
    private BridgeWebView webView;
    /**
     * The pending file-chooser callback, set by onShowFileChooser and answered by
     * callOnActivityResult; it is null when no request is waiting.
     */
    private ValueCallback<Uri[]> valueCallback;
    private OnWebViewListener onWebViewListener;
    private String systemCameraPicPath = "/sdcard/tempCameraPic.jpg";

    /**
     * onWebViewListener may be null, because onReceivedTitle checks for null before forwarding.
     */
    public BridgeWebChromeClient(Activity activity, BridgeWebView webView, OnWebViewListener onWebViewListener) {
        this.webView = webView;
        this.activity = activity;
        this.onWebViewListener = onWebViewListener;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {

        // The page waits on jsResult until the dialog's button confirms it, so the alert is not
        // released until the user presses confirm.
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(activity.getString(R.string.info))
                .setMessage(message)
                .addAction(activity.getString(R.string.confirm), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog qmuiDialog, int i) {
                        qmuiDialog.dismiss();
                        jsResult.confirm();
                    }
                })
                .create(R.style.QMUI_Dialog).show();

        // Returning true tells the WebView that this client handles the alert, so no default
        // dialog appears.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        // Cancelling at once makes the page's confirm call return false with no dialog shown.
        jsResult.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsResult) {
        // Cancelling makes the page's prompt call return null, as if the user dismissed it.
        jsResult.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (null != onWebViewListener) {
            onWebViewListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        System.out.println("==========onConsoleMessage==========>" + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // The callback is kept so that callOnActivityResult can answer it; a newer request
        // replaces one that is still waiting.
        this.valueCallback = filePathCallback;
        // Request code 21 must match the case in callOnActivityResult, where the selector's result
        // is recognised.
        PictureSelector.create(activity, 21).selectPicture();

        // Returning true means the chooser is handled here, so the WebView waits for valueCallback
        // to be answered.
        return true;
    }

    /**
     * Must be called from the activity's onActivityResult. If code 21 comes with an image_Path
     * extra naming a file path, the callback gets a one-element array with that file's URI. If
     * code 21 has no data or an empty path, or any other code arrives, the callback gets null,
     * which ends the choice with nothing selected.
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 21:
                if (data == null) {
                    if (null != valueCallback) {
                        valueCallback.onReceiveValue(null);
                    }
                } else {
                    // The picture selector returns the chosen image's path under this extra key.
                    String pathStr = data.getStringExtra("image_Path");
                    if (!TextUtils.isEmpty(pathStr)) {
                        if (null != valueCallback) {
                            valueCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(pathStr))});
                        }
                    } else {
                        if (null != valueCallback) {
                            valueCallback.onReceiveValue(null);
                        }
                    }
                }
                break;

            default:
                if (null != valueCallback) {
                    valueCallback.onReceiveValue(null);
                }
                break;
        }
        // A callback takes one answer; later results find none to call.
        valueCallback = null;
    }
}
