/*
 * Two-way message bridge between native code and the page in an X5 WebView. Page calls arrive on
 * callNative from the JavaScript thread and are moved to the main thread. There they are looked up
 * by name in messageHandlers, and the answer goes back by running a page function with the page's
 * callback id. Native calls go out through callHandler, which keeps the callback under a generated
 * id in responseCallbacks until responseFromPage removes and runs it. init has to run first: it
 * enables JavaScript, exposes this object as NativeBridge and installs the chrome and page
 * clients.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 WebView 上的 JS 桥。
 * 页面调用原生: window.NativeBridge.callNative(handlerName, data, callbackId), 原生处理后执行
 * WebViewJavascriptBridge._handleResponse(callbackId, responseData)。
 * 原生调用页面: WebViewJavascriptBridge._callHandler(handlerName, data, callbackId), 页面用
 * window.NativeBridge.responseFromPage(callbackId, responseData) 应答。页面一侧见 assets/testJsBridge.html。
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    public static final String JsInterfaceName = "NativeBridge";

    /**
     * Native handlers by name, filled by registerHandler and read on the main thread.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Pending callbacks for native-to-page calls, keyed by callbackId. An entry is removed when
     * the page answers, so each callback runs at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Moves calls from the JavaScript thread onto the main thread, where the maps and the WebView
     * are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeWebChromeClient bridgeWebChromeClient;
    /**
     * Counter behind native callback ids; the first id handed out is native_cb_1.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public void init(Activity activity, boolean isTouchPrevent, OnWebViewListener onWebViewListener) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JsInterfaceName);
        bridgeWebChromeClient = new BridgeWebChromeClient(activity, this, onWebViewListener);
        setWebChromeClient(bridgeWebChromeClient);
        setWebViewClient(new BridgeWebViewClient(onWebViewListener));
        if (isTouchPrevent) {
            // 屏蔽长按(文字选择/上下文菜单)
            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and a second handler under the same name replaces the first.
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    /** 页面调用原生的入口(JS 线程), 在主线程交给注册的 handler, 应答回到页面的 callbackId */
    @JavascriptInterface
    public void callNative(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallBackFunction responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseData) {
                        // A null or empty callbackId means the page wants no answer, so nothing is
                        // sent back.
                        if (callbackId != null && callbackId.length() > 0)
                            execJs("WebViewJavascriptBridge._handleResponse", callbackId, responseData);
                    }
                };
                BridgeHandler handler = messageHandlers.get(handlerName);
                // Unknown names still get an answer, an error object with the message quoted by
                // JSONObject.quote; for the name foo the msg is "no handler: foo".
                if (handler != null) handler.handler(data, responseFunction);
                else responseFunction.onCallBack("{\"isSuccess\":false,\"msg\":" + JSONObject.quote("no handler: " + handlerName) + "}");
            }
        });
    }

    /** 页面对原生调用的应答(JS 线程) */
    @JavascriptInterface
    public void responseFromPage(final String callbackId, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses remove rather than get, so a repeated or unknown callbackId finds nothing
                // and is dropped.
                CallBackFunction function = responseCallbacks.remove(callbackId);
                if (function != null) function.onCallBack(data);
            }
        });
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // Without a callback the id stays empty, which tells the page not to reply.
        String callbackId = "";
        if (callBack != null) {
            // Pre-increment, so ids start at 1 and never repeat within this view.
            callbackId = "native_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
        }
        execJs("WebViewJavascriptBridge._callHandler", handlerName, data, callbackId);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    /** 发给页面的默认 handler */
    @Override
    public void send(String data, CallBackFunction responseCallback) {
        callHandler("", data, responseCallback);
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on to the chrome client; nothing happens before init has created
        // it.
        if (bridgeWebChromeClient != null) bridgeWebChromeClient.callOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a javascript: URL that calls function with each argument as a JSON-quoted string,
     * null turning into an empty string. For example, execJs("f", "a", null) loads
     * javascript:f("a",""). Quoting escapes quotes and backslashes, so each argument stays one
     * string literal.
     */
    private void execJs(String function, String... args) {
        StringBuilder js = new StringBuilder("javascript:").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        loadUrl(js.append(")").toString());
    }
}
