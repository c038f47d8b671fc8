/*
 * Receives JSON commands that page script sends over the bridge and runs the matching native
 * action on the host activity. handler parses the payload into an action name, a raw param string
 * and, when possible, a param object, then picks a branch by comparing the action with the Js_
 * constants. Each call replaces the shared callbackContext, and the anonymous listeners read that
 * field only when they fire, so a late download, share, network or WeChat result replies through
 * the newest caller's callback. WeChat binding takes two steps: JsGoBindWeChat starts the login,
 * and its result arrives later through disposeMainHandlerCallMethod, which replies through the
 * same field.
 */
package com.pelbevia.teleprompter.treasure.html5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.SplashActivity;
import com.pelbevia.teleprompter.treasure.activity.BindPhoneActivity;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResUserBean;
import com.pelbevia.teleprompter.treasure.jsbridge.BridgeHandler;
import com.pelbevia.teleprompter.treasure.jsbridge.CallBackFunction;
import com.pelbevia.teleprompter.treasure.library.BaseActivity;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.pelbevia.teleprompter.treasure.utils.ApiOnMyRequestListener;
import com.pelbevia.teleprompter.treasure.utils.ApiRequestTool;
import com.pelbevia.teleprompter.treasure.utils.LanguageType;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 *  Webview 处理H5 JS 命名的类
 */

public class DisposeWebViewJsCommand implements BridgeHandler {

    public static final String Js_GoBindPhone = "JsGoBindPhone";
    public static final String Js_GoBindWeChat = "JsGoBindWeChat";
    public static final String Js_ChangeLanguage = "JsChangeLanguage";
    public static final String Js_GetLoginInfo = "JsGetLoginInfo";
    public static final String Js_CallShareDialog = "JsCallShareDialog";
    public static final String Js_CallStartShare = "JsCallStartShare";
    public static final String Js_DownloadImage = "JsDownloadImage";
    public static final String Js_GoToMarketScore = "JsGoToMarketScore";
    public static final String Js_BackCurPage = "JsBackCurPage";
    public static final String Js_GoToExitLogin = "JsGoToExitLogin";

    /** Js 允许H5 调用的命名集合 */
    public static final String[] ExecActionHtml5AllCommandAry = {Js_GoBindPhone,Js_GoBindWeChat,Js_ChangeLanguage,
            Js_GetLoginInfo,Js_CallShareDialog,Js_CallStartShare,Js_DownloadImage,Js_GoToMarketScore,Js_BackCurPage,Js_GoToExitLogin};


    public static final String N_GoPreResultHandler = "goPreResultHandler";

    /**
     * Host activity supplying strings, preferences, navigation and the main handler; every branch
     * and callback relies on it.
     */
    protected  BaseActivity baseActivity;

    /**
     * Created only by the image download branch and kept as a field so both download callbacks can
     * dismiss it.
     */
    private QMUITipDialog loadingDialog;


    /**
     * 回调
     */
    protected JsCommandResultCallBack callbackContext;
    
