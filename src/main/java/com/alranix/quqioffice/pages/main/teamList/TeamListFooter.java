/*
 * Supplies a fixed bottom view for the tkrefreshlayout pull-to-refresh layout: both constructors
 * inflate one layout into this FrameLayout, getView returns this same frame, and every pull,
 * release, animation and reset callback is empty, so the footer never changes while the list is
 * pulled up.
 */
package com.alranix.quqioffice.pages.main.teamList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.alranix.quqioffice.R;

public class TeamListFooter extends FrameLayout implements IBottomView {

    public TeamListFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamListFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // With a null parent the inflated root's XML layout params are dropped, and addView gives
        // it FrameLayout defaults instead.
        addView(View.inflate(getContext(), R.layout.team_list_bottom_item_layout,
                null));
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

    }


}
