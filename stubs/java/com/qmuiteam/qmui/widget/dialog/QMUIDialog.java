package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI's QMUIDialog (QMUI 2.x needs AndroidX): a title, a message and a row of
 * action buttons, each handing the dialog and its index to its listener.
 */
public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private CharSequence title, message;
        private final List<CharSequence> actionTexts = new ArrayList<>();
        private final List<QMUIDialogAction.ActionListener> actionListeners = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            actionTexts.add(text);
            actionListeners.add(listener);
            return this;
        }

        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(context, style);
            // This stub fixes the padding at 16dp and the title at 18sp, where QMUI takes the
            // dialog's spacing and text sizes from its theme attributes.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView titleT = new TextView(context);
                titleT.setText(title);
                titleT.setTextSize(18);
                root.addView(titleT);
            }
            TextView messageT = new TextView(context);
            messageT.setText(message);
            messageT.setPadding(0, pad, 0, pad);
            root.addView(messageT);
            LinearLayout actions = new LinearLayout(context);
            for (int i = 0; i < actionTexts.size(); i++) {
                final int index = i;
                final QMUIDialogAction.ActionListener listener = actionListeners.get(i);
                Button button = new Button(context);
                button.setText(actionTexts.get(i));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(dialog, index);
                    }
                });
                actions.addView(button);
            }
            root.addView(actions);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
