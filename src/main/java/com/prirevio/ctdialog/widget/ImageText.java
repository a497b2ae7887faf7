/*
 * Builds a vertical, centred widget with an icon above a caption, creating both child views in
 * code. Both constructors end in applyAttributes, which first builds the children through
 * initViews and then applies any XML attributes that are present over their defaults. The public
 * setters later change the same two children. Both children copy the container's pressed and
 * selected state, so a color state list given for the text follows touches on the whole widget.
 */
package com.prirevio.ctdialog.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.res.Styleable;
import app.util.DensityUtils;

public class ImageText extends LinearLayout {
    private Context context;
    public ImageView imageView;
    public TextView textView;

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageText(Context context) {
        this(context, null);
    }

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before applyAttributes because initViews already reads this field for its dp
        // margin conversions.
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The children are built before the null check, so the one-argument constructor, which
        // passes null attributes, still gets an image and a text view.
        initViews();
        if (attrs == null) return;
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleable.ImageText);
        if (attributes.hasValue(Styleable.ImageText_itSrc)) {
            final Drawable drawable = attributes.getDrawable(Styleable.ImageText_itSrc);
            imageView.setImageDrawable(drawable);
        }
        if (attributes.hasValue(Styleable.ImageText_itText)) {
            final String text = attributes.getString(Styleable.ImageText_itText);
            textView.setText(text);
        }

        // The size arrives in whole pixels and sets both width and height, replacing the
        // wrap-content params from initViews. The fallback 46 is not used, because this branch
        // only runs when the value exists.
        if (attributes.hasValue(Styleable.ImageText_imageSize)) {
            final int imageSize = attributes.getDimensionPixelSize(Styleable.ImageText_imageSize, 46);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            imageView.setLayoutParams(layoutParams);
            // A fixed icon size given in XML also switches the caption to a single line that ends
            // in an ellipsis.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (attributes.hasValue(Styleable.ImageText_textColor)) {
            final ColorStateList textColor = attributes.getColorStateList(Styleable.ImageText_textColor);
            textView.setTextColor(textColor);

        }
        if (attributes.hasValue(Styleable.ImageText_textSize)) {
            // The current size is read in pixels and the new size is applied with the pixel unit.
            // A dimension such as 14sp in XML is converted once by getDimensionPixelSize and is
            // not scaled again.
            final int defaultTextSize = (int) textView.getTextSize();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(Styleable.ImageText_textSize, defaultTextSize));
        }
        // Returns the typed array to the framework. No attribute may be read after this.
        attributes.recycle();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        // Initialize ImageView
        imageView = new ImageView(getContext());
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Default spacing from top to bottom is 10 dp, then the icon, then 5 dp, then the text,
        // then 10 dp.
        imageParams.topMargin = DensityUtils.dpToPx(context, 10);
        imageView.setLayoutParams(imageParams);
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView);

        // Initialize TextView
        textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // The params object is edited after it is attached. It is the same instance the text view
        // holds, so the gravity and margins still apply when addView lays it out.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.topMargin = DensityUtils.dpToPx(context, 5);
        layoutParams.bottomMargin = DensityUtils.dpToPx(context, 10);

        // Without a unit this value is in scaled pixels, so the default text is 13 sp.
        textView.setTextSize(13);
        textView.setTextColor(Color.BLACK);
        textView.setHighlightColor(Color.DKGRAY);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView);
    }

    public void setImage(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * size is in dp and is converted here, and zero or a negative value falls back to 46 dp. For
     * example, size 24 on a density-2 screen gives a 48 by 48 pixel icon. Unlike the XML size,
     * this path leaves the caption's line mode unchanged.
     */
    public void setImageWithSize(@DrawableRes int resId, int size) {
        imageView.setImageResource(resId);
        if(size <= 0){
            size = 46;
        }
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(context, size);
        layoutParams.height = DensityUtils.dpToPx(context, size);
        imageView.setLayoutParams(layoutParams);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads this value as sp.
     */
    public void setTextSize(int sp) {
        textView.setTextSize(sp);
    }
}
