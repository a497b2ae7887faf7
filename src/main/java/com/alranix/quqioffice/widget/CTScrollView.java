/*
 * ScrollView whose height is capped at half the screen height, as reported by StatusBarUtils;
 * onMeasure clamps the incoming height spec before normal ScrollView measurement runs.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util2.StatusBarUtils;

public class CTScrollView extends ScrollView {

    Context context;

    public CTScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public CTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CTScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int maxH = StatusBarUtils.getScreenHeight(context)/2;
        if(h>maxH){
            // Only an offered size above the cap is replaced, and AT_MOST lets shorter content
            // stay short. For example, a 2400 px screen gives a cap of 1200, so an offered 1800
            // becomes AT_MOST 1200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
