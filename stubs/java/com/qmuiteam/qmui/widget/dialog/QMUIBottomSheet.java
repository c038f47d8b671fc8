package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI's bottom sheet: a list of text items or a line of icon items, at the bottom
 * of the screen.
 */
public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
    }

    private static QMUIBottomSheet create(Context context, View content) {
        QMUIBottomSheet sheet = new QMUIBottomSheet(context);
        content.setBackgroundColor(Color.WHITE);
        sheet.setContentView(content);
        Window window = sheet.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return sheet;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class BottomListSheetBuilder {
        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private final List<String> items = new ArrayList<>();
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder addItem(String text) {
            items.add(text);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final QMUIBottomSheet sheet = create(context, root);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final String text = items.get(i);
                TextView itemT = new TextView(context);
                itemT.setText(text);
                itemT.setGravity(Gravity.CENTER);
                itemT.setMinHeight(dp(context, 50));
                itemT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(sheet, v, position, text);
                    }
                });
                root.addView(itemT, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return sheet;
        }
    }

    public static class BottomGridSheetBuilder {
        public static final int FIRST_LINE = 0;

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }

        private final Context context;
        private final List<View> itemViews = new ArrayList<>();
        private OnSheetItemClickListener listener;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
        }

        /** The tag is set on the item view, which the click listener receives. */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            // The style argument is ignored here and every item joins one row, while QMUI's grid
            // sheet puts SECOND_LINE items in a second row.
            LinearLayout itemLy = new LinearLayout(context);
            itemLy.setOrientation(LinearLayout.VERTICAL);
            itemLy.setGravity(Gravity.CENTER);
            itemLy.setPadding(0, dp(context, 12), 0, dp(context, 12));
            ImageView iconV = new ImageView(context);
            iconV.setImageResource(imageRes);
            itemLy.addView(iconV, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
            TextView textT = new TextView(context);
            textT.setText(text);
            itemLy.addView(textT);
            itemLy.setTag(tag);
            itemViews.add(itemLy);
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            LinearLayout root = new LinearLayout(context);
            final QMUIBottomSheet sheet = create(context, root);
            for (View itemView : itemViews) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(sheet, v);
                    }
                });
                root.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return sheet;
        }
    }
}
