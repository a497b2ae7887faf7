/*
 * Draws a horizontal divider under the child rows of a RecyclerView and reserves matching bottom
 * space for it. The constructor converts the dp insets to pixels and loads the drawable through
 * setDarkMode, so the context must be stored first. getItemOffsets and onDraw both read the same
 * divider, whose intrinsic height sets both the gap and the drawn line's thickness.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableId;
import app.util.DensityUtils;

/**
 * Desc:RecyclerView Divider
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Drawable divider;
    private int leftOffset;
    private int rightOffset;

    /**
     * 是否绘制最后一项item下面的分割线,默认不绘制
     */
    private boolean drawLastDivider;

    public ListDividerDecoration(Context context, int leftOffsetDp, int rightOffsetDp) {
        this(context, leftOffsetDp, rightOffsetDp, false);
    }

    public ListDividerDecoration(Context context, int leftOffsetDp, int rightOffsetDp, boolean drawLastDivider) {
        this(context, leftOffsetDp, rightOffsetDp, drawLastDivider, false);
    }

    public ListDividerDecoration(Context context, int leftOffsetDp, int rightOffsetDp, boolean drawLastDivider, boolean darkMode) {
        this.context = context;
        leftOffset = DensityUtils.dpToPx(context, leftOffsetDp);
        rightOffset = DensityUtils.dpToPx(this.context, rightOffsetDp);
        this.drawLastDivider = drawLastDivider;
        setDarkMode(darkMode);
    }

    /**
     * Each line spans the parent's inner width minus the pixel insets and starts at the child's
     * bottom plus its bottom margin, inside the gap getItemOffsets reserved. The loop walks
     * attached child views, not adapter items. With drawLastDivider false and five children on
     * screen, it draws four lines and skips the lowest view. With no children the bound is -1 and
     * nothing is drawn.
     */
    public void drawDividers(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;

        int childCount = parent.getChildCount();
        for (int i = 0; i < (drawLastDivider ? childCount : childCount - 1); i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Replaces the divider outright, so the layout and draw passes that follow use the new
     * drawable's height and look.
     */
    public void setDarkMode(boolean isDarkMode) {
        divider = androidx.core.content.ContextCompat.getDrawable(context, isDarkMode ? DrawableId.shape_item_line_dark : DrawableId.shape_item_line);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

}
