/*
 * Turns native results into the JSON text the page receives, either {"isSuccess":true,"data":...}
 * or {"isSuccess":false,"msg":...}, and passes it to the bridge callback; if that callback is
 * null, the reply is dropped.
 */
package com.pelbevia.teleprompter.treasure.html5;

import android.text.TextUtils;

import com.pelbevia.teleprompter.treasure.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 *
 * h5 调用原生JS命名的回调
 */

public class JsCommandResultCallBack {

    private CallBackFunction callBackFunction;

    public JsCommandResultCallBack(CallBackFunction callBackFunction){
        this.callBackFunction=callBackFunction;
    }


    /**
     * @param data 返回 {"isSuccess":true,"data":""}
     * @Description: 回调——h5操作成功
     */
    public void success(String data) {
        // Defaults to JSON detection, so brace-containing data is embedded raw.
        success(false,data);
    }

    /**
     * @param data 返回 {"isSuccess":true,"data":""}
     * @Description: 回调——h5操作成功
     */
    public void success(boolean ignoreJson, String data) {
        if (!TextUtils.isEmpty(data)) {
            // Any text that contains both braces is treated as JSON, so success("ok") gives
            // "data":"ok", while "{...}" is inserted unquoted; ignoreJson true forces quoting.
            if(!ignoreJson && data.contains("{") && data.contains("}")){
                if(callBackFunction!=null)  callBackFunction.onCallBack("{\"isSuccess\":true,\"data\":" + data + "}");
            }else {
                if(callBackFunction!=null)  callBackFunction.onCallBack("{\"isSuccess\":true,\"data\":" + JSONObject.quote(data) + "}");
            }


        } else {
            // Empty or null data gives a reply with no data key.
            if(callBackFunction!=null)  callBackFunction.onCallBack("{\"isSuccess\":true}");
        }
    }

    /**
     * @param msg {"isSuccess":false,"msg":"失败原因"}
     * @Description: 回调——h5操作失败
     */
    public void error(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // "'s" is removed before single apostrophes, so "user's name" becomes "user name"; the
            // reverse order would give "users name".
            msg = msg.replaceAll("'s", "");
            msg = msg.replaceAll("'", "");
            if(callBackFunction!=null)  callBackFunction.onCallBack("{\"isSuccess\":false,\"msg\":" + JSONObject.quote(msg) + "}");
        } else {
            if(callBackFunction!=null)  callBackFunction.onCallBack("{\"isSuccess\":false}");
        }
    }


}
