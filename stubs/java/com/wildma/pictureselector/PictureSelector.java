package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Stand-in for PictureSelector: picks one picture from external storage (through the file picker
 * stand-in's screen) and returns its path in the extra "image_Path".
 */
public class PictureSelector {
    public static final String PICTURE_PATH = "image_Path";
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.ExtraFilter, new String[]{".jpg", ".jpeg", ".png"});
        intent.putExtra(LFilePickerActivity.ExtraSinglePathKey, PICTURE_PATH);
        activity.startActivityForResult(intent, requestCode);
    }
}
