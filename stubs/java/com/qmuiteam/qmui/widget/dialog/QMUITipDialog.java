package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for QMUI's tip dialog: a loading spinner with a tip word.
 */
public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;
        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Only ICON_TYPE_LOADING adds an icon here; the other icon types QMUI defines
            // (success, fail, info) show just the tip word.
            if (iconType == ICON_TYPE_LOADING) root.addView(new ProgressBar(context));
            TextView tipT = new TextView(context);
            tipT.setText(tipWord);
            root.addView(tipT);
            dialog.setContentView(root);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
