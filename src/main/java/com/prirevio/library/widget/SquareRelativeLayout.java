/*
 * RelativeLayout that measures itself square and fades to 0.7 alpha while pressed.
 */
package com.prirevio.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout (Context context) {
        super(context);
    }

    public SquareRelativeLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchSetPressed (boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Reads this view's own pressed state and returns to full alpha on release.
        setAlpha(isPressed() ? .7f : 1.0f);
    }

    // 高度使用宽度的测量值，保持正方形
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact 300 px width spec, the layout and its children are measured against 300 px
        // both ways; the parent's height constraint is not used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
