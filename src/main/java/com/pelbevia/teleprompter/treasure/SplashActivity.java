/*
 * Serves as the launch screen, which either resumes a saved login or offers login choices. If the
 * launch only brought an existing task to the front, onCreate finishes at once; otherwise it hands
 * off to the base class's mainInitMethod, which the overridden hooks serve. After 2500 ms it opens
 * registration in debug mode. Otherwise it refreshes a stored login through the token endpoint,
 * going to MainActivity on success and showing the login buttons if there is no saved login or the
 * request fails. It then queues an update check. WeChat login results come back as mainHandler
 * messages, which lead to MainActivity, phone binding or a hint.
 */
package com.pelbevia.teleprompter.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelbevia.teleprompter.treasure.activity.BindPhoneActivity;
import com.pelbevia.teleprompter.treasure.activity.LoginActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.activity.RegisterActivity;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenCommonTopTitleView;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class SplashActivity extends BaseLocalActivity {
    /**
     * Static and false unless set elsewhere; when true, the splash skips both the login check and
     * the update check and replaces itself with RegisterActivity.
     */
    public static boolean isDebug = false;

    private StephenCommonTopTitleView stephenCommonTopTitleView;

    private ImageView mainBgImgV, mainTxtImgV;
    private View mainBtnLy;

    @Override    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { finish();  //启动app后, 按 Home 键,再点击 app icon 重复启动多个实例的处理
        } else { mainInitMethod(this); }
    }

    //必须要调用设置页面要显示的布局
    @Override    public void setActivityContentView() {      stephenCommonTopTitleView = new StephenCommonTopTitleView(activity);      stephenCommonTopTitleView.setTitleBgColor(android.graphics.Color.TRANSPARENT);      stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_splash, true, -1);}

    /**
     * changeShowLoginPage dereferences these three views, so they must be assigned before it is
     * first called.
     */
    @Override    public void initializeActivityFunction() {
        mainBgImgV = findUiViewToInstantiation(R.id.mainBgImgV); mainTxtImgV = findUiViewToInstantiation(R.id.mainTxtImgV); mainBtnLy = findUiViewToInstantiation(R.id.mainBtnLy);
        // These three ids are dispatched by onViewClick.
        setUiViewClickListener(new int[]{R.id.loginBtn, R.id.wxLoginBtn, R.id.regBtn}); }

    /**
     * Starts in the plain look (bg3, text and buttons gone), so the buttons appear only once no
     * saved login is found or the token login fails.
     */
    @Override    public void getActivityContentData(Object... objParams) {      changeShowLoginPage(false);

        // The work runs on mainHandler after 2500 ms, which keeps the splash visible for at least
        // that long.
        mainHandler.postDelayed(new Runnable() { @Override public void run() {
            if(isDebug) { StephenToolUtils.startActivityAndFinish(activity, RegisterActivity.class);
            } else {
                // Loads the stored user into loginUserData; null means nothing saved, so the
                // buttons show at once without any request.
                initLoginUserInfoBean(false, false);
                if(loginUserData == null) { changeShowLoginPage(true);
                } else {
                    // Refreshes the session using the saved mobile number.
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/loginToken", "mobile", loginUserData.getMobile(), new ApiOnMyRequestListener() {
                        @Override public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                            super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            // A non-null data object replaces the stored "saveUserInfo" and sets
                            // the language; a null one skips both but still proceeds to
                            // MainActivity.
                            if(dataJsonObj != null) { SharedUtil.putString(activity, "saveUserInfo", dataJsonObj.toString());
                                StephenUtil.parseLoginInfoSetLanguage(dataJsonObj.toString()); }
                            StephenToolUtils.startActivityAndFinish(activity, MainActivity.class);
                        }

                        @Override public void requestCallFail(boolean isError, String errorMsg) {
                            super.requestCallFail(isError, errorMsg);
                            // Any failure keeps the user here with the login options visible.
                            changeShowLoginPage(true);
                        }
                    });
                }

                //检查版本更新
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Queued 2000 ms after the login step (about 4.5 s after content load) in
                        // both branches; it uses the config registered by
                        // MainApplication.initUpdatePlugin.
                        UpdateBuilder.create().check();
                    }
                }, 2000);
            }
        } }, 2500);
    }

    /**
     * True shows bg2 with the text image and button row. False shows bg3 and hides both with GONE,
     * so they take no layout space.
     */
    private void changeShowLoginPage(boolean isShow) { if(isShow) { mainBgImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_splash_bg2, null)); mainTxtImgV.setVisibility(View.VISIBLE); mainBtnLy.setVisibility(View.VISIBLE);
        } else { mainBgImgV.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pic_splash_bg3, null)); mainTxtImgV.setVisibility(View.GONE); mainBtnLy.setVisibility(View.GONE); } }


    //activity 实现 view.onClickListener 事件的回调
    @Override    protected void onViewClick(View view, int id) {
        super.onViewClick(view, id);    switch (id) {  //有按钮及子布局嵌套的布局 1参为子控件
            // Login and register open on top without finishing, so Back returns here; the WeChat
            // result arrives later as a handler message.
            case R.id.loginBtn: StephenToolUtils.startActivityNoFinish(activity, LoginActivity.class);        break;
            case R.id.regBtn: StephenToolUtils.startActivityNoFinish(activity, RegisterActivity.class);        break;
            case R.id.wxLoginBtn: StephenUtil.startWechatLogin(activity, mainHandler);        break;
        }
    }

    //主线程接收子线程发送过来的信息并进行处理后返回
    @Override    protected void disposeMainHandlerCallMethod(final Message msg) {
        super.disposeMainHandlerCallMethod(msg);
        // The codes are StephenUtil's WeChat constants; for error and cancel, arg1 is shown in
        // parentheses, so arg1 3 ends the hint with "(3)!".
        switch (msg.what) {
            //接收子线程里 发送过来的信息并在主线程进行处理
            //获取Message对象 msg.obj 这个属性，这个属性是Object型 可以放入任何数据
            case StephenUtil.MsgWxComplete: HashMap<String, Object> infoMap = (HashMap<String, Object>) msg.obj;
                // A null map is treated as failed authorisation, and no request is sent.
                if (infoMap != null) { StephenToolUtils.showShortHintInfo(activity, getString(R.string.wx_auth_success));
                    //发起请求鉴权
                    ApiRequestTool.getInstance().postJson(activity, true, "/api/v1/client/wechatLogin", "openid", String.valueOf(infoMap.get("openid")), new ApiOnMyRequestListener() { @Override
                        public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) { super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                            // The response must hold a "userInfo" object; without it, a login-info
                            // hint is shown and the user stays on this screen.
                            try { if (dataJsonObj == null || !dataJsonObj.has("userInfo") || dataJsonObj.getJSONObject("userInfo") == null) {
                                StephenToolUtils.showShortHintInfo(activity, getString(R.string.login_info_exception));
                            } else {
                                // Saved before the mobile check, so an account with no bound phone
                                // still has its data stored.
                                if(dataJsonObj != null) { SharedUtil.putString(activity, "saveUserInfo", dataJsonObj.toString()); }
                                // An empty mobile, or the text "null" that a JSON null yields
                                // through getString, means no phone is bound. The openid then goes
                                // to BindPhoneActivity as "ParamBase", and this screen stays. A
                                // missing "mobile" key throws and ends in the generic info-error
                                // hint.
                                if (TextUtils.isEmpty(dataJsonObj.getJSONObject("userInfo").getString("mobile")) || "null".equals(dataJsonObj.getJSONObject("userInfo").getString("mobile"))) { //用户未注册跳转到绑定手机号码页
                                    Bundle bundle = new Bundle(); bundle.putString("ParamBase", String.valueOf(infoMap.get("openid")));
                                    StephenToolUtils.startActivityNoFinish(activity, BindPhoneActivity.class, bundle);
                                } else { //直接进入主页面
                                    StephenUtil.parseLoginInfoSetLanguage(dataJsonObj.toString());
                                    // A bound account applies its saved language first, then
                                    // MainActivity replaces this screen.
                                    StephenToolUtils.startActivityAndFinish(activity, MainActivity.class);
                                }
                            } } catch (Exception e) { StephenToolUtils.showShortHintInfo(activity, getString(R.string.login_get_info_exception)); }
                        } }); } else { StephenToolUtils.showShortHintInfo(activity, getString(R.string.wx_auth_fail)); } break;
            // Error and cancel only show a hint, and the login options stay available.
            case StephenUtil.MsgWxError: StephenToolUtils.showShortHintInfo(activity, getString(R.string.wx_login_fail) + "(" + msg.arg1 + ")!"); break;
            case StephenUtil.MsgWxCancel: StephenToolUtils.showShortHintInfo(activity, getString(R.string.wx_login_cancel) + "(" + msg.arg1 + ")!"); break;
        }
    }
}
