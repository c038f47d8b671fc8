/*
 * A one-method callback that receives a string reply.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
