/*
 * Popup window that hosts a SortMenu. SortWindowBuilder.build configures the menu through
 * SortParams and measures its content with unconstrained specs, and showAnchored then shows it at
 * the bottom. The size getters report the measured content, and dismiss restores full window
 * alpha.
 */
package com.alranix.quqioffice.widget.sort;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * description ：排序窗口
 */
public class SortWindow extends PopupWindow {
    private SortMenu menu;

    @Override
    public int getHeight() {
        return menu.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return menu.contentView.getMeasuredWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        menu.setWindowAlpha(1f);
    }

    private SortWindow(Context context) {
        menu = new SortMenu(context, this);
    }

    public static class SortWindowBuilder {
        private SortMenu.SortParams options;

        public SortWindowBuilder(Context context) {
            options = new SortMenu.SortParams(context);
        }

        public SortWindowBuilder setListener(SortListener listener) {
            options.listener = listener;
            return this;
        }

        /**
         * Returns the window without showing it; applyTo has already dimmed the activity window
         * here, before showAnchored runs.
         */
        public SortWindow build() {
            SortWindow actionSheet = new SortWindow(options.context);
            options.applyTo(actionSheet.menu);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            actionSheet.menu.contentView.measure(widthMeasureSpec, heightMeasureSpec);
            return actionSheet;
        }
    }

    /**
     * Shows the popup at the bottom of the target's window; a null target is ignored.
     */
    public void showAnchored(View target) {
        if (target != null) {
            showAtLocation(target, Gravity.BOTTOM, 0, 0);
        }
    }
}
