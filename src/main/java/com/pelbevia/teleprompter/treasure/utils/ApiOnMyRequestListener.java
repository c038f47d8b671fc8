/*
 * Gives empty bodies for both request callbacks, so a subclass overrides only the one it needs and
 * the other does nothing.
 */
package com.pelbevia.teleprompter.treasure.utils;

import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;

import org.json.JSONObject;

public abstract class ApiOnMyRequestListener implements ApiRequestTool.onRequestListener {
    @Override
    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {

    }

    @Override
    public void requestCallFail(boolean isError, String errorMsg) {

    }
}
