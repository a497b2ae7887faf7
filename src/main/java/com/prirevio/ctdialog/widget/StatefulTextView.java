/*
 * A text view that dims itself to 70% opacity while pressed and returns to full opacity when
 * released. Otherwise it behaves as the AppCompat text view.
 */
package com.prirevio.ctdialog.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StatefulTextView extends AppCompatTextView {

    public StatefulTextView(Context context) {
        super(context);
    }

    public StatefulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Runs on each pressed-state change and reads isPressed after the superclass has passed
        // the state on.
        setAlpha(isPressed() ? 0.7f : 1f);
    }
}
