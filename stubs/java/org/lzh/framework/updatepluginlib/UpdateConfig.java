package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

/**
 * Stand-in for the update plugin's global config; it also follows which activity is in front,
 * where the update dialog shows.
 */
public class UpdateConfig {
    private static UpdateConfig config;
    CheckEntity checkEntity;
    Class<? extends CheckWorker> checkWorker;
    UpdateStrategy updateStrategy;
    /**
     * Never read in this stub, which downloads nothing, while the update plugin uses its file
     * checker on the downloaded package.
     */
    FileChecker fileChecker;
    UpdateParser updateParser;
    Activity topActivity;
    private Application application;

    public static synchronized UpdateConfig getConfig() {
        if (config == null) config = new UpdateConfig();
        config.followActivities();
        return config;
    }

    private void followActivities() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null || app == application) return;
            application = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    topActivity = activity;
                }

                public void onActivityDestroyed(Activity activity) {
                    if (topActivity == activity) topActivity = null;
                }

                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UpdateConfig setCheckEntity(CheckEntity checkEntity) {
        this.checkEntity = checkEntity;
        return this;
    }

    public UpdateConfig setCheckWorker(Class<? extends CheckWorker> checkWorker) {
        this.checkWorker = checkWorker;
        return this;
    }

    public UpdateConfig setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return this;
    }

    public UpdateConfig setFileChecker(FileChecker fileChecker) {
        this.fileChecker = fileChecker;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser updateParser) {
        this.updateParser = updateParser;
        return this;
    }
}
