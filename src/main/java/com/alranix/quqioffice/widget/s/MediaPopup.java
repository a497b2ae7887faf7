/*
 * PopupWindow for picking a media item, whose content and behavior are set up by a
 * MediaPopupController that it owns. It is created only through MediaPopupBuilder, which gathers
 * the ids of the current item, the loop type and the listener, and applies them to the controller
 * in build. Dismissing restores the host window's alpha to 1 and lets the controller report a
 * cancel when no item was chosen.
 */
package com.alranix.quqioffice.widget.s;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class MediaPopup extends PopupWindow {

    private MediaPopupController controller;
    private MediaPopup(Context context) {
        // 创建控制器
        controller = new MediaPopupController(context, this);
    }

    /**
     * Reports the measured size of the content view rather than a size set on the window, so it
     * reads 0 until that view has been measured.
     */
    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    public void setSelectedIndex(int index) {
        this.controller.setSelectedIndex(index);
    }

    /**
     * The controller only fires onCancel here when no row was picked before this dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.controller.setWindowAlpha(1.0f);
        this.controller.notifyCancelled();
    }

    public void setLoopType(int loopType) {
        controller.updateLoopMode(loopType);
    }

    /**
     * A null parent skips showing but still returns this.
     */
    public MediaPopup showAt(View parentView) {
        if (parentView != null) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }

        return this;
    }
    public static class MediaPopupBuilder {

        private MediaPopupController.MediaPopupParams params;

        public MediaPopupBuilder(Context context) {
            params = new MediaPopupController.MediaPopupParams(context);
        }

        public MediaPopupBuilder setMediaIds(long quqiId, long nodeId) {
            params.quqiId = quqiId;
            params.nodeId = nodeId;
            return this;
        }

        public MediaPopupBuilder setLoopType(int loopType) {
            params.loopType = loopType;
            return this;
        }

        public MediaPopupBuilder setListener(MediaSelectListener listener) {
            params.listener = listener;
            return this;
        }

        /**
         * Creates the popup, then applies the params, which inflate the content and configure the
         * window in one step.
         */
        public MediaPopup build() {
            MediaPopup popup = new MediaPopup(params.context);
            params.apply(popup.controller);
            return popup;
        }
    }
}
