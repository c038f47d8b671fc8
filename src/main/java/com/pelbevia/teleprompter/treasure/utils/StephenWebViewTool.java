/*
 * Wraps one BridgeWebView created for an activity and keeps the last BridgeHandler registered on
 * it. Callers init the view, register names that page scripts may call, then load a URL. Activity
 * results and main-thread Messages are passed on to the view and the handler, and native code
 * calls page handlers by name.
 */
package com.pelbevia.teleprompter.treasure.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelbevia.teleprompter.treasure.jsbridge.BridgeHandler;
import com.pelbevia.teleprompter.treasure.jsbridge.BridgeWebView;
import com.pelbevia.teleprompter.treasure.jsbridge.CallBackFunction;
import com.pelbevia.teleprompter.treasure.jsbridge.OnWebViewListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView操作交互的工具，用来分离WebView的桥协议的具体处理
 */

public class StephenWebViewTool {
    private Activity activity;
    private BridgeWebView bridgeWebView = null;
    /**
     * Holds whichever handler was passed last. onActivityResult and disposeMainHandlerCallMethod
     * use only this one, even when different handlers were registered under other names.
     */
    private BridgeHandler bridgeHandler = null;
    public StephenWebViewTool(Activity activity){
        this.activity = activity;
        bridgeWebView = new BridgeWebView(activity);
    }

    /**
     * 初始化JsWebView实例和调用方法
     * @param onWebViewListener
     */
    public void initJsBridgeWebView(boolean isTouchPrevent, OnWebViewListener onWebViewListener){
        if(bridgeWebView != null) {
            bridgeWebView.init(activity, isTouchPrevent, onWebViewListener);
        }
    }

    /**
     * 注册h5调用native的方法
     * @param bridgeHandler
     * @param h5CallNativeMethodName  h5调用native的项目中方法名
     */

    public void addHtmlCallNativeCommand(final BridgeHandler bridgeHandler, final String h5CallNativeMethodName){
        // The handler is stored even when the name is empty and nothing gets registered.
        this.bridgeHandler = bridgeHandler;
        if(bridgeWebView != null) {
                if(!TextUtils.isEmpty(h5CallNativeMethodName))
                    bridgeWebView.registerHandler(h5CallNativeMethodName, bridgeHandler);
        }
    }

    /**
     * 注册h5调用native的方法
     * @param bridgeHandler
     * @param h5CallNativeMethodNameAry  h5调用native的项目中方法名
     */
    public void addHtmlCallNativeCommandAry(final BridgeHandler bridgeHandler, final String... h5CallNativeMethodNameAry){
        this.bridgeHandler = bridgeHandler;
        if(bridgeWebView != null) {
            if (h5CallNativeMethodNameAry != null) {
                // Every non-empty name is mapped to the same handler; null or empty entries are
                // skipped.
                for (String h5CallMethodName : h5CallNativeMethodNameAry) {
                    if(!TextUtils.isEmpty(h5CallMethodName))
                        bridgeWebView.registerHandler(h5CallMethodName, bridgeHandler);
                }
            }
        }
    }

    /**
     * 执行js的方法
     * @param jsMethodName
     */
    public void execJsMethod(String jsMethodName){
        if(bridgeWebView != null) {
            // Calls a global page function with no arguments by loading a javascript: URL, e.g.
            // "play" becomes javascript:play().
            bridgeWebView.loadUrl("javascript:" + jsMethodName + "()");
        }
    }

    /**
     * 加载链接，告诉webView加载什么资源
     * @param loadUrl
     */
    public void loadUrl(String loadUrl){
        System.out.println("=============>加载链接:"+loadUrl);
        if(bridgeWebView != null) {
            bridgeWebView.loadUrl(loadUrl);
        }
    }

    /**
     * 选择文件回调处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The view receives the result first, then the stored handler; both get the same values.
        if(bridgeWebView != null) {
            bridgeWebView.callOnActivityResult(requestCode, resultCode, data);
        }
        if(bridgeHandler != null){
            bridgeHandler.callOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理主进程handler的内用调用的方法
     * @param msg
     */

    public void disposeMainHandlerCallMethod(Message msg){
        if(bridgeHandler != null) {
            bridgeHandler.disposeMainHandlerCallMethod(msg);
        }
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    public BridgeHandler getBridgeHandler() {
        return bridgeHandler;
    }

    /**
     * 根据注册的js调用方法来解析js调用的返回处理
     * @param handlerName 必须和js注册的调用名称一致
     * @param data  传递的参数
     * @param callBack  回调方法
     */
    public void nativeCallHtmlCommand(String handlerName, String data, CallBackFunction callBack){
        // Unlike the other methods, this does not check for a null view.
        getBridgeWebView().callHandler(handlerName, data,callBack);
    }
    public void setWebHtmlLoadMode(boolean isHardWare){
        if(bridgeWebView != null){
            // true selects hardware layer rendering and false selects software; no Paint is
            // passed.
            bridgeWebView.setLayerType((isHardWare ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE), null);
        }
    }

    public WebViewClient getWebViewClient(){
        return bridgeWebView != null?bridgeWebView.getWebViewClient():null;
    }
    public WebChromeClient getWebChromeClient(){
        return bridgeWebView != null?bridgeWebView.getWebChromeClient():null;
    }
}
