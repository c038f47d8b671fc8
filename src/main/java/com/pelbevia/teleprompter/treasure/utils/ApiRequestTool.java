/*
 * Sends GET, JSON POST and multipart upload requests through OkHttpUtils and turns each reply into
 * listener callbacks. Every public overload ends in one of three workers: the map-based getJson,
 * the map-based postJson taking isUseBase2, or postUpload. Each worker adds parameters, builds the
 * full URL from a relative path, may attach the stored login token, and hands a new
 * myStringCallback to the request. That callback shows and hides a loading dialog for its own
 * request, parses the body as ResBaseBean, and then either calls the listener or shows a re-login
 * or share dialog, depending on the code.
 */
package com.pelbevia.teleprompter.treasure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.SplashActivity;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResUserBean;
import com.pelbevia.teleprompter.treasure.library.BaseActivity;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

public class ApiRequestTool {
    //注意这里要填写volatile关键词
    private static volatile ApiRequestTool singleton;

    /**
     * requestCallOk gets the parsed bean, the "data" object (or the whole body, or null, as traced
     * in onResponse) and the raw text. In requestCallFail, isError is true only for transport
     * errors from onError and false for empty, unparseable or failing replies.
     */
    public interface onRequestListener {
        void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson);
        void requestCallFail(boolean isError, String errorMsg);
    }

    /**
     * Sent as pageSize by every paged postJson overload, and nothing in this class changes it.
     */
    private int oncePageNum = 10;

    private ApiRequestTool() { }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. The volatile field
     * keeps other threads from seeing a half-built instance.
     */
    public static ApiRequestTool getInstance() {
        if (null == singleton) {
            synchronized (ApiRequestTool.class) {
                if (null == singleton) {
                    singleton = new ApiRequestTool();
                }
            }
        }

        return singleton;
    }

    public void getJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent, final onRequestListener onRequestListener) {
        getJson(context, isLoading, apiUrl, onceParamName, onceParamContent, false, onRequestListener);
    }

    /**
     * Wraps the single pair in a new map, so the default parameters added later go into this
     * private map and not into a caller's.
     */
    public void getJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent,final boolean isUseBase2, final onRequestListener onRequestListener) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(onceParamName, onceParamContent);

        getJson(context, isLoading, apiUrl, paramMap, isUseBase2, onRequestListener);
    }

    public void getJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final onRequestListener onRequestListener) {
        getJson(context, isLoading, apiUrl, paramMap, false, onRequestListener);
    }

    /**
     * Writes registerChannel and sysType into the given map, so a caller's map is changed and any
     * values it had under those keys are overwritten. No Authorization header is ever sent on a
     * GET.
     */
    public void getJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final boolean isUseBase2, final onRequestListener onRequestListener) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        //添加默认参数
        paramMap.put("registerChannel", "1");
        paramMap.put("sysType", "Android");

        final String curApiUrl = apiUrl.contains("http://") ? apiUrl : "http://api.prompter.example" + (apiUrl.contains("/api/v1") ? "" : (isUseBase2 ? "/api/v1/floderOption" : "/api/v1/user")) + apiUrl;
        GetBuilder okHttpRequestBuilder = OkHttpUtils.get().url(curApiUrl);

        StringBuffer paramStr = new StringBuffer();
        for (String key : paramMap.keySet()) {
            // This string is only for the log line; the values are not escaped here.
            paramStr.append("\"" + key + "\"").append(":").append("\"" + paramMap.get(key) + "\",");
            // Each pair goes into the query string of the GET.
            okHttpRequestBuilder.addParams(key, paramMap.get(key));
        }
        // Drops the trailing comma; the two defaults guarantee at least one entry, so the buffer
        // is never empty here.
        paramStr.deleteCharAt(paramStr.length() - 1);
        System.out.println("========当前请求Get==========>Url:" + curApiUrl + ";参数:" + (TextUtils.isEmpty(paramStr.toString()) ? "暂无" : paramStr.toString()));


        okHttpRequestBuilder
                .build()
                .execute(new myStringCallback(context, isLoading, apiUrl, onRequestListener));
    }

    public void postJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent, int curPageNum, final onRequestListener onRequestListener) {
        postJson(context, isLoading, apiUrl, onceParamName, onceParamContent, curPageNum, false, onRequestListener);
    }

    /**
     * Builds a fresh map with the single pair plus paging. For example, curPageNum 3 sends pageNo
     * "3" and pageSize "10".
     */
    public void postJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent, int curPageNum, final boolean isUseBase2, final onRequestListener onRequestListener) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(onceParamName, onceParamContent);
        paramMap.put("pageNo", String.valueOf(curPageNum));
        paramMap.put("pageSize", String.valueOf(oncePageNum));

        postJson(context, isLoading, apiUrl, paramMap, isUseBase2, onRequestListener);
    }

    public void postJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent, final onRequestListener onRequestListener) {
        postJson(context, isLoading, apiUrl, onceParamName, onceParamContent, false, onRequestListener);
    }

    public void postJson(Context context, final boolean isLoading, final String apiUrl, final String onceParamName, final String onceParamContent, final boolean isUseBase2, final onRequestListener onRequestListener) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(onceParamName, onceParamContent);

        postJson(context, isLoading, apiUrl, paramMap, isUseBase2, onRequestListener);
    }

    public void postJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final int curPageNum, final onRequestListener onRequestListener) {
        postJson(context, isLoading, apiUrl, paramMap, curPageNum, false, onRequestListener);
    }

    /**
     * Puts pageNo and pageSize into the caller's map, replacing any values already under those
     * keys, before the non-paged worker adds its defaults.
     */
    public void postJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final int curPageNum, final boolean isUseBase2, final onRequestListener onRequestListener) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        //添加默认参数
        paramMap.put("pageNo", String.valueOf(curPageNum));
        paramMap.put("pageSize", String.valueOf(oncePageNum));

        postJson(context, isLoading, apiUrl, paramMap, isUseBase2, onRequestListener);
    }

    public void postJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final onRequestListener onRequestListener) {
        postJson(context, isLoading, apiUrl, paramMap, false, onRequestListener);
    }

    /**
     * Map key meaning "send my value as the whole request body" instead of building a JSON object
     * from the map.
     */
    public static final String NotMapParamFlag = "NotMapParamFlag";
    /**
     * Sends the map as a JSON string body. The Authorization header is added only when a token is
     * stored and the path lacks "/api/v1".
     */
    public void postJson(Context context, final boolean isLoading, final String apiUrl, Map<String, String> paramMap, final boolean isUseBase2, final onRequestListener onRequestListener) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        StringBuffer paramStr = new StringBuffer();

        // The raw-body path is taken only when the flag is the map's sole key; then no defaults
        // are added. If other keys sit beside it, the flag is quoted like any ordinary field.
        if (1 == paramMap.size() && paramMap.containsKey(NotMapParamFlag)) {
            paramStr.append(paramMap.get(NotMapParamFlag));
        } else {
            //添加默认参数
            paramMap.put("registerChannel", "1");
            paramMap.put("sysType", "Android");

            // For example, {name=a} is sent as one JSON object holding name, registerChannel and
            // sysType. Key order follows the HashMap's iteration and is not fixed.
            paramStr.append("{");
            for (String key : paramMap.keySet()) {
                // Quoted and escaped, so quotes, backslashes and line breaks in a value stay in it.
                paramStr.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(String.valueOf(paramMap.get(key)))).append(",");
            }

            // Removes the last comma; the two defaults put just above mean there is always one to
            // remove.
            paramStr.deleteCharAt(paramStr.length() - 1);
            paramStr.append("}");
        }

        final String curApiUrl = apiUrl.contains("http://") ? apiUrl : "http://api.prompter.example" + (apiUrl.contains("/api/v1") ? "" : (isUseBase2 ? "/api/v1/floderOption" : "/api/v1/user")) + apiUrl;
        System.out.println("========当前请求Post==========>Url:" + curApiUrl + ";参数:" + (TextUtils.isEmpty(paramStr.toString()) ? "暂无" : paramStr.toString()));

        PostStringBuilder postStringBuilder = OkHttpUtils
                .postString()
                .url(curApiUrl)
                .content(paramStr.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"));

        // Reads the saved login JSON stored under "saveUserInfo". With a null context there is no
        // lookup, so no token is sent.
        ResUserBean.Data data = context != null ? JsonUtil.fromJson(SharedUtil.getString(context, "saveUserInfo"), ResUserBean.Data.class) : null;
        // The header value is tokenHead followed directly by token, with no separator added here.
        // Both parts must be non-empty.
        if (data != null && !TextUtils.isEmpty(data.getTokenHead()) && !TextUtils.isEmpty(data.getToken()) && !apiUrl.contains("/api/v1")) {
            postStringBuilder.addHeader("Authorization", data.getTokenHead() + data.getToken());
            System.out.println("=========当前请求Post==显示Token===========>Url:" + curApiUrl);
        }

        postStringBuilder
                .build()
                .execute(new myStringCallback(context, isLoading, apiUrl, onRequestListener));
    }

    /**
     * Sends files and form fields as one multipart POST. Unlike postJson, it adds no default
     * parameters and attaches the token whatever the path holds. filePathList is iterated, so it
     * must not be null.
     */
    public void postUpload(Context context, final boolean isLoading, final String apiUrl, String filesKey, List<String> filePathList, Map<String, String> paramMap, final boolean isUseBase2, final onRequestListener onRequestListener) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        StringBuffer paramStr = new StringBuffer();
        Map<String, File> fileMap = new HashMap<>();
        // Each file is keyed by the text after the last "/" in its path. Two paths with the same
        // file name therefore collapse to one entry, and the later path wins.
        for (String filePath : filePathList) {
            File file = new File(filePath);
            fileMap.put(filePath.substring(filePath.lastIndexOf("/") + 1), file);
        }

        final String curApiUrl = apiUrl.contains("http://") ? apiUrl : "http://api.prompter.example" + (apiUrl.contains("/api/v1") ? "" : (isUseBase2 ? "/api/v1/floderOption" : "/api/v1/user")) + apiUrl;
        // All files go out under the single form field name filesKey.
        PostFormBuilder okHttpRequestBuilder = OkHttpUtils.post().url(curApiUrl).files(filesKey, fileMap);

        paramStr.append("{");
        for (String key : paramMap.keySet()) {
            paramStr.append("\"" + key + "\"").append(":").append("\"" + paramMap.get(key) + "\",");
            // The map's pairs travel as ordinary form fields next to the files; the braces string
            // built around them is only logged.
            okHttpRequestBuilder.addParams(key, paramMap.get(key));
        }
        paramStr.deleteCharAt(paramStr.length() - 1);
        paramStr.append("}");

        System.out.println("========当前请求Post==========>Url:" + curApiUrl + ";参数:" + (TextUtils.isEmpty(paramStr.toString()) ? "暂无" : paramStr.toString()) + ";文件数:" + filePathList.size());


        ResUserBean.Data data = context != null ? JsonUtil.fromJson(SharedUtil.getString(context, "saveUserInfo"), ResUserBean.Data.class) : null;
        if (data != null && !TextUtils.isEmpty(data.getTokenHead()) && !TextUtils.isEmpty(data.getToken())) {
            okHttpRequestBuilder.addHeader("Authorization", data.getTokenHead() + data.getToken());
        }

        // The request carries id 100 and is tagged with the context.
        okHttpRequestBuilder
                .id(100)
                .tag(context)
                .build()
                .execute(new myStringCallback(context, isLoading, apiUrl, onRequestListener));
    }

    /**
     * One instance per request, holding that request's context, flag, path and listener. A
     * non-null context is cast to BaseActivity for toasts, and to BaseLocalActivity for the share
     * action, so it must be one of those.
     */
    public class myStringCallback extends StringCallback {
        // Each request keeps its own loading dialog, so a later request cannot take its place.
        private QMUITipDialog loadingDialog;
        private Context context;
        private String apiUrl;
        private boolean isLoading;
        private onRequestListener onRequestListener;

        public myStringCallback(Context context, boolean isLoading, String apiUrl, onRequestListener onRequestListener) {
            this.context = context;
            this.isLoading = isLoading;
            this.apiUrl = apiUrl;
            this.onRequestListener = onRequestListener;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

            // The dialog is built only when a loading indicator was asked for and a context
            // exists; any exception from show() is swallowed, so the request still runs.
            if (isLoading && context != null) {
                loadingDialog = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载")
                        .create();
                try {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);

            // With a null context no dialog was created, so loadingDialog stays null and nothing
            // is dismissed.
            if (isLoading) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * Covers transport failures: it shows a toast when there is a context, then reports
         * isError true with the localized text, or with the exception's message when there is no
         * context.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            System.out.println("=========请求失败==========>(" + apiUrl + ")" + e.getMessage());
            if (context != null) {
                ((BaseActivity) context).showShortMsgInfo(context.getString(R.string.request_exception_info));
            }

            if (onRequestListener != null) {
                onRequestListener.requestCallFail(true, context != null ? context.getString(R.string.request_exception_info) : e.getMessage());
            }
        }

        @Override
        public void onResponse(String responseJson, int id) {
            // Order of handling: an empty body, then a body that does not become a ResBaseBean,
            // then a switch on its code. Only code 200 reaches requestCallOk.
            System.out.println("=========请求成功==========>(" + apiUrl + ")" + responseJson);
            // An empty body is reported like a connection failure, with isError false.
            if (!TextUtils.isEmpty(responseJson)) {
                ResBaseBean resBaseBean = JsonUtil.fromJson(responseJson, ResBaseBean.class);
                if (resBaseBean != null) {
                    switch (resBaseBean.getCode()) {
                        case 200:
                            // Trace: the whole body is parsed. If it has "data" and that value is
                            // an object, it replaces the body. If "data" is not an object,
                            // getJSONObject throws and the whole body is kept. If the body is not
                            // a JSON object at all, jsonObject stays null.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseJson);
                                if (jsonObject != null && jsonObject.has("data")) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                }
                            } catch (Exception e) {

                            }

                            if (onRequestListener != null) {
                                onRequestListener.requestCallOk(resBaseBean, jsonObject, responseJson);
                            }
                            break;
                        // Session codes: tapping re-login clears the saved user info and restarts
                        // at SplashActivity, clearing the activities above it. The listener is not
                        // called in this branch, and without a context nothing happens at all.
                        case 401:
                        case 90040005:
                        case 90040028:
                            if (context != null) {
                                new QMUIDialog.MessageDialogBuilder(context)
                                        .setTitle(context.getString(R.string.info))
                                        .setMessage(context.getString(R.string.token_expires_hint))
                                        .addAction(context.getString(R.string.re_login), new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();

                                                //这里参考SplashActivity重新遍一下token
                                                SharedUtil.remove(context, "saveUserInfo");
                                                StephenToolUtils.startActivityAndClearTopFinish(context, SplashActivity.class, null);
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                            }
                            break;
                        // Shows a dialog whose action opens the share sheet; the listener is not
                        // called in this branch either.
                        case 90040032:
                            if (context != null) {
                                new QMUIDialog.MessageDialogBuilder(context)
                                        .setTitle(context.getString(R.string.info))
                                        .setMessage(context.getString(R.string.share_count_zero_hint))
                                        .addAction(context.getString(R.string.share_now), new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();

                                                StephenUtil.showShareBottomSheetGrid((BaseLocalActivity) context, true);
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                            }
                            break;
                        // The toast prefers the server's message, but the listener always gets the
                        // generic request_fail_info text. Without a context it gets the fixed
                        // fallback literal instead.
                        default:
                            if (context != null) {
                                ((BaseActivity) context).showShortMsgInfo(!TextUtils.isEmpty(resBaseBean.getMessage()) ? resBaseBean.getMessage() : context.getString(R.string.request_fail_info));
                            }

                            if (onRequestListener != null) {
                                onRequestListener.requestCallFail(false, context != null ? context.getString(R.string.request_fail_info) : "请求异常啦");
                            }
                            break;
                    }
                } else {
                    if (context != null) {
                        ((BaseActivity) context).showShortMsgInfo(context.getString(R.string.net_work_connect_fail));
                    }

                    if (onRequestListener != null) {
                        onRequestListener.requestCallFail(false, context != null ? context.getString(R.string.net_work_connect_fail) : "请求异常啦");
                    }
                }
            } else {
                if (context != null) {
                    ((BaseActivity) context).showShortMsgInfo(context.getString(R.string.net_work_connect_fail));
                }

                if (onRequestListener != null) {
                    onRequestListener.requestCallFail(false, context != null ? context.getString(R.string.net_work_connect_fail) : "请求异常啦");
                }
            }
        }
    }
}
