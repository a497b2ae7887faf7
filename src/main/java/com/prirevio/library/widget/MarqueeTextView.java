/*
 * TextView that always reports itself focused, so a marquee ellipsize set in XML keeps scrolling
 * without real focus; it has no one-argument constructor, so it cannot be built from a Context
 * alone.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView (Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused () {
        return true;
    }  //始终视为获得焦点，跑马灯才会一直滚动
    }
