package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for LFilePicker's picker screen (also used by the PictureSelector stand-in): lists the
 * files under external storage that match the filter; OK returns the checked paths, as a list
 * under Constant.RESULT_INFO, or the first one under the single-path key when one is given.
 */
public class LFilePickerActivity extends Activity {
    public static final String ExtraFilter = "filter";
    public static final String ExtraBackground = "background";
    public static final String ExtraSinglePathKey = "singlePathKey";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView fileListV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String singleKey = intent.getStringExtra(ExtraSinglePathKey);
        // Flattens the whole external storage tree into one list, whereas the library's screen
        // shows one folder at a time and lets the user open subfolders.
        collect(Environment.getExternalStorageDirectory(), intent.getStringArrayExtra(ExtraFilter));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String background = intent.getStringExtra(ExtraBackground);
        if (background != null) root.setBackgroundColor(Color.parseColor(background));
        fileListV = new ListView(this);
        fileListV.setChoiceMode(singleKey != null ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        fileListV.setAdapter(new ArrayAdapter<>(this, singleKey != null ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, paths));
        root.addView(fileListV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button okBtn = new Button(this);
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = fileListV.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked != null && checked.get(i)) picked.add(paths.get(i));
                }
                Intent result = new Intent();
                if (singleKey != null) result.putExtra(singleKey, picked.isEmpty() ? null : picked.get(0));
                else result.putStringArrayListExtra(Constant.RESULT_INFO, picked);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(okBtn);
        setContentView(root);
    }

    private void collect(File dir, String[] filters) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, filters);
            } else if (matches(file.getName(), filters)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] filters) {
        if (filters == null || filters.length == 0) return true;
        for (String filter : filters) {
            if (name.toLowerCase(Locale.ROOT).endsWith(filter.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
