/*
 * A popup window whose content and behaviour come from a FileSortController, created only through
 * its Builder. The builder applies a Config to the controller and then measures the content with
 * unspecified size specs, so getWidth and getHeight can return that measured size. Dismissing
 * restores the activity window's alpha that the controller dimmed at build time.
 */
package com.alranix.quqioffice.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class FileSortPopup extends PopupWindow {
    private FileSortController controller;

    private FileSortPopup(Context context) {
        controller = new FileSortController(context, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        controller.setWindowAlpha(1.0f);
    }

    @Override
    public int getWidth() {
        // Relies on the measure pass in build; contentView is created during Config.apply.
        return controller.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    public void showAtBottom(View parent) {
        // A null parent returns without showing the popup.
        if (parent == null) {
            return;
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private FileSortController.Config config;

        public Builder(Context context) {
            this.config = new FileSortController.Config(context);
        }

        public Builder setInitialMode(int mode, boolean flag) {
            config.initialMode = mode;
            config.initialFlag = flag;
            return this;
        }

        public Builder setSortListener(SortListener listener) {
            config.listener = listener;
            return this;
        }

        public FileSortPopup build() {
            FileSortPopup popup = new FileSortPopup(config.context);
            config.apply(popup.controller);

            // An unspecified spec lets the content take its natural size, which getWidth and
            // getHeight then report.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popup.controller.contentView.measure(spec, spec);

            return popup;
        }
    }

}
