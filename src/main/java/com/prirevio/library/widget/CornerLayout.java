/*
 * A frame layout that clips everything its children draw to a rounded rectangle of its own size.
 * Radii come from XML at construction: per-axis values fall back to per-corner values, and those
 * fall back to a common radius. The setters can replace the radii later. The clip path is held in
 * a field and rebuilt whenever the size or radii change, and dispatchDraw applies it around child
 * drawing. The layout's own background is drawn before dispatchDraw, so it is not clipped.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.base.common.Styleable;

import java.util.Arrays;

public class CornerLayout extends FrameLayout {
    /**
     * Eight values, as x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * which is the layout Path.addRoundRect expects.
     */
    private float[] radiusArray = new float[8];
    private Path path;

    public CornerLayout(@NonNull Context context) {
        this(context, null);
    }

    public CornerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CornerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CornerLayout);
        int radius = a.getDimensionPixelSize(Styleable.CornerLayout_radius, 0);
        int radiusTL = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTL, radius);
        int radiusTR = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTR, radius);
        int radiusBR = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBR, radius);
        int radiusBL = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBL, radius);
        // Fallback example: radius=8dp and radiusTL=4dp with no other attributes give 4dp for both
        // top-left values and 8dp for every other value, each rounded to pixels.
        radiusArray[0] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTLX, radiusTL);
        radiusArray[1] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTLY, radiusTL);
        radiusArray[2] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTRX, radiusTR);
        radiusArray[3] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusTRY, radiusTR);
        radiusArray[4] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBRX, radiusBR);
        radiusArray[5] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBRY, radiusBR);
        radiusArray[6] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBLX, radiusBL);
        radiusArray[7] = a.getDimensionPixelSize(Styleable.CornerLayout_radiusBLY, radiusBL);
        a.recycle();
        // The path stays empty until the first rebuild, which onSizeChanged runs once the view has
        // a size.
        path = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the clip limited to child drawing, so it does not leak into
        // whatever draws on the canvas afterwards.
        int saveCount = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip path is rebuilt here and whenever a radius setter is called.
        rebuildPath();
    }

    public void setRadius(float radius) {
        // Writes all eight values into the current array, which may be the array handed to the
        // varargs setter.
        Arrays.fill(radiusArray, radius);
        rebuildPath();
        invalidate();
    }

    private void rebuildPath() {
        path.reset();
        // Uses the current width and height, so a rebuild before layout yields a zero-size
        // rectangle until onSizeChanged runs again.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusArray, Path.Direction.CW);
        path.close();
    }

    public void setRadius(float... radii) {
        // Null or fewer than eight values are ignored, and the old radii stay in place.
        if (radii == null || radii.length < 8) {
            return;
        }
        // The caller's array is stored as is, so the uniform setter's fill writes into that same
        // array.
        this.radiusArray = radii;
        rebuildPath();
        invalidate();
    }

}
