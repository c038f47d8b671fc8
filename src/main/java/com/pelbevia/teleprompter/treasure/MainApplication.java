/*
 * Sets up process-wide state for the app. Before the base context attaches, it uses reflection to
 * disable the finalizer watchdog thread when RomUtils.isEmui() reports true. In the main process
 * only, onCreate then stores the static instance that getContext returns, starts crash reporting,
 * applies the saved language on pre-N systems, and initialises the X5 web core, MobSDK and a
 * shared OkHttp client. It ends by registering the update-check configuration that a later
 * UpdateBuilder check relies on. The instance also holds in-memory counters for free prompt texts
 * and shares, plus a first-create flag, which other code reads and writes through plain accessors
 * and which are not persisted here.
 */
package com.pelbevia.teleprompter.treasure;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.pelbevia.teleprompter.treasure.library.SharedUtil;
import com.pelbevia.teleprompter.treasure.utils.LanguageUtil;
import com.pelbevia.teleprompter.treasure.utils.RomUtils;
import com.pelbevia.teleprompter.treasure.utils.StephenCheckWorker;
import com.pelbevia.teleprompter.treasure.utils.StephenUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;

public class MainApplication extends Application {
    /**
     * Assigned only in onCreate of the main process, so it is null before onCreate runs and in
     * every other process of the app.
     */
    private static MainApplication context;
    private int freeTxtNum = 0;  //免费提词数目
    private int curShareNum = 0;  //当前分享数目
    private int maxShareNum = 0;  //最大分享次数

    /**
     * Starts false, and only setFirstCreate changes it.
     */
    private boolean isFirstCreate = false;

    /**
     * Runs before onCreate and in every process, unlike the main-process-only setup below, so the
     * watchdog is stopped before that setup starts.
     */
    @Override    protected void attachBaseContext(Context base) {        super.attachBaseContext(base);        if(RomUtils.isEmui()) stopWatchDog();    }

    /**
     * Huawei™ Watchdog exception occurred while running finalizer
     * Only for "classes" have overridden the `finalize()` method
     * */
    private void stopWatchDog() {
        try {
            // The watchdog is a hidden inner platform class reached by name; if the class or its
            // INSTANCE field cannot be found, the outer catch logs the error and nothing else
            // happens.
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object watchdog = field.get(null);

            try {
                // First attempt: clear the superclass's thread field on the watchdog instance.
                // Only if that throws does the fallback call the superclass's stop() method, whose
                // own failure is just logged.
                Field thread = clazz.getSuperclass().getDeclaredField("thread");
                thread.setAccessible(true);
                thread.set(watchdog, null);
            } catch (Throwable ig) { System.out.println("====================>stopWatchDog, set null occur error:" + ig); ig.printStackTrace();
                try {
                    Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(watchdog);
                } catch (Throwable ig2) { System.out.println("====================>stopWatchDog, stop occur error:" + ig2); ig2.printStackTrace(); }
            } } catch (Throwable ig) { System.out.println("====================>stopWatchDog, get object occur error:" + ig); ig.printStackTrace(); } }

