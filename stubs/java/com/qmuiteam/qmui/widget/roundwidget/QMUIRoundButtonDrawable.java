package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/** Stand-in for QMUI's round button drawable: a rounded shape filled from a colour list. */
public class QMUIRoundButtonDrawable extends GradientDrawable {
    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }

    /** Always takes the view's state, so a colour list set later fills for the current state. */
    @Override
    public boolean isStateful() {
        return true;
    }
}
