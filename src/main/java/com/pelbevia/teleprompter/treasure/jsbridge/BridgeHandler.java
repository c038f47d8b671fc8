/*
 * Handler contract: takes string data and replies through a CallBackFunction, and also accepts
 * activity results and Message objects.
 */
package com.pelbevia.teleprompter.treasure.jsbridge;

import android.content.Intent;
import android.os.Message;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

    // 处理onActivityResult回调
    void callOnActivityResult(int requestCode, int resultCode, Intent data);

    void disposeMainHandlerCallMethod(Message message);
}
