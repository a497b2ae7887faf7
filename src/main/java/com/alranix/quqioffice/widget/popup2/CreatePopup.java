/*
 * Full-screen popup window that shows a create menu just below the status bar, with its content
 * built and wired by CreatePopupHelper. The builder gathers a FileQuery and an ActionListener in a
 * HelperConfig, creates the popup, applies the config to its helper and then shows it.
 */
package com.alranix.quqioffice.widget.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.prirevio.filepicker.bean.FileQuery;

import app.util2.StatusBarUtils;

public class CreatePopup extends PopupWindow {

    private CreatePopupHelper helper;

    /**
     * Reports the measured size of the inflated content, not the window's set size. contentView
     * exists only after the builder has applied its config, and reads 0 before layout.
     */
    @Override
    public int getHeight() {
        return helper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return helper.contentView.getMeasuredWidth();
    }

    private CreatePopup(Context context) {
        this.helper = new CreatePopupHelper(context, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class CreatePopupBuilder {
        private CreatePopupHelper.HelperConfig builder;

        public CreatePopupBuilder(Context context) {
            this.builder = new CreatePopupHelper.HelperConfig(context);
        }

        public CreatePopupBuilder withFileInfo(FileQuery fileInfo) {
            this.builder.fileInfo = fileInfo;
            return this;
        }

        public CreatePopupBuilder withListener(ActionListener listener) {
            this.builder.listener = listener;
            return this;
        }

        public CreatePopup show(View parentView) {
            CreatePopup popup = new CreatePopup(builder.context);
            builder.apply(popup.helper);
            // With a null parent, the builder returns a configured popup that is not shown.
            if (parentView != null) {
                popup.showAtLocation(parentView, Gravity.TOP,
                        0, StatusBarUtils.getStatusBarHeight(builder.context));
            }
            return popup;
        }
    }
}
