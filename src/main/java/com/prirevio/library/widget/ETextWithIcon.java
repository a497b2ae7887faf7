/*
 * TextView whose compound drawables are resized to an icon width and height read from XML; when
 * only one of the two is given, the other is derived from the drawable's aspect ratio, and when
 * neither is, the drawable keeps its intrinsic size. The sizes are read and applied at
 * construction, after the superclass has loaded the XML drawables; drawables set later get this
 * scaling only through setDrawables.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.library.res.StyleableRes;

/**
 * @Description: 自定义控件 文字+小图标
 */

public class ETextWithIcon extends AppCompatTextView {
    /**
     * Pixel sizes from XML; 0 means derive from the other side, or use the intrinsic size if both
     * are 0.
     */
    private int iconWidth, iconHeight;

    public ETextWithIcon(Context context) {
        this(context, null);
    }

    public void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.ETextWithIcon);
        iconWidth = typedArray.getDimensionPixelSize(StyleableRes.ETextWithIcon_etiIconWidth, 0);
        iconHeight = typedArray.getDimensionPixelSize(StyleableRes.ETextWithIcon_etiIconHeight, 0);
        typedArray.recycle();
        // Relative order is start, top, end, bottom, matching setDrawables' parameters.
        Drawable[] drawables = getCompoundDrawablesRelative();
        setDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Dims to half alpha while pressed, full alpha on release.
        setAlpha(isPressed() ? .5f : 1.0f);
    }

    public ETextWithIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ETextWithIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public void setDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        scaleDrawable(start, iconWidth, iconHeight);
        scaleDrawable(top, iconWidth, iconHeight);
        scaleDrawable(end, iconWidth, iconHeight);
        scaleDrawable(bottom, iconWidth, iconHeight);
        setCompoundDrawablesRelative(start, top, end, bottom);
    }

    // 宽或高为0时按图片原始比例补齐
    private void scaleDrawable(Drawable drawable, int iconWidth, int iconHeight) {
        if (drawable != null) {
            // Height-to-width ratio, e.g. a 40x20 drawable gives 0.5.
            double ratio = ((double) drawable.getIntrinsicHeight()) / ((double) drawable.getIntrinsicWidth());
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            Rect rect = drawable.getBounds();
            double height = rect.bottom, width = rect.right;
            if (rect.right != 0 || rect.bottom != 0) {
                // Example with ratio 0.5: width 0 and height 10 gives right = 10 / 0.5 = 20; width
                // 30 and height 0 gives bottom = 30 * 0.5 = 15.
                if (rect.right == 0) {
                    rect.right = (int) (height / ratio);
                    drawable.setBounds(rect);
                }
                if (rect.bottom == 0) {
                    rect.bottom = (int) (width * ratio);
                    drawable.setBounds(rect);
                }
            } else {
                // Neither size given: fall back to the intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
    }
}
