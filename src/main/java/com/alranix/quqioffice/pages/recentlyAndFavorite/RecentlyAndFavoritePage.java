/*
 * Hosts two swipeable pages behind a two-tab header, plus a hide toggle. initView binds the tab
 * text views and builds a TabBarAnimator over them, and setupListeners then attaches the pager
 * adapter and a page listener. Tab taps only change the pager's current item, and the indicator
 * follows from onPageSelected, so swipes and taps move it the same way. The toggle's state is read
 * from AppPreferences, written back to it and announced over EventBus.
 */
package com.alranix.quqioffice.pages.recentlyAndFavorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.utils.animTabBar.TabBarAnimator;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import org.greenrobot.eventbus.EventBus;


@Route(path = "/app/recentlyAndFavorite")
public class RecentlyAndFavoritePage extends BaseActivity implements View.OnClickListener {

    /**
     * Order matters: the tab at index i selects pager page i in onClick, and onPageSelected moves
     * the indicator to position i.
     */
    private int[] tabIds = {R.id.tv_tab_one, R.id.tv_tab_two};
    private TabBarAnimator tabBar;
    private ViewPager viewPager;
    private RecentlyAndFavoritePagerAdapter pagerAdapter;
    public ImageView hideIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.recently_and_favorite_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("最近/收藏");
        viewPager = findViewById(R.id.viewpager);
        hideIcon = findViewById(R.id.iv_hide);
        // Restores the toggle from the saved preference before any click can flip it.
        hideIcon.setSelected(AppPreferences.getInstance().isHideRecent());

        TextView[] tabs = new TextView[tabIds.length];
        View indicator = findViewById(R.id.tab_line);

        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }

        // The indicator is the single line view that the animator moves between the tabs.
        TabBarAnimator.Builder builder = new TabBarAnimator.Builder(context, tabs, indicator);
        builder.setCentered(true);
        builder.setMode(0);
        tabBar = builder.build();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        pagerAdapter = new RecentlyAndFavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        hideIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against a page event that arrives before initView has built the animator.
                if (tabBar == null) return;
                tabBar.moveIndicatorTo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hide:
                // Flips the toggle first and then saves the new selected state, so the preference
                // matches what the icon shows; the posted event lets other subscribers react to
                // the change.
                hideIcon.setSelected(!hideIcon.isSelected());
                AppPreferences.getInstance().setHideRecent(hideIcon.isSelected());
                EventBus.getDefault().post(new CodedResult<>(220010));
                break;
            case R.id.tv_tab_one:
                // Jumps without smooth scrolling; onPageSelected still fires and moves the
                // indicator.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_tab_two:
                viewPager.setCurrentItem(1, false);
                break;
        }
    }
}
