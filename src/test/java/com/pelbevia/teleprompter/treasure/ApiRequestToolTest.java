/*
 * Robolectric tests that post through the ApiRequestTool singleton. They check what its listener
 * and toasts receive on each kind of failure, and that every loading dialog closes when requests
 * overlap. The post helper overrides only requestCallFail, so its wait ends only when a request
 * fails.
 */
package com.pelbevia.teleprompter.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.pelbevia.teleprompter.treasure.activity.LoginActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The error paths every request rests on: a server error, an unparsable answer, no connection. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestToolTest extends AppTestBase {

    private String failure;

    private void post(Activity activity, String url) {
        // failure is reset first so waitUntil cannot pass on the previous case's value; it then
        // holds isError and the message joined by a colon.
        failure = null;
        ApiRequestTool.getInstance().postJson(activity, false, url, "mobile", "13000000001", new ApiOnMyRequestListener() {
            @Override
            public void requestCallFail(boolean isError, String errorMsg) {
                failure = isError + ":" + errorMsg;
            }
        });
        waitUntil(() -> failure != null);
    }

    @Test
    public void failuresReachTheListenerWithTheirHints() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        post(activity, "/api/v1/client/loginToken");
        // For a server error, the server's message is toasted and the listener gets isError false
        // with the generic request_fail_info.
        assertEquals("Unknown user", toast());
        assertEquals("false:" + activity.getString(R.string.request_fail_info), failure);

        // An image URL returns a body that is not the expected JSON; this also reports isError
        // false, with the connection-failure text.
        post(activity, "http://api.prompter.example/share.png");
        assertEquals("false:" + activity.getString(R.string.net_work_connect_fail), failure);
        assertEquals(activity.getString(R.string.net_work_connect_fail), toast());

        // the proxy setting now points at a closed port
        System.setProperty("http.proxyPort", "1");
        // Without this, pooled connections would be reused and the new proxy port would never be
        // tried.
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        post(activity, "/api/v1/client/loginToken");
        // Only this transport exception reports isError true.
        assertEquals("true:" + activity.getString(R.string.request_exception_info), failure);
    }

    @Test
    public void overlappingRequestsEachCloseTheirLoadingDialog() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array lets the anonymous listeners increment a count from inside the
        // callback.
        int[] answers = {0};
        for (int i = 0; i < 2; i++) {
            ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/sendsms", "mobile", newMobile(), new ApiOnMyRequestListener() {
                @Override
                public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                    answers[0]++;
                }
            });
        }
        waitUntil(() -> answers[0] == 2);
        // Two dialogs were shown and both are closed, so each request dismisses its own loading
        // dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
