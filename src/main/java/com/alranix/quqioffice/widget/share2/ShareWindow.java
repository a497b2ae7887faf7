/*
 * Popup window that hosts a ShareMenu and is created only through ShareWindowBuilder.showAtView.
 * That method configures the menu, measures its content with unconstrained specs and shows it at
 * the bottom of the anchor's window. The size getters report the measured content size, and
 * dismissing restores the activity window alpha that the menu dimmed.
 */
package com.alranix.quqioffice.widget.share2;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alranix.quqioffice.widget.share.ShareInfo;

public class ShareWindow extends PopupWindow {
    private ShareMenu menu;

    /**
     * Returns 0 until contentView has been measured; showAtView measures it before showing.
     */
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

    private ShareWindow(FragmentActivity activity) {
        menu = new ShareMenu(activity, this);
    }

    public static class ShareWindowBuilder {
        private ShareMenu.ShareParams options;

        public ShareWindowBuilder(FragmentActivity activity) {
            options = new ShareMenu.ShareParams(activity);
        }

        public ShareWindowBuilder setData(ShareInfo data) {
            options.data = data;
            return this;
        }

        /**
         * data must be set before this call because applyTo binds it; the window is shown at once
         * and returned so the caller can dismiss it.
         */
        public ShareWindow showAtView(View anchor) {
            ShareWindow actionSheet = new ShareWindow(options.activity);
            options.applyTo(actionSheet.menu);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            actionSheet.menu.contentView.measure(widthMeasureSpec, heightMeasureSpec);
            actionSheet.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            return actionSheet;
        }
    }
}
