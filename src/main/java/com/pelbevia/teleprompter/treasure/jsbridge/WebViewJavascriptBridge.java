/*
 * Sends string data, optionally with a CallBackFunction that receives a response.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);
    
    void send(String data, CallBackFunction responseCallback);
}
