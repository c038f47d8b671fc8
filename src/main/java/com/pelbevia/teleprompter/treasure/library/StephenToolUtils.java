/*
 * Static helpers for launching activities (with optional extras, a request code or a cleared
 * task), showing toasts and QMUI dialogs, converting dp to pixels, reading display size, moving
 * the app's task back or forward, masking phone numbers and opening the market page. Nothing is
 * cached; each call works on the context or activity it is given. Dialog buttons dismiss their
 * dialog first and then call the caller's click listener, which may be null.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.pelbevia.teleprompter.treasure.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * 常用工具: 页面跳转、提示、对话框、尺寸换算
 */
public class StephenToolUtils {

    public static void startActivityNoFinish(Activity activity, Class<?> cls) {
        startActivityNoFinish(activity, cls, null);
    }

    /**
     * Passing -1 as the request code selects plain startActivity, so no result comes back.
     */
    public static void startActivityNoFinish(Activity activity, Class<?> cls, Bundle bundle) {
        startActivityNoFinish(activity, cls, bundle, -1);
    }

    /** requestCode >= 0 时结果回到 onActivityResult */
    public static void startActivityNoFinish(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Zero counts as a valid request code, so only negative values fall through to
        // startActivity.
        if (requestCode >= 0) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        startActivityAndFinish(activity, cls, null);
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
        // The new activity is requested before finish(), so the caller leaves the back stack only
        // after the launch is under way.
        startActivityNoFinish(activity, cls, bundle);
        activity.finish();
    }

    /** 清空任务栈后打开页面 */
    public static void startActivityAndClearTopFinish(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // CLEAR_TASK only takes effect together with NEW_TASK: the task is emptied and cls becomes
        // its root, so Back leaves the app. NEW_TASK also lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // An Activity caller is finished as well; other contexts are left as they are.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public static void showShortHintInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongHintInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showHintInfoDialog(Context context, String msg) {
        showHintInfoDialog(context, msg, null);
    }

    public static void showHintInfoDialog(Context context, String msg, final View.OnClickListener onClick) {
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle(context.getString(R.string.info))
                .setMessage(msg)
                .addAction(context.getString(R.string.confirm), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // The listener receives null instead of a View, so callers must not use
                        // its argument.
                        if (onClick != null) onClick.onClick(null);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    public static void showAlertInfoDialog(Context context, String title, String msg, String cancelText, String okText,
                                           final View.OnClickListener onCancel, final View.OnClickListener onOk) {
        // Buttons are added cancel first, then ok; each one closes the dialog before running its
        // own listener, and either listener may be null.
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .addAction(cancelText, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        if (onCancel != null) onCancel.onClick(null);
                    }
                })
                .addAction(okText, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        if (onOk != null) onOk.onClick(null);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        // Width and height come from the resources' display metrics, so they follow the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static Point getScreenWHToPoint(Activity activity) {
        return getScreenSize(activity);
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        // BitmapFactory returns null when the resource cannot be decoded as a bitmap, and callers
        // get that null unchanged.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void setBackgroundAllVersion(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setAppToBackground(Activity activity, boolean nonRoot) {
        // With nonRoot false the task moves back only if this activity is the task's root; with
        // true it moves from any activity in the task.
        activity.moveTaskToBack(nonRoot);
    }

    /** 把应用的任务栈带回前台(如同点击桌面图标) */
    public static void setAppToForeground(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher entry makes this call a no-op.
        if (intent == null) return;
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /** 隐藏手机号中间四位: 13812345678 -> 138****5678 */
    public static String mobileEncrypt(String mobile) {
        // Null and strings shorter than 7 characters come back unchanged. Otherwise the first 3
        // and last 4 characters surround four stars, so the result is always 11 characters: a
        // 12-digit 861381234567 becomes 861****4567.
        if (mobile == null || mobile.length() < 7) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public static void goToMarketScoreRate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is checked first, so a device with no app for the market: URI gets a
        // toast instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            showShortHintInfo(context, context.getString(R.string.no_market_hint));
        }
    }
}
