/*
 * Shows a two-tab screen whose pages come from RecentlyAndFavoritePagerAdapter, with text tabs and
 * an underline indicator kept in step with the ViewPager. initView finds the views and builds the
 * indicator, then setupListeners attaches the adapter and listeners, so the two must run in that
 * order. Tab clicks move the pager, page changes move the indicator, and the hide icon toggles a
 * flag stored in AppPreferences and then posts an event on EventBus.
 */
package com.alranix.quqioffice.pages.recentlyAndFavorite;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.TabIndicator;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.pages.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/recentlyAndFavorite")
public class RecentlyAndFavorite extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private RecentlyAndFavoritePagerAdapter adapter;
    private TabIndicator tabIndicator;
    /**
     * The order here is the page order: the view at index 0 opens page 0, and TabIndicator
     * receives the tabs in the same order.
     */
    private int tabIds[] = {R.id.tv_tab_one, R.id.tv_tab_two};

    public ImageView hideIcon;

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        // Runs after initView. Otherwise pager and hideIcon are still null here and this throws.
        adapter = new RecentlyAndFavoritePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        hideIcon.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Guards a page change that arrives before initView has built the indicator.
                if (tabIndicator == null) {
                    return;
                }
                tabIndicator.selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initView() {
        toolbar.setTitle("最近/收藏");
        pager = findViewById(R.id.viewpager);
        hideIcon = findViewById(R.id.iv_hide);
        // Restores the saved hide flag, so the icon shows the stored state on every launch.
        hideIcon.setSelected(AppPreferences.getInstance().isHideRecent());

        TextView[] tabsViews = new TextView[tabIds.length];
        View lineView = findViewById(R.id.tab_line);
        for (int i = 0; i < tabIds.length; i++) {
            tabsViews[i] = findViewById(tabIds[i]);
            tabsViews[i].setOnClickListener(this);
        }

        tabIndicator = TabIndicator.create(context, tabsViews, lineView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hide:
                // 更新标记
                hideIcon.setSelected(!hideIcon.isSelected());
                AppPreferences.getInstance().setHideRecent(hideIcon.isSelected());

                // Posted only after the preference is saved, so anything that reads AppPreferences
                // when the event arrives sees the new value.
                CodedResult<Object> messageEvent = new CodedResult<>(220010);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_tab_one:
                // Jumps without a smooth scroll; onPageSelected still fires and moves the
                // indicator, so tabs need no direct indicator call.
                pager.setCurrentItem(0,false);
                break;
            case R.id.tv_tab_two:
                pager.setCurrentItem(1,false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recently_and_favorite_layout;
    }
}
