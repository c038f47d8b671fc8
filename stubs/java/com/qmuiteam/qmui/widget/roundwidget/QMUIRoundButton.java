package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for QMUI's round button: a button whose background is a round drawable whose
 * colour list the app sets through getBg().setBgData().
 */
public class QMUIRoundButton extends Button {
    private final QMUIRoundButtonDrawable bg = new QMUIRoundButtonDrawable();

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg.setCornerRadius(1000);
        bg.setBgData(ColorStateList.valueOf(Color.parseColor("#607D8B")));
        setBackground(bg);
    }

    public QMUIRoundButtonDrawable getBg() {
        return bg;
    }
}
