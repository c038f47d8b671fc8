/*
 * Assembles a page in code: one FrameLayout holding a title background area with a row for the
 * left icon, center view and right icon, and the page content added later. The constructor fixes
 * the bar height and the row position. The icon and center setters style the row, and one of the
 * inject methods adds the content and returns or installs the frame. Content is added after the
 * bar, so where they overlap the content draws above it, and its top margin decides how much of
 * the bar stays uncovered. Sizes given in dp become pixels through StephenToolUtils.dip2px.
 */
package com.pelbevia.teleprompter.treasure.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbevia.teleprompter.treasure.R;

/**
 * 通用标题栏: 左图标、中间文字或控件、右图标, 和页面内容一起放进一个 FrameLayout。
 * isOverlay 为 true 时标题栏是一块高背景(如首页 180dp), 内容叠在它的下半部分上,
 * 标题行以栏的中线加 rowOffsetDp 为中心; 否则标题行占满整个栏, 内容排在栏下面。
 */
public class StephenCommonTopTitleView {
    /**
     * Height of the title row in overlay mode, capped at the bar height.
     */
    private static final int RowHeightDp = 60;

    private final Activity activity;
    private final int titleHeightDp;
    /**
     * Root handed to callers: the bar is its first child and the content its second.
     */
    private final FrameLayout parentFrame;
    private final RelativeLayout topTitleView;
    private final RelativeLayout titleRowLy;
    private final ImageView leftImgV, rightImgV;
    /**
     * At most one center view at a time; a new one replaces the old.
     */
    private View centerView;
    /**
     * Null until an inject method has run.
     */
    private View contentView;

    public StephenCommonTopTitleView(Activity activity) {
        // Defaults: a 50dp bar, a row that fills it, no offset.
        this(activity, 50, false, 0);
    }

    public StephenCommonTopTitleView(Activity activity, int titleHeightDp, boolean isOverlay, int rowOffsetDp) {
        this.activity = activity;
        this.titleHeightDp = titleHeightDp;
        parentFrame = new FrameLayout(activity);
        topTitleView = new RelativeLayout(activity);
        // The bar spans the width at the fixed height and is added first, so content added later
        // draws above it.
        parentFrame.addView(topTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(titleHeightDp)));

