/*
 * Moves an underline-style indicator view under a row of tab views and bolds the selected tab's
 * text. create builds an instance whose constructor calls initSelection, which bolds the first tab
 * at once and posts selectTab so the indicator is placed once the tabs have positions. Later
 * selectTab calls slide the indicator from the old tab's x to the new one and swap the bold
 * typeface.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TabIndicator {

    /**
     * Not retained by create calls. Each instance keeps working on its own views.
     */
    private static TabIndicator instance;

    /**
     * A null context, tab array or indicator makes initSelection and selectTab do nothing.
     */
    private Context context;
    /**
     * When false, typefaces are never changed and only the indicator moves.
     */
    private boolean boldSelected = true;
    /**
     * -1 means nothing is selected yet, so the first selectTab places the indicator without
     * sliding.
     */
    private int selectedIndex = 0;

    public View[] tabViews;
    private View indicator;

    /**
     * Index of the tab chosen at creation; it must be within tabViews.
     */
    private int initialIndex;

    private TabIndicator(Context context, View[] tabViews, View indicator, int initialIndex, boolean bold) {
        this.context = context;
        this.tabViews = tabViews;
        this.indicator = indicator;
        this.boldSelected = bold;
        this.initialIndex = initialIndex;
        initSelection();
    }

    /**
     * Starts on the first tab with bold selection on.
     */
    public static TabIndicator create(Context context, View[] tabViews, View indicator) {
        return create(context, tabViews, indicator, 0, true);
    }

    public static TabIndicator create(Context context, View[] tabViews, View indicator, int initialIndex, boolean bold) {
        return new TabIndicator(context, tabViews, indicator, initialIndex, bold);
    }


    public void initSelection() {
        if (tabViews == null || indicator == null || context == null) return;
        // The first tab is bolded here because selectTab only changes typefaces when a previous
        // selection exists.
        View selectedTab = tabViews[initialIndex];
        if (boldSelected && selectedTab instanceof TextView) {
            ((TextView)selectedTab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Reset to -1 so the posted selectTab(initialIndex) is not skipped by its same-index
        // check.
        selectedIndex = -1;

        // Posting defers reading tab x positions to a later run on the UI thread; during
        // construction, views not yet laid out report x as 0.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                selectTab(initialIndex);
            }
        });

    }

    public void selectTab(int index) {
        if (tabViews == null || indicator == null || context == null) return;
        // Selecting the tab that is already selected does nothing, not even re-animating.
        if (selectedIndex == index) return;

        float offset = tabViews[index].getX();
        // With no previous selection the start equals the end, so the indicator jumps to the tab
        // without visible sliding.
        float lastOffset = selectedIndex >= 0 ? tabViews[selectedIndex].getX() : offset;
        // The x values are applied as translation from the indicator's own laid-out position, so
        // they are offsets measured in the tabs' parent.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, lastOffset,
                Animation.ABSOLUTE, offset, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(200);
        // fillAfter keeps the indicator drawn at the end offset after the 200 ms slide; the view's
        // layout position does not change.
        translateAnimation.setFillAfter(true);
        indicator.startAnimation(translateAnimation);

        if (selectedIndex >= 0) {
            View lastSelectedTab = tabViews[selectedIndex];
            // The previous tab is un-bolded only while it is visible.
            if (boldSelected && lastSelectedTab.getVisibility() == View.VISIBLE) {
                if (lastSelectedTab instanceof TextView) {
                    ((TextView)lastSelectedTab).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            if (boldSelected) {
                View selectedTab = tabViews[index];
                if (selectedTab instanceof TextView) {
                    ((TextView)selectedTab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

        }

        // Stored last, after the previous index has been used for the start offset and the
        // un-bolding.
        selectedIndex = index;
    }
}
