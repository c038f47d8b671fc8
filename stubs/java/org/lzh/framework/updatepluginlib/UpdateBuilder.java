package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for the update plugin's UpdateBuilder: check() runs the configured worker on the check
 * entity, parses its answer and, for a version code above the app's that the strategy accepts,
 * shows the update dialog on the front activity; its update button opens the update URL.
 */
public class UpdateBuilder {
    private final UpdateConfig config;

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    public void check() {
        try {
            CheckWorker worker = config.checkWorker.newInstance();
            worker.setBuilder(this);
            worker.asyncCheckEntity(config.checkEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCheckResponse(String response) {
        final Activity activity = config.topActivity;
        try {
            final Update update = config.updateParser.parse(response);
            if (activity == null || update == null) return;
            int appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (update.getVersionCode() <= appVersion || !config.updateStrategy.isShowUpdateDialog(update)) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("New version " + update.getVersionName())
                    .setMessage(update.getUpdateContent())
                    .setCancelable(!update.isForced())
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
                        }
                    });
            if (!update.isForced()) builder.setNegativeButton("Later", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
