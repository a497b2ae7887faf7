/*
 * Slides an indicator view under the selected tab and marks that tab by enlarging it (BIGGER) or
 * making it bold (BOLD). The constructor calls initPosition, which posts its work to the
 * indicator. That work resets the other tabs, sets currentIndex to -1 and moves to the initial
 * index. moveIndicatorTo animates translationX and then calls selectTab, which restyles the old
 * and the new tab and records currentIndex. Builder collects the same arguments, and unset ones
 * stay 0 or false, so mode defaults to BIGGER (0) and selectedIndex to 0.
 */
package com.alranix.quqioffice.utils.animTabBar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alranix.quqioffice.R;

public class TabBarAnimator {

    private Context context;

    public View[] tabs;

    private View indicator;

    private boolean centered;

    private @TextAnim
    int mode;

    // 初始选中项
    private int selectedIndex = 0;

    /**
     * Index of the tab currently styled as selected. -1 means none, which stops moveIndicatorTo
     * from returning early and makes selectTab skip restyling an old tab.
     */
    private int currentIndex = 0;

    public TabBarAnimator(Context context, View[] tabs, View indicator, boolean centered,
                          @TextAnim int mode, int selectedIndex) {
        this.context = context;
        this.tabs = tabs;
        this.indicator = indicator;
        this.centered = centered;
        this.mode = mode;
        this.selectedIndex = selectedIndex;

        initPosition();
    }

    public void initPosition() {
        if (tabs == null || indicator == null || context == null) {
            return;
        }
        // Posting defers the work to a later message on the view's thread, by which point the tabs
        // have normally been laid out and getLeft/getWidth return real values.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                // In BIGGER mode the selected tab keeps its normal scale while every other tab
                // shrinks, so it looks larger without running the enlarge animation.
                if (mode == TextAnim.BIGGER) {
                    for (int i = 0; i < tabs.length; i++) {
                        if (i == selectedIndex) {
                            continue;
                        }
                        shrinkTab(tabs[i]);
                    }
                } else if (mode == TextAnim.BOLD) {
                    if (tabs[selectedIndex] instanceof TextView) {
                        ((TextView)tabs[selectedIndex]).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
                // Without -1, an initial selectedIndex of 0 would equal the field's starting 0,
                // and moveIndicatorTo would return without moving.
                currentIndex = -1;
                moveIndicatorTo(selectedIndex);
            }
        });
    }

    public void moveIndicatorTo(int index) {
        // Re-selecting the current tab does nothing. index is not range-checked against tabs.
        if (tabs == null || indicator == null || context == null || currentIndex == index) {
            return;
        }
        int x = tabs[index].getLeft();
        // Centered: x = left + (tabWidth - indicatorWidth) / 2, e.g. left 200, width 120,
        // indicator 40 gives 240. In uncentered BIGGER mode, x = left - tabWidth / 2, e.g. 200 -
        // 60 = 140. Otherwise x is just left.
        if (centered) {
            x += (tabs[index].getWidth() - indicator.getWidth()) / 2;
        } else if (mode == TextAnim.BIGGER) {
            x -= tabs[index].getWidth() / 2;
        }
        // translationX is an offset from the indicator's layout position, so subtracting its left
        // turns the absolute x into an offset. For example, x 240 with indicator left 16 animates
        // to 224.
        ObjectAnimator anim = ObjectAnimator.ofFloat(indicator, "translationX",
                x - indicator.getLeft());
        anim.setDuration(200);
        anim.setRepeatCount(0);
        anim.start();

        selectTab(index);
    }

    private void selectTab(int index) {
        // Skipped while currentIndex is -1. In NORMAL mode no case matches, so only currentIndex
        // changes.
        if (currentIndex >= 0) {
            View oldTab = tabs[currentIndex];
            View curTab = tabs[index];
            switch (mode) {
                case TextAnim.BIGGER:
                    shrinkTab(oldTab);
                    enlargeTab(curTab);
                    break;
                case TextAnim.BOLD:
                    // The old tab is un-bolded only while visible. The new tab is bolded
                    // regardless of visibility.
                    if (oldTab.getVisibility() == View.VISIBLE && oldTab instanceof TextView) {
                        ((TextView) oldTab).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    if (curTab instanceof TextView) {
                        ((TextView) curTab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    break;
            }
        }
        currentIndex = index;
    }

    /**
     * Hidden or gone tabs are skipped entirely. A visible tab gets the text_smaller animation and
     * its text is set back to normal weight.
     */
    public void shrinkTab(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.text_smaller));
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Unlike shrinkTab, this does not check visibility.
     */
    public void enlargeTab(View v) {
        if (v == null) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.text_bigger));
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public static class Builder {

        private Context context;

        private View[] tabs;

        private View indicator;

        private @TextAnim
        int mode;

        private int selectedIndex;

        private boolean centered;

        public Builder(Context context, View[] tabs, View indicator) {
            this.context = context;
            this.tabs = tabs;
            this.indicator = indicator;
        }

        public Builder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public TabBarAnimator build() {
            return new TabBarAnimator(context, tabs, indicator, centered, mode, selectedIndex);
        }
    }
}
