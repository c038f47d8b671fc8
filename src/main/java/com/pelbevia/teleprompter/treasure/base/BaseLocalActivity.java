/*
 * Base activity for local screens: it wraps the context with the saved language, forwards pause,
 * resume, activity results and main-handler messages to an optional web view helper, and rebuilds
 * the logged-in user from cached JSON. Subclasses set stephenWebViewTool when they host a web
 * view, and each forwarding step checks it for null. initLoginUserInfoBean fills loginUserData,
 * copies quota counters into MainApplication and decides whether a missing user triggers a dialog
 * that goes back.
 */
package com.pelbevia.teleprompter.treasure.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelbevia.teleprompter.treasure.MainApplication;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.SplashActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.bean.ResUserBean;
import com.pelbevia.teleprompter.treasure.library.BaseActivity;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.LanguageUtil;
import com.pelbevia.teleprompter.treasure.utils.StephenWebViewTool;

/**
 * Description :   Activity父类-本地化
 */
public class BaseLocalActivity extends BaseActivity {
    public static final String ParamBase = "ParamBase";
    public static final String ParamObj = "ParamObj";//页面扩展参数
    public static final String ParamObj1 = "ParamObj1";

    /**
     * Null until initLoginUserInfoBean runs, and still null afterwards when nothing is cached and
     * isNulInit is false.
     */
    public ResUserBean.Data.UserInfo loginUserData;

    protected StephenWebViewTool stephenWebViewTool;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's own context is not attached yet at this point, so the saved language is
        // read through the application context.
        String curLanguage=SharedUtil.getString(MainApplication.getContext(),"language");
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, curLanguage));
    }

    @Override
    public void setActivityContentView() {
        //设置Activity对应的layout
    }

    @Override
    public void initializeActivityFunction() {
        //Activity的数据和功能初始化
    }

    @Override
    public void getActivityContentData(Object... params) {
        //获取外界的传值
    }

    @Override
    public boolean needExitActivity() {
        // True only for SplashActivity or MainActivity instances; a null activity gives false.
        return (activity != null && (activity instanceof SplashActivity || activity instanceof MainActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stephenWebViewTool != null && stephenWebViewTool.getBridgeWebView() != null)
            stephenWebViewTool.getBridgeWebView().pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stephenWebViewTool != null && stephenWebViewTool.getBridgeWebView() != null)
            stephenWebViewTool.getBridgeWebView().resumeTimers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (stephenWebViewTool != null) stephenWebViewTool.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void disposeMainHandlerCallMethod(Message msg) {
        super.disposeMainHandlerCallMethod(msg);
        if (stephenWebViewTool != null) stephenWebViewTool.disposeMainHandlerCallMethod(msg);
    }


    /**
     * Defaults isNulInit to true, so a missing cache leaves an empty placeholder instead of null.
     */
    public void initLoginUserInfoBean(boolean isFailBack) {
        initLoginUserInfoBean(isFailBack, true);
    }

    public void initLoginUserInfoBean(boolean isFailBack, boolean isNulInit) {
        // Cleared first so that a failed parse never leaves an earlier user in place.
        loginUserData = null;
        //获取缓存数据已读取页面的各种参数
        String userInfoStr = SharedUtil.getString(activity, "saveUserInfo");
        ResUserBean.Data loginUserBean = JsonUtil.fromJson(userInfoStr, ResUserBean.Data.class);
        if (loginUserBean != null) {
            loginUserData = loginUserBean.getUserInfo();
            // The Data-level token and tokenHead are copied onto UserInfo only when non-empty, so
            // empty values never overwrite what UserInfo already holds.
            if(!TextUtils.isEmpty(loginUserBean.getToken())) loginUserData.setToken(loginUserBean.getToken());
            if(!TextUtils.isEmpty(loginUserBean.getTokenHead())) loginUserData.setTokenHead(loginUserBean.getTokenHead());

            MainApplication.getContext().setFreeTxtNum(loginUserData.getFloderNum());
            MainApplication.getContext().setMaxShareNum(loginUserData.getShareMax());
            MainApplication.getContext().setCurShareNum(loginUserData.getShareNum());
            // 0 is taken as first creation: 0 gives setFirstCreate(true), and any other value
            // gives false.
            MainApplication.getContext().setFirstCreate(loginUserData.isFirstCreate() == 0);
        }
        if (isFailBack) {
            if (loginUserData == null) {
                // UserInfo is an inner class of an inner class, so the placeholder needs enclosing
                // Data and ResUserBean instances to be built.
                if(isNulInit) loginUserData = new ResUserBean().new Data().new UserInfo();
                // The dialog is shown whether or not a placeholder was made, and its button calls
                // backToPrevActivity.
                StephenToolUtils.showHintInfoDialog(activity, getString(R.string.continue_op_param_hint), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backToPrevActivity();
                    }
                });
            }
        } else {
            // Without isFailBack a missing user is silent: no dialog is shown.
            if (loginUserData == null && isNulInit)
                loginUserData = new ResUserBean().new Data().new UserInfo();
        }
    }

}