    public DisposeWebViewJsCommand(BaseActivity baseActivity){
        this.baseActivity=baseActivity;
    }



    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        try {
            System.out.println("=====NativeDisposeJsBridgeCommand======>"+data);
            // A fresh wrapper on every call overwrites the one from any earlier call that is still
            // waiting on an asynchronous result.
            callbackContext = new JsCommandResultCallBack(callBackFunction);

            // With these defaults, empty data or a payload without "action" falls through every
            // branch, so the page gets no reply at all.
            String action=null;
            String paramStr = "";
            JSONObject params = null;

            if(!TextUtils.isEmpty(data)){
                JSONObject jsonObject=new JSONObject(data);
                if(jsonObject!=null&&jsonObject.length()>0){
                    if(jsonObject.has("action")){
                        action= jsonObject.getString("action");
                    }
                    if(jsonObject.has("param")){
                        // getString returns the param's text even when it is an object, so
                        // paramStr always holds it, for example the URL or "en" that some branches
                        // read directly.
                        paramStr=jsonObject.getString("param");
                        // getJSONObject throws when param is a plain string such as "en"; the
                        // exception is swallowed, params stays null, and paramStr is used instead.
                        try {
                            if (!TextUtils.isEmpty(paramStr)) {
                                params = jsonObject.getJSONObject("param");
                            }
                        } catch (Exception ex) {

                        }
                    }


                }
            }
            if(!TextUtils.isEmpty(action)){
                if(baseActivity==null) {
                    callbackContext.error(baseActivity.getString(R.string.fatal_error_hint));
                    return;
                }
                // Branches that read keys from an empty object throw JSONException, which the
                // outer catch turns into an error reply.
                if(params==null) params=new JSONObject();

                // The bind phone, WeChat start, language, share menu, market score and back page
                // branches send no reply from here.
                if(Js_GoBindPhone.equals(action)){
                    // 去绑定手机号码页面
                    StephenToolUtils.startActivityNoFinish(baseActivity, BindPhoneActivity.class);
                }else if(Js_GoBindWeChat.equals(action)){
                    // 去绑定微信
                    StephenUtil.startWechatLogin(baseActivity,baseActivity.mainHandler);
                }else if(Js_ChangeLanguage.equals(action)){
                    // 改变app语言
                    String lg= "en".equals(paramStr)? LanguageType.ENGLISH.getLanguage(): LanguageType.CHINESE.getLanguage();
                    // Any param other than exactly "en", including an empty one, selects Chinese.
                    StephenUtil.changeAppLanguage(baseActivity, SplashActivity.class,lg);
                }else if(Js_GetLoginInfo.equals(action)){
                    // 返回登录的用户信息 JsonStr
                    String saveUserInfo= SharedUtil.getString(baseActivity,"saveUserInfo");
                    // The stored user JSON contains braces, so success embeds it as a raw object
                    // rather than a quoted string.
                    if(!TextUtils.isEmpty(saveUserInfo)){
                        callbackContext.success(saveUserInfo);
                    }else {
                        callbackContext.error(baseActivity.getString(R.string.user_info_empty));
                    }
                }else if(Js_CallShareDialog.equals(action)){
                    // 调用显示分享的底部菜单
                    StephenUtil.showShareBottomSheetGrid((BaseLocalActivity)baseActivity,false);
                }else if(Js_CallStartShare.equals(action)){
                    // 开始分享操作
                    int shareFlag=params.getInt("shareFlag");
                    // All five keys are required; if one is missing, get throws before sharing
                    // starts and the page gets the exception reply.
                    String shareTitle=params.getString("shareTitle");
                    String shareText=params.getString("shareText");
                    String shareImageUrl=params.getString("shareImageUrl");
                    String shareUrl=params.getString("shareUrl");
                    // Share completion, error and cancel each reply once through whichever
                    // callbackContext is current when the listener fires.
                    StephenUtil.startShareContent(baseActivity, shareFlag,shareTitle,shareText,shareImageUrl,shareUrl,new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            callbackContext.success(baseActivity.getString(R.string.share)+baseActivity.getString(R.string.success));
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            callbackContext.error(baseActivity.getString(R.string.share)+baseActivity.getString(R.string.fail));
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            callbackContext.error(baseActivity.getString(R.string.share)+baseActivity.getString(R.string.cancel));
                        }
                    });
                }else if(Js_DownloadImage.equals(action)){
                    // 下载保存远程图片

                    if(!TextUtils.isEmpty(paramStr)){
                        // The dialog is shown before the request starts, and both the error and
                        // response callbacks dismiss it.
                        loadingDialog= new QMUITipDialog.Builder(baseActivity)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord(baseActivity.getString(R.string.save_pictureing))
                                .create();
                        loadingDialog.show();
                        // 下载图片
                        OkHttpUtils
                                .get()
                                .url(paramStr)
                                .build()
                                .execute(new BitmapCallback()
                                {
                                    @Override
                                    public void onError(Call call, Exception e, int id)
                                    {
                                        // A failed download shows a toast and also replies with
                                        // the same failure text.
                                        if(loadingDialog!=null) loadingDialog.dismiss();
                                        StephenToolUtils.showLongHintInfo(baseActivity,baseActivity.getString(R.string.save_picture_fail));
                                        callbackContext.error(baseActivity.getString(R.string.save_picture_fail));
                                    }

                                    @Override
                                    public void onResponse(final Bitmap bitmap, int id)
                                    {
                                        // The dialog is dismissed before saving, so it is already
                                        // closed when the save-failure path returns.
                                        if(loadingDialog!=null) loadingDialog.dismiss();
                                        // The save animation plays only when the host is
                                        // MainActivity; the numbers are passed through unchanged.
                                        if(baseActivity instanceof  MainActivity){
                                            ((MainActivity)baseActivity).playSavePicAnim(bitmap,100,220);
                                        }
                                        // 保存图片到相册
                                        if(MediaStore.Images.Media.insertImage(baseActivity.getContentResolver(), bitmap,"image_file","save_image_file")==null){
                                            // insertImage returns null when the gallery insert
                                            // fails; the method replies with an error and returns
                                            // before the success reply.
                                            StephenToolUtils.showLongHintInfo(baseActivity,baseActivity.getString(R.string.save_picture_fail));
                                            callbackContext.error(baseActivity.getString(R.string.save_picture_fail));
                                            return;
                                        }

                                        // The toast and the reply to the page use different
                                        // success strings.
                                        StephenToolUtils.showLongHintInfo(baseActivity,baseActivity.getString(R.string.save_picture_success));
                                        callbackContext.success(baseActivity.getString(R.string.save_picture_hint_success));

                                    }

                                });
                    }else {
                        // An empty param means no URL, so the page gets an error without any
                        // request being made.
                        callbackContext.error(baseActivity.getString(R.string.save_picture_link_empty));
                    }
                }else if(Js_GoToMarketScore.equals(action)){
                    // 去市场评分
                    StephenToolUtils.goToMarketScoreRate(baseActivity);
                }else if(Js_BackCurPage.equals(action)){
                    // 返回当前页面
                    if(baseActivity instanceof MainActivity){
                        ((MainActivity)baseActivity).changeEnterMinePage(false,true);
                    }
                }
                else if(Js_GoToExitLogin.equals(action)){
                    // 退出登录
                    ResUserBean.Data.UserInfo loginUserData = null;
                    // The logout request needs the stored mobile number; if parsing yields no data
                    // or no user info, the else branch replies with a failure and no request is
                    // sent.
                    ResUserBean.Data loginUserBean=JsonUtil.fromJson(SharedUtil.getString(baseActivity,"saveUserInfo"),ResUserBean.Data.class);
                    if (loginUserBean!=null) {
                        loginUserData = loginUserBean.getUserInfo();
                    }
                    if(loginUserData!=null){
                        // Posts the user's mobile number to the logout endpoint; local state
                        // changes only in the success callback.
                        ApiRequestTool.getInstance().postJson(baseActivity,true,"/api/v1/client/loginOut",
                                "mobile",loginUserData.getMobile(),
                                new ApiOnMyRequestListener(){
                            @Override
                            public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                StephenToolUtils.showLongHintInfo(baseActivity, baseActivity.getString(R.string.Exit)+baseActivity.getString(R.string.login)+baseActivity.getString(R.string.success));
                                // The saved user is removed before the restart, so later reads
                                // such as JsGetLoginInfo find no login.
                                SharedUtil.remove(baseActivity,"saveUserInfo");
                                callbackContext.success(baseActivity.getString(R.string.Exit)+baseActivity.getString(R.string.login)+baseActivity.getString(R.string.success));
                                // Replying to the page happens before this navigation, while the
                                // current page can still receive it.
                                StephenToolUtils.startActivityAndClearTopFinish(baseActivity,SplashActivity.class,null);
                            }

                            @Override
                            public void requestCallFail(boolean isError, String errorMsg) {
                                super.requestCallFail(isError, errorMsg);
                                // A server or network failure keeps the saved user, so the page
                                // can try again.
                                callbackContext.error(baseActivity.getString(R.string.Exit)+baseActivity.getString(R.string.login)+baseActivity.getString(R.string.fail));
                            }
                        });
                    }else {
                        // 用户未登录 或登录已经退出
                        callbackContext.error(baseActivity.getString(R.string.Exit)+baseActivity.getString(R.string.login)+baseActivity.getString(R.string.fail));
                    }

                }else {
                    // An action name that matches no constant gets this error;
                    // ExecActionHtml5AllCommandAry is not checked here.
                    callbackContext.error(baseActivity.getString(R.string.h5_commands_not_hint));
                }
            }


        }catch (Exception e){
            // Catches invalid data JSON, missing share keys and other thrown errors, and appends
            // the exception message to the error text.
            callbackContext.error(baseActivity.getString(R.string.js_call_native_exception)+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Intentionally empty; no command here starts an activity for a result.
     */
    @Override
    public void callOnActivityResult(int requestCode, int resultCode, Intent data)
    {

    }


    /**
     *分发 mainHandler 的互相调动方法
     */
    @Override
    public void disposeMainHandlerCallMethod(Message msg)
    {
        // Handles the outcome of the WeChat login started by JsGoBindWeChat; any other what value
        // is ignored.
        switch (msg.what){
            case StephenUtil.MsgWxComplete:
                // 微信授权成功 ，获取用户的信息成功
                final HashMap<String, Object> infoMap= (HashMap<String, Object>) msg.obj;
                // A null obj means WeChat returned no user info, so the page gets the wx-empty
                // error.
                if(infoMap!=null){
                    ResUserBean.Data.UserInfo loginUserData = null;
                    ResUserBean.Data loginUserBean= JsonUtil.fromJson(SharedUtil.getString(baseActivity,"saveUserInfo"),ResUserBean.Data.class);
                    if (loginUserBean!=null) {
                        loginUserData = loginUserBean.getUserInfo();
                    }
                    // The openid is saved only for an already stored user; without one, binding
                    // fails locally and no request is sent.
                    if(loginUserData!=null){
                        //用户已经存在 则更新微信ID
                        Map<String,String> requestMap=new HashMap<>();
                                requestMap.put("mobile", loginUserData.getMobile());
                                // String.valueOf turns a missing openid into the text "null"
                                // instead of throwing.
                                requestMap.put("openid",String.valueOf(infoMap.get("openid")));
                                // On success the openid itself is the reply data; the null checks
                                // on callbackContext cover a message arriving before any page call
                                // has set it.
                                ApiRequestTool.getInstance().postJson(baseActivity, true, "/updateUserInfo", requestMap, new ApiOnMyRequestListener(){
                                    @Override
                                    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                                        super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                                        StephenToolUtils.showShortHintInfo(baseActivity,baseActivity.getString(R.string.bind)+baseActivity.getString(R.string.success));
                                        if(callbackContext!=null) callbackContext.success(String.valueOf(infoMap.get("openid")));
                                    }

                                    @Override
                                    public void requestCallFail(boolean isError, String errorMsg) {
                                        super.requestCallFail(isError, errorMsg);
                                        // The server's error message is appended after a comma so
                                        // the page sees the reason.
                                        if(callbackContext!=null) callbackContext.error(baseActivity.getString(R.string.bind)+baseActivity.getString(R.string.fail)+","+errorMsg);
                                    }
                                });
                    }else {
                        String msgStr = baseActivity.getString(R.string.wx_bind_fail_user_empty);
                        StephenToolUtils.showShortHintInfo(baseActivity,msgStr);
                        if(callbackContext!=null) callbackContext.error(msgStr);
                    }

                }else {
                    String msgStr = baseActivity.getString(R.string.wx_bind_fail_wx_empty);
                    StephenToolUtils.showShortHintInfo(baseActivity,msgStr);
                    if(callbackContext!=null) callbackContext.error(msgStr);
                }


                break;
            case StephenUtil.MsgWxError:
                // The error code in arg1 is shown in parentheses; for example, arg1 of 3 ends the
                // text with "(3)!".
                String msgStr = baseActivity.getString(R.string.wechat) + baseActivity.getString(R.string.bind)+ baseActivity.getString(R.string.fail) +"("+msg.arg1+")!";
                StephenToolUtils.showShortHintInfo(baseActivity,msgStr);
                if(callbackContext!=null) callbackContext.error(msgStr);
                break;
            case StephenUtil.MsgWxCancel:
                // Cancel uses the same format as the error case, and the page also receives it as
                // an error.
                String msgStr2 = baseActivity.getString(R.string.wechat) + baseActivity.getString(R.string.bind)+ baseActivity.getString(R.string.cancel)+"("+msg.arg1+")!";
                StephenToolUtils.showShortHintInfo(baseActivity,msgStr2);
                if(callbackContext!=null) callbackContext.error(msgStr2);
                break;
        }

    }




}
