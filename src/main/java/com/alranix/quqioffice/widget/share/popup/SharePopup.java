/*
 * Shows a bottom share sheet as a PopupWindow whose logic lives in a SharePresenter. Builder
 * gathers the share info and listener into SharePresenter.Options. show then creates the popup and
 * lets the options set up the presenter's view and window. It measures the content and shows the
 * sheet at the bottom of the anchor's window. The popup reports its size from that measured
 * content, and on dismiss it restores the activity window alpha that setup dimmed.
 */
package com.alranix.quqioffice.widget.share.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.share.ShareInfo;

public class SharePopup extends PopupWindow {

    @Override
    public void dismiss() {
        // Calls super first, then undoes the dimming that Options.applyTo applied to the activity
        // window.
        super.dismiss();
        presenter.setWindowAlpha(1f);   // 恢复不透明
    }

    @Override
    public int getWidth() {
        // The measured size is nonzero only after show has measured the content view; getHeight
        // below works the same way.
        return presenter.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return presenter.contentView.getMeasuredHeight();
    }

    private SharePresenter presenter;

    private SharePopup(FragmentActivity activity) {
        presenter = new SharePresenter(activity, this);
        // Logged once for each popup created, before any content is built.
        AnalyticsUtil.logEvent(activity, "shareBtn_click");
    }

    public static class Builder {

        private SharePresenter.Options options;

        public Builder(FragmentActivity activity) {
            this.options = new SharePresenter.Options(activity);
        }

        public Builder setShareInfo(ShareInfo shareInfo) {
            options.shareInfo = shareInfo;
            return this;
        }

        public Builder setListener(OnMenuItemClickListener listener) {
            options.listener = listener;
            return this;
        }

        public SharePopup show(View anchor) {
            SharePopup sharePopup = new SharePopup(options.activity);
            // Must run before measuring, because applyTo inflates the content view; setShareInfo
            // must have been called first, since binding dereferences the share info.
            options.applyTo(sharePopup.presenter);

            // UNSPECIFIED lets the content take its natural size, which getWidth and getHeight
            // then report.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sharePopup.presenter.contentView.measure(widthSpec, heightSpec);
            // Gravity.BOTTOM with zero offsets places the sheet at the bottom of the window that
            // holds the anchor.
            sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            return sharePopup;
        }
    }
}
