/*
 * Builds a centered column in code, holding a hint image and two text lines, and stacks it in a
 * FrameLayout above a target view so that showing it hides what lies beneath. The part-injection
 * method replaces a list view inside its parent with the wrapping frame. The whole-view method
 * wraps a view and hands the frame back through getFinalCreateView for the caller to attach. The
 * image and texts start hidden and each becomes visible only when its setter runs; the placeholder
 * itself starts hidden and is toggled by setNoDataViewShow and setNoDataViewHide.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据占位层: 提示图片和一到两行文字, 盖在列表部分(或整个控件)之上, 可显示或隐藏
 */
public class StephenCommonNoDataView {

    public interface OnNoDataViewClickListener {
        void onNoDataViewClick();
    }

    private final Context context;
    private final LinearLayout noDataLy;
    private final ImageView hintImgV;
    private final TextView centerT, centerT2;
    /**
     * Frame built by the last wrap call; null until one of the inject methods runs.
     */
    private FrameLayout containerFy;
    /**
     * The view a caller should attach: the unchanged root after part injection, the new frame
     * after whole-view injection.
     */
    private View finalCreateView;
    /**
     * Kept so that a color set before wrapping reaches the frame when it is built; 0 means
     * transparent.
     */
    private int containerBgColor = 0;

    public StephenCommonNoDataView(Context context) {
        this.context = context;
        noDataLy = new LinearLayout(context);
        noDataLy.setOrientation(LinearLayout.VERTICAL);
        noDataLy.setGravity(Gravity.CENTER);
        hintImgV = new ImageView(context);
        hintImgV.setVisibility(View.GONE);
        noDataLy.addView(hintImgV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Creation order is the order in the column: image, first line, second line.
        centerT = newText();
        centerT2 = newText();
        noDataLy.setVisibility(View.GONE);
    }

    /**
     * Each text view is added to the column as it is created and stays hidden until its text is
     * set.
     */
    private TextView newText() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        noDataLy.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private int dp(float dp) {
        return StephenToolUtils.dip2px(context, dp);
    }

    private FrameLayout wrap(View view, ViewGroup.LayoutParams lp) {
        containerFy = new FrameLayout(context);
        containerFy.setBackgroundColor(containerBgColor);
        if (lp != null) containerFy.setLayoutParams(lp);
        // The wrapped view is added first and the placeholder second, so the placeholder draws on
        // top.
        containerFy.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerFy.addView(noDataLy, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return containerFy;
    }

    /** 用占位层包住 rootView 里的列表部分(refreshId 的控件, 没有时为 listId 的控件) */
    public void initAndInjectNoDataViewForPartView(View rootView, int listId, int refreshId, ViewGroup.LayoutParams lp) {
        // The refresh container is preferred, so the placeholder covers it as a whole; the list id
        // is the fallback.
        View partView = rootView.findViewById(refreshId);
        if (partView == null) partView = rootView.findViewById(listId);
        ViewGroup parent = (ViewGroup) partView.getParent();
        // The frame takes the old child's index, so sibling order is kept. lp sets how the frame
        // sits in the parent, and wrap gets null because the frame needs no params of its own
        // here.
        int index = parent.indexOfChild(partView);
        parent.removeView(partView);
        parent.addView(wrap(partView, null), index, lp);
        // The root keeps its shape, so it is still what callers attach.
        finalCreateView = rootView;
    }

    public void initAndInjectNoDataViewForAllView(View view) {
        // The frame fills its parent; the caller attaches getFinalCreateView in place of view.
        finalCreateView = wrap(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getFinalCreateView() {
        return finalCreateView;
    }

    public void setCenterTextTopHintImg(Drawable drawable) {
        hintImgV.setImageDrawable(drawable);
        hintImgV.setVisibility(View.VISIBLE);
    }

    public void setCenterTextTopHintImg(Drawable drawable, int widthDp, int heightDp, int bottomMarginDp) {
        // Sizes are in dp and converted to pixels; the bottom margin spaces the image from the
        // text below it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(widthDp), dp(heightDp));
        lp.bottomMargin = dp(bottomMarginDp);
        hintImgV.setLayoutParams(lp);
        setCenterTextTopHintImg(drawable);
    }

    public void setCenterTextViewStr(String text) {
        centerT.setText(text);
        centerT.setVisibility(View.VISIBLE);
    }

    /** 文字及其上、左、右、下边距(dp), maxLines 小于 1 时不限行数 */
    public void setCenterTextViewStr(String text, int topDp, int leftDp, int rightDp, int bottomDp, int maxLines) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(leftDp), dp(topDp), dp(rightDp), dp(bottomDp));
        centerT.setLayoutParams(lp);
        // A value below 1 leaves the line limit as it was.
        if (maxLines > 0) centerT.setMaxLines(maxLines);
        // The plain setter runs last; it sets the text and shows the line.
        setCenterTextViewStr(text);
    }

    public void setCenterText2ViewStr(String text, int topDp) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a top margin is set, spacing this line from the first one.
        lp.topMargin = dp(topDp);
        centerT2.setLayoutParams(lp);
        centerT2.setText(text);
        centerT2.setVisibility(View.VISIBLE);
    }

    public void setCenterTextSizeSpAndColorVal(int sizeSp, int color) {
        centerT.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        centerT.setTextColor(color);
    }

    public void setCenterText2SizeSpAndColorVal(int sizeSp, int color) {
        centerT2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        centerT2.setTextColor(color);
    }

    public void setMainNoDataBgColorVal(int color) {
        noDataLy.setBackgroundColor(color);
    }

    public void setMainContainerBgColorVal(int color) {
        containerBgColor = color;
        // Applied now if a frame exists; otherwise it is stored for the next wrap.
        if (containerFy != null) containerFy.setBackgroundColor(color);
    }

    public void setNoDataUiMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        // Applied as padding inside the placeholder, converted from dp.
        noDataLy.setPadding(dp(leftDp), dp(topDp), dp(rightDp), dp(bottomDp));
    }

    public void setNoDataViewShow() {
        noDataLy.setVisibility(View.VISIBLE);
    }

    public void setNoDataViewHide() {
        noDataLy.setVisibility(View.GONE);
    }

    /** 占位层显示时才响应点击 */
    public boolean isResponseClick() {
        return noDataLy.getVisibility() == View.VISIBLE;
    }

    public void setOnNoDataViewClickListener(final OnNoDataViewClickListener listener) {
        // Replaces any earlier listener. A null listener still makes taps on the placeholder be
        // consumed, with no action.
        noDataLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNoDataViewClick();
            }
        });
    }
}
