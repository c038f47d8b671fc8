/*
 * Checks for an app update by posting type=ANDROID to the URL given by the update library's
 * CheckEntity. A success hands the raw reply text to CheckWorker's onResponse, and a failure hands
 * an error to onError. useAsync returns true, and asyncCheck only starts the request; the result
 * arrives later through the listener.
 */
package com.pelbevia.teleprompter.treasure.utils;

import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

public class StephenCheckWorker extends CheckWorker {
    @Override
    protected boolean useAsync() {
        return true;
    }

    @Override
    protected void asyncCheck(CheckEntity entity) {
        // With a null context there is no loading dialog, no toast and no token header, and
        // failure messages are the exception text or the fixed fallback literal.
        ApiRequestTool.getInstance().postJson(null, false, entity.getUrl(), "type", "ANDROID", new ApiOnMyRequestListener() {
            @Override
            public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                super.requestCallOk(resBaseBean, dataJsonObj, responseJson);

                StephenCheckWorker.this.onResponse(responseJson);
            }

            @Override
            public void requestCallFail(boolean isError, String errorMsg) {
                super.requestCallFail(isError, errorMsg);

                StephenCheckWorker.this.onError(new Throwable(errorMsg));
            }
        });
    }
}
