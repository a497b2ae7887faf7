package com.alranix.quqioffice.pages.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alranix.quqioffice.R;

/**
 * Refresh-layout footer with a fixed layout. Every progress and reset callback is empty, so the
 * footer never changes during a drag.
 */
public class TeamListFooter extends FrameLayout implements com.lcodecore.tkrefreshlayout.IBottomView {

    public TeamListFooter(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so both constructors inflate the layout.
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflated with a null root, so the XML root's layout_ attributes are dropped. addView
        // then gives it FrameLayout's default params.
        View view = View.inflate(getContext(), R.layout.team_list_bottom_item_layout, null);
        addView(view);
    }

    public TeamListFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void reset() {

    }

    @Override
    public View getView() {
        return this;
    }
}
