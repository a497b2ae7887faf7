/*
 * Shows an endlessly looping image carousel by padding the data with a copy of the last item in
 * front and of the first item behind. Whenever the pager comes to rest on one of those copies, it
 * jumps without animation to the matching real page, and the indicator dots track only the real
 * items. Auto-play runs as a chain: startAutoPlay posts message 1 after delayTime, the handler
 * advances one page, and the idle scroll state posts the next message. Touches on the pager or on
 * a page pause the chain, and release resumes it.
 */
package com.prirevio.library.widget.bannerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.prirevio.library.widget.CornerLayout;

import app.base.common.DimenId;
import app.res2.DrawableId;
import app.base.common.LayoutId;
import app.base.common.StyleableId;
import app.base.common.ViewId;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 1、处理Banner无限轮播效果 2、处理Banner指示器效果 3、监听点击事件
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private android.content.Context context;

    /**
     * Source-only values of the pattern attribute: DEFAULT hides the bottom arc, CORNER rounds the
     * root layout and ARC shows the arc.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Pattern {
        int DEFAULT = 0;
        int CORNER = 1;
        int ARC = 2;
    }

    private boolean autoPlay;    //是否自动轮播

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private List<BannerItem> items;    //数据
    private BannerPagerAdapter adapter;

    /**
     * The pager index of the page last selected, checked when scrolling goes idle to detect a rest
     * on a padding copy.
     */
    private int currentPosition;
    private boolean userTouching;
    private int delayTime = 5000; //间隔时间 默认5s

    private int indicatorSize;
    private int indicatorMargin;

    private Handler handler;

    private OnPageClickListener pageClickListener;

    public BannerView(@NonNull android.content.Context context) {
        this(context, null);
    }

    public BannerView(@NonNull android.content.Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull android.content.Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);

        viewPager.addOnPageChangeListener(this);

        viewPager.setOnTouchListener(this);
        // Bound to the constructing thread's looper. Message 1 moves one page forward with
        // animation, and that scroll later ends in the idle state that schedules the next message.
        // With fewer than two entries nothing moves.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 && viewPager != null && handler != null && items != null && items.size() >= 2) {
                    currentPosition = viewPager.getCurrentItem();
                    currentPosition++;
                    viewPager.setCurrentItem(currentPosition);
                }
            }
        };
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutId.banner_view_layout, this, true);
        CornerLayout rootLayout = findViewById(ViewId.root_layout);
        viewPager = findViewById(ViewId.view_pager);
        indicatorLayout = findViewById(ViewId.ll_indicator);
        View bottomArc = findViewById(ViewId.iv_banner_bottom_arc);
        // Every attribute is read before recycle, which must come last because the array may not
        // be used after it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableId.BannerView);
        autoPlay = typedArray.getBoolean(StyleableId.BannerView_isAutoPlay, false);
        delayTime = typedArray.getInt(StyleableId.BannerView_delayTime, 5000);
        //设定样式  1.普通环绕样式  2.圆角样式  3.扇形底部样式
        @Pattern int pattern = typedArray.getInteger(StyleableId.BannerView_pattern, com.prirevio.library.widget.bannerView.BannerView.Pattern.DEFAULT);
        switch (pattern) {
            case Pattern.DEFAULT:
                bottomArc.setVisibility(GONE);
                break;
            case Pattern.CORNER:
                rootLayout.setRadius(typedArray.getDimensionPixelSize(StyleableId.BannerView_cornerRadius, getResources().getDimensionPixelSize(DimenId.radius_10)));
                bottomArc.setVisibility(GONE);
                break;
            case Pattern.ARC:
                bottomArc.setVisibility(VISIBLE);

                break;
        }
        indicatorSize = typedArray.getDimensionPixelSize(StyleableId.BannerView_indicatorSize, getResources().getDimensionPixelSize(DimenId.view_pager_dot_height));
        indicatorMargin = typedArray.getDimensionPixelSize(StyleableId.BannerView_indicatorMargin, getResources().getDimensionPixelSize(DimenId.radius_5));
        typedArray.recycle();
    }

    /**
     * 构建轮播的数据集合:list=[A,B,C,D,E] items=[E,A,B,C,D,E,A]
     */
    private void buildLoopItems(List<BannerItem> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (data.size() > 1) {
            items.add(data.get(data.size() - 1));
            items.add(data.get(0));
        }
        items.addAll(items.size() > 0 ? 1 : 0, data);
    }

    /**
     * The adapter copies items, so later rebuilds reach it only through updateItems. Index 1 is
     * the first real entry when padding exists. Page touches go through handleTouch just like
     * pager touches.
     */
    private void initViewPager() {
        adapter = new BannerPagerAdapter(context, items);
        viewPager.setAdapter(adapter);
        if (items.size() > 1) {
            currentPosition = 1;
            viewPager.setCurrentItem(1);
        }
        adapter.setPageClickListener(pageClickListener);
        adapter.setTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    public void initIndicators() {
        indicatorLayout.removeAllViews();
        if (items.size() > 1) {
            // Padded lists hold two extra pages, so seven entries give five dots, tagged 0 to 4,
            // with the first selected to match index 1.
            int count = items.size() > 3 ? items.size() - 2 : items.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indicatorSize);
            params.setMarginStart(indicatorMargin);
            params.setMarginEnd(indicatorMargin);
            for (int i = 0; i < count; ++i) {
                ImageView imageView = new ImageView(context);
                if (i == 0) {
                    imageView.setImageResource(DrawableId.ic_viewpager_dot_selected);
                } else {
                    imageView.setImageResource(DrawableId.ic_viewpager_dot_normal);
                }
                imageView.setTag(i);
                imageView.setLayoutParams(params);
                imageView.setAdjustViewBounds(true);
                indicatorLayout.addView(imageView);
            }
        }
    }

    /**
     * Only stores the flag; startAutoPlay checks it, and handleTouch ignores touches while it is
     * false.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 开始自动轮播
     */
    public void startAutoPlay() {
        // Removing message 1 first keeps at most one advance pending, so repeated calls restart
        // the delay instead of stacking.
        if (autoPlay && handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * The first call builds the adapter and pager. Later calls rebuild the padded list, push it
     * into the existing adapter, which recreates all pages, and snap without animation to the
     * first real page.
     */
    public void setData(List<BannerItem> items) {
        if (this.adapter == null) {
            buildLoopItems(items);
            initViewPager();
            initIndicators();
        } else {
            buildLoopItems(items);
            adapter.updateItems(this.items);
            initIndicators();
            if (this.items.size() > 1) {
                currentPosition = 1;
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
        // Forwarded immediately because the adapter reads its listener at click time; before
        // setData, initViewPager passes the stored value on.
        if (adapter != null) {
            adapter.setPageClickListener(pageClickListener);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Example with [E,A,B,C,D,E,A]: resting at index 0 jumps to 5, the real E, and resting at
        // index 6 jumps to 1, the real A. Each rest also restarts the auto-play delay.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            //停在首尾的占位页时，无动画跳回对应的真实页
            if (currentPosition == 0) {
                viewPager.setCurrentItem(items.size() - 2, false);
            } else if (currentPosition == items.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
            if (autoPlay) {
                startAutoPlay();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded here so onPageScrollStateChanged knows where the pager came to rest.
        currentPosition = position;
        if (indicatorLayout.getChildCount() <= 0) {
            return;
        }
        // Index 0 is the copy of the last entry, so it lights the last dot. The final index is the
        // copy of the first entry, so it lights dot 0. Any other index i lights dot i-1; for
        // example, index 3 lights dot 2.
        int curSelectedIndex;
        if (position == 0) {
            curSelectedIndex = indicatorLayout.getChildCount() - 1;
        } else if (position == items.size() - 1) {
            curSelectedIndex = 0;
        } else {
            curSelectedIndex = position - 1;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == curSelectedIndex) {
                imageView.setImageResource(DrawableId.ic_viewpager_dot_selected);
            } else {
                imageView.setImageResource(DrawableId.ic_viewpager_dot_normal);
            }
        }
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // With auto-play off, touches are left alone and userTouching is not updated.
        if (!autoPlay) {
            return false;
        }
        // Only the first DOWN or MOVE of a gesture stops auto-play, and UP or CANCEL resumes it.
        // Returning false lets the ViewPager and click listeners still get the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userTouching = false;
                startAutoPlay();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!userTouching) {
                    userTouching = true;
                    stopAutoPlay();
                }
                break;
        }
        return false;
    }


    /**
     * Attached to the ViewPager in the constructor; pages reach the same handleTouch through the
     * adapter.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouch(v, event);
    }
}
