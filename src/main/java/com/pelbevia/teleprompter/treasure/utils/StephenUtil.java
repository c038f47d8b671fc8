/*
 * Static helpers that tie the app's screens to outside services. They set the app language from a
 * stored or login value, and run WeChat authorization, reporting the outcome to a caller's Handler
 * as MsgWx* messages. They also build ShareSDK share requests for WeChat friends, Moments and
 * Weibo. showShareBottomSheetGrid reads cached share data from SharedUtil and sends each tap
 * either to startShareContent or to a bitmap download that is saved to the gallery. A successful
 * share can call addShareCount, whose reply dialog can reopen the same sheet. Storage and overlay
 * permission requests gate the .txt picker and the start of FloatingCoreService.
 */
package com.pelbevia.teleprompter.treasure.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.pelbevia.teleprompter.treasure.MainApplication;
import com.pelbevia.teleprompter.treasure.R;
import com.pelbevia.teleprompter.treasure.activity.MainActivity;
import com.pelbevia.teleprompter.treasure.base.BaseLocalActivity;
import com.pelbevia.teleprompter.treasure.bean.ResBaseBean;
import com.pelbevia.teleprompter.treasure.bean.ResShareBean;
import com.pelbevia.teleprompter.treasure.bean.ResUserBean;
import com.pelbevia.teleprompter.treasure.core.FloatingCoreService;
import com.pelbevia.teleprompter.treasure.library.BaseActivity;
import com.pelbevia.teleprompter.treasure.library.JsonUtil;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.library.StephenToolUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class StephenUtil {
    /**
     * Message.what codes for startWechatLogin results: MsgWxError is 201 and MsgWxCancel is 202,
     * so a Handler given to startWechatLogin can tell the three outcomes apart by value.
     */
    public final static int MsgWxComplete = 200;
    public final static int MsgWxError = MsgWxComplete + 1;
    public final static int MsgWxCancel = MsgWxError + 1;
    /**
     * Both changeAppLanguage and parseLoginInfoSetLanguage write the chosen language string under
     * this key with SharedUtil.
     */
    public static final String LANGUAGE = "language";//设置语言的KEY


    /**
     * Finds the name of the running process by matching this process id against the
     * ActivityManager's list of running app processes. Returns an empty string when no entry
     * matches; the loop does not break, so if several entries shared the pid the last one would
     * win.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }


    /**
     * Gives false for a process whose name differs from the package name, and also when
     * getCurrentProcessName found no match and returned an empty string.
     */
    public static boolean isAppMainProcess(Context context) {
        // 包名与进程名是否相同
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 修改app内部默认语言
     * @param activity
     * @param cls
     */

    public static void changeAppLanguage(Activity activity, Class<?> cls, String changeLanguage) {
        // Below Android 7.0 the new locale is applied at once to the application context. From 7.0
        // on, only the stored value below carries the choice.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            LanguageUtil.changeAppLanguage(MainApplication.getContext(), changeLanguage);
        }
        //此方法在android7.0以后会失效，所以使用attachBaseContext方法实现
        SharedUtil.putString(MainApplication.getContext(), LANGUAGE, changeLanguage);
        // The relaunch comes after the value is stored, so the new screen can read the language
        // when it builds its context.
        StephenToolUtils.startActivityAndClearTopFinish(activity, cls, null);
    }

    /**
     * 根据用户登录信息设置默认语言
     * @param loginInfoStr
     */

    public static void parseLoginInfoSetLanguage(String loginInfoStr){
        // A failed parse or a missing userInfo leaves the stored language unchanged; an empty
        // getChen value does too.
        ResUserBean.Data loginUserBean = JsonUtil.fromJson(loginInfoStr, ResUserBean.Data.class);
        ResUserBean.Data.UserInfo loginUserData = null;
        if(loginUserBean != null){
            loginUserData = loginUserBean.getUserInfo();
        }
        if(loginUserData != null) {
            if(!TextUtils.isEmpty(loginUserData.getChen())){
                // A getChen value of "2" maps to English and any other non-empty value maps to
                // Chinese, e.g. "1" stores CHINESE. The value is written first and read back
                // below, so the pre-7.0 change uses exactly what was stored.
                SharedUtil.putString(MainApplication.getContext(), LANGUAGE, loginUserData.getChen().equals("2")?
                        LanguageType.ENGLISH.getLanguage():LanguageType.CHINESE.getLanguage());
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    LanguageUtil.changeAppLanguage(MainApplication.getContext(),
                            SharedUtil.getString(MainApplication.getContext(), LANGUAGE));
                }
            }
        }
    }
    /**
     * 启动微信登录授权
     */

    public static void startWechatLogin(Activity activity, final Handler mainHandler) {
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.removeAccount(true);//登录检测清空授权信息
        wx.SSOSetting(false);  //设置false表示使用SSO授权方式
        // Each callback turns its result into a Message for mainHandler, so the caller handles it
        // on that handler's thread rather than inside the callback. With a null mainHandler the
        // results are dropped.
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if(mainHandler != null) {
                    // On success, obj carries the user data map and arg1 the action code. The
                    // error message below sends only the code and drops the Throwable.
                    Message msg = Message.obtain();
                    msg.what = MsgWxComplete;
                    msg.obj = hashMap;
                    msg.arg1 = i;
                    mainHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if(mainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgWxError;
                    msg.arg1 = i;
                    mainHandler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if(mainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgWxCancel;
                    msg.arg1 = i;
                    mainHandler.sendMessage(msg);
                }
            }
        });
        // isClientValid only feeds the log line; authorization goes ahead whether or not it is
        // true.
        boolean isValid = wx.isClientValid();
        System.out.println("===============isClientValid=====>" + isValid);
        // ShareSDK is given the activity before showUser so the authorization can start from it.
        // showUser(null) asks for the signed-in user's own info, and the listener above receives
        // the outcome.
        ShareSDK.setActivity(activity);
        // 最好在Activity页面启动授权
        wx.showUser(null);//获取信息
    }

    /**
     * 分享微信好友或微信朋友圈
     *
     * @param shareFlag    判断是哪个平台分享，微信好友：0，微信朋友圈：1，新浪微博：2
     * @param shareTitle   标题
     * @param shareText    分享内容
     * @param shareImageUrl   分享图片的网络链接
     * @param shareUrl     分享链接
     * @param onShareListener 分享监听回调
     */
    public static void startShareContent(Activity activity, int shareFlag, String shareTitle, String shareText, String shareImageUrl, String shareUrl, final PlatformActionListener onShareListener) {
        // Each target first checks that its client app is usable; if not, a hint is shown and
        // nothing is shared. An unmatched flag shows its own hint.
        Platform.ShareParams sharePlatform = new Platform.ShareParams();
        // The launcher icon is the fallback image; setSharePlatform attaches it only when
        // shareImageUrl is null or empty.
        Bitmap bitmap = StephenToolUtils.getBitmapFromResId(activity, R.mipmap.ic_launcher);

        if (shareFlag == 0) {

            //微信好友
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            if (!platform.isClientValid()) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_wx_not_hint));
            } else {
                sharePlatform.setShareType(Platform.SHARE_WEBPAGE);
                setSharePlatform(sharePlatform, shareTitle, shareText, shareImageUrl, bitmap, shareUrl);
                // A non-empty link is also set as the title URL, in addition to the url set inside
                // setSharePlatform.
                if (shareUrl != null && !shareUrl.equalsIgnoreCase(""))
                    sharePlatform.setTitleUrl(shareUrl);
                platform.setPlatformActionListener(onShareListener);
                platform.share(sharePlatform);
            }
        } else if (shareFlag == 1) {

            //微信朋友圈
            Platform circle = ShareSDK.getPlatform(WechatMoments.NAME);
            if (!circle.isClientValid()) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_moment_not_hint));
            } else {
                sharePlatform.setShareType(Platform.SHARE_WEBPAGE);
                // Moments gets no body text: null is passed, so setSharePlatform skips setText.
                setSharePlatform(sharePlatform, shareTitle, null, shareImageUrl, bitmap, shareUrl);
                if (shareUrl != null && !shareUrl.equalsIgnoreCase(""))
                    sharePlatform.setTitleUrl(shareUrl);
                circle.setPlatformActionListener(onShareListener);
                circle.share(sharePlatform);
            }
        } else if (shareFlag == 2) {

            //微博
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (!sina.isClientValid()) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_sina_not_hint));
            } else {
                setSharePlatform(sharePlatform, shareTitle, shareText, shareImageUrl, bitmap, shareUrl);
                if (shareUrl != null && !shareUrl.equalsIgnoreCase(""))
                    sharePlatform.setTitleUrl(shareUrl);
                // setSharePlatform has already set SHARE_WEBPAGE, so setting it again here leaves
                // the type the same.
                sharePlatform.setShareType(Platform.SHARE_WEBPAGE);
                sina.setPlatformActionListener(onShareListener);
                sina.share(sharePlatform);
            }
        } else {
            StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_flag_not_match));
        }
    }

    /**
     * Fills the params common to all three targets. Text is set only when non-empty. A non-empty
     * image URL takes priority, so the bitmap is attached only as a fallback. Title and url are
     * set as given, even when null.
     */
    private static void setSharePlatform(Platform.ShareParams sharePlatform, String shareTitle, String shareText, String imageUrl, Bitmap bitmap, String url) {
        sharePlatform.setShareType(Platform.SHARE_WEBPAGE);
        sharePlatform.setTitle(shareTitle);
        if (shareText != null && !shareText.equalsIgnoreCase(""))
            sharePlatform.setText(shareText);
        if (imageUrl != null && !imageUrl.equalsIgnoreCase(""))
            sharePlatform.setImageUrl(imageUrl);
        else
            sharePlatform.setImageData(bitmap);
        sharePlatform.setUrl(url);
    }

    /**
     * Only ReqCodeSelectFile is used in this class; the picker below is started with it.
     */
    public static final int ReqCodeSelectFile = 100;//选择文件的code
    public static final int ReqCodeNewFile = 101;//新建文件的code
    public static final int ReqCodeNewFolder = 102;//新建文件夹的code
    public static final int ReqCodeFolderFiles = 103;//新建文件夹的内部文件的code

    /**
     * Both branches start the same .txt picker and show the import hint; when storage is not held,
     * this happens only inside the grant callback.
     */
    public static void openFileSelectImport(final Activity activity) {
        if (!XXPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
            XXPermissions.with(activity)
                    // 指定权限组
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            new LFilePicker()
                                    .withActivity(activity)
                                    .withRequestCode(ReqCodeSelectFile)
                                    .withBackgroundColor("#444444")
                                    .withFileFilter(new String[]{".txt"})
                                    .start();
                            StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.import_txt_type_hint));
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.auth_txt_permission_hint));
                        }
                    });
        } else {
            new LFilePicker()
                    .withActivity(activity)
                    .withRequestCode(ReqCodeSelectFile)
                    .withBackgroundColor("#444444")
                    .withFileFilter(new String[]{".txt"})
                    .start();
            StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.import_txt_type_hint));
        }
    }

    /**
     * 分享提示
     *
     * @param isAddCount
     */
    public static void showShareBottomSheetGrid(final BaseLocalActivity activity, final boolean isAddCount) {
        // Share data is a JSON string cached under "shareContentInfo". Empty storage and a failed
        // parse each end with a distinct hint and no sheet.
        String shareInfoStr = SharedUtil.getString(activity, "shareContentInfo");
        if (!TextUtils.isEmpty(shareInfoStr)) {
            final ResShareBean shareBean = JsonUtil.fromJson(shareInfoStr, ResShareBean.class);
            if (shareBean != null) {
                QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(activity);
                // Each item's tag is its action code: 0, 1 and 2 match startShareContent's flags
                // and 3 means save image. Items appear in the order Moments, friends, Weibo, save,
                // so the tag decides the action, not the position.
                builder
                        .addItem(R.drawable.icon_share_moment, activity.getString(R.string.Moment), 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.icon_share_weixin, activity.getString(R.string.WxFriends), 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.icon_share_weibo, activity.getString(R.string.WeiBo), 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .addItem(R.drawable.icon_share_save, activity.getString(R.string.SavePicture), 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView) {
                                dialog.dismiss();
                                // The tag holds the Integer given to addItem and is unboxed here;
                                // a tag outside 0 to 3 falls through the switch with the sheet
                                // already dismissed.
                                int tag = (Integer) itemView.getTag();
                                switch (tag){
                                    case 0:
                                    case 1:
                                    case 2:{
                                        // Each empty field in the cached bean is replaced with a
                                        // fixed default title, text, image or link before sharing.
                                        startShareContent(activity, tag, !TextUtils.isEmpty(shareBean.getShareTitle()) ? shareBean.getShareTitle() : "请设置分享标题",
                                                !TextUtils.isEmpty(shareBean.getShareContentext()) ? shareBean.getShareContentext() : "分享的默认内容哦...",
                                                !TextUtils.isEmpty(shareBean.getShareLog()) ? shareBean.getShareLog() : "https://images.example/avatar.jpg",
                                                !TextUtils.isEmpty(shareBean.getShareUrl()) ? shareBean.getShareUrl() : "http://www.company.example/", new PlatformActionListener() {
                                                    @Override
                                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                        Toast.makeText(activity, activity.getString(R.string.share) + activity.getString(R.string.success), Toast.LENGTH_SHORT).show();
                                                        // The count is reported only when the caller asked
                                                        // for it and a logged-in user is present. Cancel and
                                                        // error only show a toast.
                                                        if(isAddCount){
                                                            if(activity.loginUserData != null) {
                                                                addShareCount(activity, activity.loginUserData.getMobile());
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Platform platform, int i, Throwable throwable) {
                                                        Toast.makeText(activity, activity.getString(R.string.share) + activity.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onCancel(Platform platform, int i) {
                                                        Toast.makeText(activity, activity.getString(R.string.share) + activity.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                        break;
                                    }
                                    case 3:{
                                        if(!TextUtils.isEmpty(shareBean.getSaveImg())){
                                            // A loading dialog covers the download and is closed
                                            // in both the error and the response callbacks.
                                            activity.showLoadingDialog(activity.getString(R.string.save_pictureing));
                                            OkHttpUtils.get().url(shareBean.getSaveImg()).build().execute(new BitmapCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    activity.closeLoadingDialog();
                                                    StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.save_picture_fail));
                                                }

                                                @Override
                                                public void onResponse(Bitmap response, int id) {
                                                    activity.closeLoadingDialog();
                                                    if(activity instanceof MainActivity){
                                                        ((MainActivity) activity).playSavePicAnim(response, 100, 220);
                                                    }
                                                    // Writes the downloaded bitmap into the shared image
                                                    // gallery, which answers null when it took none. The
                                                    // animation runs only when the caller is MainActivity.
                                                    String savedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), response, "image_file", "save_image_file");
                                                    StephenToolUtils.showLongHintInfo(activity, activity.getString(savedUri != null ? R.string.save_picture_success : R.string.save_picture_fail));
                                                }
                                            });
                                        }else{
                                            StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.save_picture_link_empty));
                                        }
                                        break;
                                    }
                                }
                            }
                        })
                        .build()
                        .show();
            }else{
                StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.parse_share_info_fail));
            }
        }else{
            StephenToolUtils.showLongHintInfo(activity, activity.getString(R.string.not_get_share_info));
        }
    }

    /**
     * 分享成功增加分享次数
     *
     * @param mobile 用户手机号
     */
    public static void addShareCount(final BaseActivity activity, String mobile) {
        // Posts the user's mobile to /shareSuccess; the local counters change only in
        // requestCallOk.
        ApiRequestTool.getInstance().postJson(activity, true, "/shareSuccess",
                "mobile", mobile, new ApiOnMyRequestListener() {
                    @Override
                    public void requestCallOk(ResBaseBean resBaseBean, JSONObject dataJsonObj, String responseJson) {
                        super.requestCallOk(resBaseBean, dataJsonObj, responseJson);
                        // The local count rises by one, and the remaining number is max minus
                        // current. For example, with max 3 and current 1 before the call, current
                        // becomes 2 and 3 − 2 = 1 share is left.
                        MainApplication.getContext().setCurShareNum(MainApplication.getContext().getCurShareNum() + 1);
                        int needShareCount = MainApplication.getContext().getMaxShareNum() - MainApplication.getContext().getCurShareNum();
                        // Zero or below means the target is met and only a plain hint dialog is
                        // shown. Otherwise the dialog states the remaining count and offers to
                        // share again.
                        if(needShareCount <= 0){
                            StephenToolUtils.showHintInfoDialog(activity, activity.getString(R.string.count_add_success3));
                        }else {
                            new QMUIDialog.MessageDialogBuilder(activity)
                                    .setTitle(activity.getString(R.string.info))
                                    .setMessage(activity.getString(R.string.count_add_success1) + needShareCount + activity.getString(R.string.count_add_success2))
                                    .addAction(activity.getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(activity.getString(R.string.share_now), new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            // Here activity must be a BaseLocalActivity, or the
                                            // cast throws ClassCastException. Passing true means
                                            // this share is counted as well.
                                            showShareBottomSheetGrid((BaseLocalActivity) activity, true);
                                        }
                                    })
                                    .create(R.style.QMUI_Dialog).show();
                        }
                    }
                });
    }



    /**
     * Starts FloatingCoreService with content in the "ParamBase" extra and moves the app to the
     * background, asking first for the overlay permission when it is missing. Both branches do the
     * same start-and-background steps; the request branch does them only inside the grant
     * callback.
     */
    public static void startFloatingCoreService(final BaseLocalActivity activity, final String content){
        if (!XXPermissions.isHasPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            Intent reqIntent = new Intent(activity, FloatingCoreService.class);
                            reqIntent.putExtra("ParamBase", content);
                            activity.startService(reqIntent);
                            StephenToolUtils.setAppToBackground(activity, true);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.auth_float_dialog_permission_hint));
                        }
                    });
        } else {
            Intent reqIntent = new Intent(activity, FloatingCoreService.class);
            reqIntent.putExtra("ParamBase", content);
            activity.startService(reqIntent);
            StephenToolUtils.setAppToBackground(activity, true);
        }
    }

    /**
     * Callers use this to go on without sharing; checkFirstCreateTxt runs it from the dialog's
     * first button, or at once when no dialog is due.
     */
    public interface OnFirstCreateCallBack{
        void firstCreateCallBack();
    }
    /**
     * An instance method, unlike the rest of the class. The first-create flag in MainApplication
     * is cleared before the dialog appears, so later calls skip the dialog even if it was
     * dismissed. On those calls the callback runs straight away.
     */
    public void checkFirstCreateTxt(final BaseActivity activity, final OnFirstCreateCallBack onFirstCreateCallBack){
        if(MainApplication.getContext().isFirstCreate()){
            MainApplication.getContext().setFirstCreate(false);
            StephenToolUtils.showAlertInfoDialog(activity, activity.getString(R.string.info),
                    activity.getString(R.string.count_add_hint).replaceAll("0", "" + MainApplication.getContext().getFreeTxtNum())
                    .replaceAll("-1", "" + MainApplication.getContext().getMaxShareNum()),
                    activity.getString(R.string.cancel), activity.getString(R.string.share_now),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onFirstCreateCallBack != null)
                                onFirstCreateCallBack.firstCreateCallBack();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareBottomSheetGrid((BaseLocalActivity) activity, true);
                        }
                    });
        }else if(onFirstCreateCallBack != null)
            onFirstCreateCallBack.firstCreateCallBack();
    }
}
