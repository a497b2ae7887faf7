package com.alranix.quqioffice.pages.main.teamList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.a_2;
import com.alranix.quqioffice.R;

/**
 * Static footer for the team list's refresh layout. It shows one inflated layout and ignores every
 * pull, fraction and reset callback.
 */
public class TeamListFooter extends FrameLayout implements a_2 {

    public TeamListFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamListFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Inflated with no parent, so the layout root's own params are dropped and FrameLayout's
        // defaults apply on addView.
        addView(View.inflate(getContext(), R.layout.team_list_bottom_item_layout,
                null));
    }

    @Override
    public void a(float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void a(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public void b(float fraction, float maxBottomHeight, float bottomHeight) {

    }


}
