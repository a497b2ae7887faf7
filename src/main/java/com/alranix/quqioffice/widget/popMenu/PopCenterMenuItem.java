/*
 * A single row for BubbleMenu: a LinearLayout that inflates the pop_menu_center_item layout as its
 * child and exposes that layout's tv_text TextView as its title. BubbleMenu.build reads the title
 * text and attaches the click listener to the whole row.
 */
package com.alranix.quqioffice.widget.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;

public class PopCenterMenuItem extends LinearLayout {

    private TextView title;

    public PopCenterMenuItem(Context context) {
        this(context, null);
    }

    public PopCenterMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopCenterMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Runs from the constructor; each call adds another inflated copy and points title at the
     * newest one.
     */
    public void inflateLayout(Context context) {
        View contentView = inflate(context, R.layout.pop_menu_center_item, null);
        title =  contentView.findViewById(R.id.tv_text);
        addView(contentView);
    }

    /**
     * A null value keeps the current text; returns this for chaining.
     */
    public PopCenterMenuItem setTitle(String value) {
        if (title != null && value != null) {
            title.setText(value);
        }
        return this;
    }

    public PopCenterMenuItem setTitleColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
        return this;
    }

    public TextView getTitle() {
        return title;
    }
}