        titleRowLy = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rowLp;
        if (isOverlay) {
            // The row is centered at half the bar height plus rowOffsetDp; the top margin is that
            // center minus half the row, floored at 0. For a 180dp bar with offset 0 the row is
            // 60dp and the margin is 90 - 30 = 60dp. With offset -80 the value is -20, which
            // becomes 0.
            int rowDp = Math.min(RowHeightDp, titleHeightDp);
            rowLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(rowDp));
            rowLp.topMargin = dp(Math.max(0, titleHeightDp / 2 + rowOffsetDp - rowDp / 2));
        } else {
            // Non-overlay: the row fills the whole bar, so the icons center vertically in it.
            rowLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        topTitleView.addView(titleRowLy, rowLp);

        leftImgV = new ImageView(activity);
        // Ids from resources let the icons be found with findViewById.
        leftImgV.setId(R.id.titleLeftImgV);
        leftImgV.setVisibility(View.GONE);
        // Default placement, the same as getTitleLeftLp(10, 20, 10). Both icons stay hidden until
        // a setter gives them an image.
        titleRowLy.addView(leftImgV, getTitleLeftLp(10, 20, 10));
        rightImgV = new ImageView(activity);
        rightImgV.setId(R.id.titleRightImgV);
        rightImgV.setVisibility(View.GONE);
        titleRowLy.addView(rightImgV, getTitleRightLp(10, 20, 10));
    }

    private int dp(float dp) {
        return StephenToolUtils.dip2px(activity, dp);
    }

    /** 左侧图标位置: 距左 marginDp, 图标 sizeDp, 四周 paddingDp 的点击区 */
    public RelativeLayout.LayoutParams getTitleLeftLp(int marginDp, int sizeDp, int paddingDp) {
        return getTitleIconLp(RelativeLayout.ALIGN_PARENT_LEFT, marginDp, sizeDp, paddingDp);
    }

    public RelativeLayout.LayoutParams getTitleRightLp(int marginDp, int sizeDp, int paddingDp) {
        return getTitleIconLp(RelativeLayout.ALIGN_PARENT_RIGHT, marginDp, sizeDp, paddingDp);
    }

    private RelativeLayout.LayoutParams getTitleIconLp(int alignRule, int marginDp, int sizeDp, int paddingDp) {
        // The box is sizeDp plus paddingDp on each side, so 20 and 10 give a 40dp square. No view
        // padding is set, so with FIT_CENTER the image is scaled to that box.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(sizeDp + 2 * paddingDp), dp(sizeDp + 2 * paddingDp));
        lp.addRule(alignRule);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The same margin goes on the left and the right.
        lp.setMargins(dp(marginDp), 0, dp(marginDp), 0);
        return lp;
    }

    /** 中间控件位置: 宽、左右留给图标的 sideMarginDp、高 */
    public RelativeLayout.LayoutParams getTitleCenterLp(int width, int sideMarginDp, int height) {
        // width and height are pixels or layout constants such as WRAP_CONTENT, not dp; only the
        // side margins are converted.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.leftMargin = dp(sideMarginDp);
        lp.rightMargin = dp(sideMarginDp);
        return lp;
    }

    public void setTitleLeftIcon(int resId, RelativeLayout.LayoutParams lp) {
        setIcon(leftImgV, resId, lp);
    }

    public void setTitleRightIcon(int resId, RelativeLayout.LayoutParams lp) {
        setIcon(rightImgV, resId, lp);
    }

    private void setIcon(ImageView imageView, int resId, RelativeLayout.LayoutParams lp) {
        // Replaces the icon's layout params with lp and makes it visible.
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(lp);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setTitleCenterText(String text, int sizeSp, String colorHex, boolean isBold) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // colorHex must be a format Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        textView.setTextColor(Color.parseColor(colorHex));
        textView.setGravity(Gravity.CENTER);
        if (isBold) textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Side margins of 50dp keep the text clear of the icons: the default 40dp icon with a 10dp
        // margin ends exactly 50dp from the edge.
        setTitleCenterView(textView, getTitleCenterLp(ViewGroup.LayoutParams.WRAP_CONTENT, 50, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleCenterView(View view, RelativeLayout.LayoutParams lp) {
        // The previous center view is removed before the new one is added.
        if (centerView != null) titleRowLy.removeView(centerView);
        centerView = view;
        titleRowLy.addView(view, lp);
    }

    public void setTitleLeftClickListener(View.OnClickListener listener) {
        leftImgV.setOnClickListener(listener);
    }

    public void setTitleRightClickListener(View.OnClickListener listener) {
        rightImgV.setOnClickListener(listener);
    }

    public void setTitleLeftVisibility(int visibility) {
        leftImgV.setVisibility(visibility);
    }

    public void setTitleRightVisibility(int visibility) {
        rightImgV.setVisibility(visibility);
    }

    public void setTitleCenterVisibility(int visibility) {
        // Does nothing until a center view has been set.
        if (centerView != null) centerView.setVisibility(visibility);
    }

    public void setTitleBgColor(int color) {
        topTitleView.setBackgroundColor(color);
    }

    public void setTitleBgDrawable(Drawable drawable) {
        topTitleView.setBackground(drawable);
    }

    public void setParentFrameBgColorHex(String colorHex) {
        parentFrame.setBackgroundColor(Color.parseColor(colorHex));
    }

    /** 标题栏的显隐 */
    public void setVisibility(int visibility) {
        // Shows or hides only the bar; the content and its margin are not changed.
        topTitleView.setVisibility(visibility);
    }

    public View getTopTitleView() {
        return topTitleView;
    }

    public View getContentView() {
        return contentView;
    }

    public int getTitleHeightForDp() {
        return titleHeightDp;
    }

    public void injectCommTitleViewToAllViewWithActivity(int layoutId, boolean isShowTitle, int contentTopDp) {
        // Inflated with a null parent, so layout attributes on the XML root are not used; the
        // frame gives the content MATCH_PARENT params instead.
        injectCommTitleViewToAllViewWithActivity(LayoutInflater.from(activity).inflate(layoutId, null), isShowTitle, contentTopDp);
    }

    public void injectCommTitleViewToAllViewWithActivity(View content, boolean isShowTitle, int contentTopDp) {
        // Installs the whole frame as the activity's content view.
        activity.setContentView(injectCommTitleViewToAllViewReturnView(content, isShowTitle, contentTopDp));
    }

    /** 内容放在标题栏之上, 距顶 contentTopDp(负数为 0) */
    public View injectCommTitleViewToAllViewReturnView(View content, boolean isShowTitle, int contentTopDp) {
        contentView = content;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero or negative values give no margin; 60 puts the content 60dp down, just below a 60dp
        // bar.
        lp.topMargin = contentTopDp > 0 ? dp(contentTopDp) : 0;
        // Each call adds another content child to the same frame, and contentView keeps only the
        // last one.
        parentFrame.addView(content, lp);
        topTitleView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        return parentFrame;
    }
}
