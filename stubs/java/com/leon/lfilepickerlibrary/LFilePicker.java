package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Stand-in for LFilePicker: opens the picker screen for the files under external storage whose
 * names end with one of the filters; the picked paths come back under Constant.RESULT_INFO.
 */
public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String backgroundColor = "#444444";
    private String[] fileFilter;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withBackgroundColor(String color) {
        this.backgroundColor = color;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.ExtraFilter, fileFilter);
        intent.putExtra(LFilePickerActivity.ExtraBackground, backgroundColor);
        activity.startActivityForResult(intent, requestCode);
    }
}