    /**
     * Everything below, including the update config, runs only when StephenUtil.isAppMainProcess
     * is true, so secondary processes get none of these SDKs or the client.
     */
    @Override    public void onCreate() {        super.onCreate();        if(StephenUtil.isAppMainProcess(getApplicationContext())) { context = this;  //为获取 context 反向引用当前 上下文引用对象
        /* Bugly */        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);        String language = SharedUtil.getString(getContext(), "language");
        // 修改语言
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { LanguageUtil.changeAppLanguage(getContext(), language); }
        QbSdk.setDownloadWithoutWifi(true);  //非Wifi下自动下载 TBS 内核
        // Both callbacks are empty, so the outcome of the web core's initialisation is not acted
        // on.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {          @Override          public void onCoreInitFinished() {          }
          @Override          public void onViewInitFinished(boolean arg0) {          }            };          //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        MobSDK.init(this);
        /* OKhttpUtils*/
        OkHttpClient okHttpClient = new OkHttpClient.Builder() .connectTimeout(10000L, TimeUnit.MILLISECONDS) .readTimeout(10000L, TimeUnit.MILLISECONDS) .build();
        // Makes the client with 10000 ms connect and read timeouts the shared one that OkHttpUtils
        // requests use.
        OkHttpUtils.initClient(okHttpClient);
        /*检查更新*/
        initUpdatePlugin();
        }
    }

    /**
     * Returns the main-process instance, or null before onCreate or outside the main process.
     */
    public static MainApplication getContext() { return context; }

    public int getFreeTxtNum() { return freeTxtNum; }

    public void setFreeTxtNum(int freeTxtNum) { this.freeTxtNum = freeTxtNum; }

    public int getCurShareNum() {
        return curShareNum;
    }

    public void setCurShareNum(int curShareNum) {
        this.curShareNum = curShareNum;
    }

    public int getMaxShareNum() {
        return maxShareNum;
    }

    public void setMaxShareNum(int maxShareNum) {
        this.maxShareNum = maxShareNum;
    }

    public boolean isFirstCreate() {
        return isFirstCreate;
    }

    public void setFirstCreate(boolean firstCreate) {
        isFirstCreate = firstCreate;
    }

    /**
     * Only registers global settings and does not run a check; SplashActivity starts the check
     * with UpdateBuilder.create().check(). The request is a POST to the upgrade endpoint made
     * through StephenCheckWorker. Update and download dialogs are always shown, and install is
     * never automatic.
     */
    public static void initUpdatePlugin() {
        CheckEntity checkEntity = new CheckEntity();
        checkEntity.setUrl("http://api.service.example/api/v1/client/upgradVersion");
        checkEntity.setMethod("POST");

        UpdateConfig.getConfig().setCheckEntity(checkEntity).setCheckWorker(StephenCheckWorker.class).setUpdateStrategy(new UpdateStrategy() {
            @Override
            public boolean isShowUpdateDialog(Update update) { return true; }

            @Override
            public boolean isShowDownloadDialog() { return true; }

            @Override
            public boolean isAutoInstall() { return false; }
        }).setFileChecker(new FileChecker() {
            // Always returns true, and the pre-install hook is empty, so no check is made on the
            // file before download or before install.
            @Override
            protected boolean onCheckBeforeDownload() throws Exception { return true; }

            @Override
            protected void onCheckBeforeInstall() throws Exception { }
        }).setUpdateParser(new UpdateParser() {
            // Copies fields from the response's "data" object, each only when its key exists, and
            // never returns null. An empty response, a missing "data" key or unparsable JSON gives
            // an Update with nothing set. A failing getInt after earlier keys keeps those earlier
            // fields. Example: {"data":{"versionNo":"2.1","upgradNumber":21,"isForce":1}} gives
            // name "2.1", code 21 and forced true.
            @Override
            public Update parse(String responseJson) {
                System.out.println("=====UpdatePluginLog===Json==>" + responseJson);
                Update update=new Update();
                try {
                    if(!TextUtils.isEmpty(responseJson)) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if (jsonObject!= null && jsonObject.has("data")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if(jsonObject != null) {
                                if(jsonObject.has("versionContent")) update.setUpdateContent(jsonObject.getString("versionContent"));
                                if(jsonObject.has("versionNo")) update.setVersionName(jsonObject.getString("versionNo"));
                                if(jsonObject.has("upgradNumber")) update.setVersionCode(jsonObject.getInt("upgradNumber"));
                                if(jsonObject.has("versionUrl")) update.setUpdateUrl(jsonObject.getString("versionUrl"));
                                // Only the integer 1 means forced; 0, 2 or any other number leaves
                                // the update optional.
                                if(jsonObject.has("isForce")) update.setForced(1 == jsonObject.getInt("isForce"));
                            }
                        }
                    }
                } catch (Exception e) {  e.printStackTrace(); }
                return update;
            }
        });
    }

}
