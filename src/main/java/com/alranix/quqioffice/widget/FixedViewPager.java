/*
 * ViewPager whose swiping can be switched off; when disabled, both touch entry points report the
 * event as unhandled without reaching ViewPager. Exceptions thrown by ViewPager's own touch
 * handling are printed and treated as unhandled, not thrown on.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class FixedViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a normal ViewPager until setScrollEnable(false) is
     * called.
     */
    private boolean scrollEnabled = true;

    public FixedViewPager(@NonNull Context context) {
        super(context);
    }

    public FixedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enabled){
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The && short-circuits, so when scrolling is off the superclass never sees the event
            // and the touch is left to the child views.
            return scrollEnabled && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return scrollEnabled && super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
