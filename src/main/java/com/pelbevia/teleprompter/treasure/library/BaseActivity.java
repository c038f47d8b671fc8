/*
 * Base activity that gives subclasses a fixed start-up sequence, central click routing, a
 * main-thread Handler, back-key handling and small UI helpers. A subclass calls mainInitMethod
 * from onCreate, which records the instance, creates the Handler and then runs the three abstract
 * steps. Views registered through setUiViewClickListener report to onClick, which forwards to
 * onViewClick with the view id. onBackPressed first asks backCheckOperation, then either needs a
 * second press within two seconds to finish or goes straight to backToPrevActivity.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelbevia.teleprompter.treasure.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Description :   Activity父类: 初始化流程、点击分发、主线程 Handler、返回键处理
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /** 当前运行的页面 */
    public BaseActivity activity;
    /** 主线程 Handler, 消息交给 disposeMainHandlerCallMethod */
    public Handler mainHandler;

    /**
     * Time of the last back press that showed the exit hint; 0 until the first such press.
     */
    private long lastBackPressTime = 0;
    /**
     * At most one loading dialog is kept here.
     */
    private QMUITipDialog loadingDialog;

    /** 页面初始化: 布局 -> 控件和功能 -> 数据 */
    protected void mainInitMethod(BaseActivity activity) {
        this.activity = activity;
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // sends them.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                disposeMainHandlerCallMethod(msg);
            }
        };
        // The content view is set first, so views exist when initializeActivityFunction looks them
        // up.
        setActivityContentView();
        initializeActivityFunction();
        // Always called here with no params.
        getActivityContentData();
    }

    public abstract void setActivityContentView();

    public abstract void initializeActivityFunction();

    public abstract void getActivityContentData(Object... params);

    /** 返回键是否询问退出程序 */
    public boolean needExitActivity() {
        return false;
    }

    protected void disposeMainHandlerCallMethod(Message msg) {
    }

    protected void onViewClick(View view, int id) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findUiViewToInstantiation(int id) {
        // Unchecked cast to the type the caller assigns to; a wrong type fails with
        // ClassCastException at the call site, and a missing id gives null.
        return (T) findViewById(id);
    }

    public void setUiViewClickListener(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // Ids not found in the current layout are skipped.
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void setUiViewClickListener(View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        onViewClick(view, view.getId());
    }

    /** 子类在返回键需要先处理自己的状态时返回 false */
    public boolean backCheckOperation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returning false ends back handling here and leaves the subclass in charge.
        if (!backCheckOperation()) return;
        if (needExitActivity()) {
            long now = System.currentTimeMillis();
            // Two presses within 2000 ms finish the activity. Presses at t and t+1500 finish;
            // presses at t and t+2500 only show the hint again and restart the window.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                showShortMsgInfo(getString(R.string.press_again_exit));
            } else {
                finish();
            }
        } else {
            backToPrevActivity();
        }
    }

    /**
     * Default back action for screens that do not ask before exiting; it only finishes this
     * activity.
     */
    public void backToPrevActivity() {
        finish();
    }

    public void setDefaultTopTitleLeftBack(StephenCommonTopTitleView titleView) {
        titleView.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Intent getCurIntent() {
        return getIntent();
    }

    public void setEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void showSystemInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSystemInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showShortMsgInfo(String msg) {
        StephenToolUtils.showShortHintInfo(this, msg);
    }

    public void showLoadingDialog(String tip) {
        // Dismisses any open dialog first, so two never stack.
        closeLoadingDialog();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(tip).create();
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Cleared, so a second close call does nothing.
        loadingDialog = null;
    }
}
