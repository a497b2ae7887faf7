/*
 * A PopupWindow that hands its content, sizing and callbacks to a PlaylistPopupHelper created
 * along with it. It is made only through its Builder, whose build creates the window, fills it
 * through PlaylistParams.applyTo and returns it without showing it; showAt then places it at the
 * bottom end. dismiss resets the activity window's alpha to 1 and lets the helper send a cancel or
 * skip it after a selection. getWidth and getHeight report the content view's measured size, not
 * the values passed to setWidth and setHeight.
 */
package com.alranix.quqioffice.widget.playlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 切换视频列表弹窗
 */
public class PlaylistPopupWindow extends PopupWindow {

    // 视图控制
    private PlaylistPopupHelper helper;

    /**
     * 创建时默认处于不可点击状态， 需要手动调用 {@link PopupWindow#setFocusable} 改变点击状态
     *
     * @param context Context
     */
    private PlaylistPopupWindow(Context context) {
        // The no-argument super constructor takes no context; the helper keeps it instead.
        super();
        this.helper = new PlaylistPopupHelper(context, this);
    }

    @Override
    public void dismiss() {
        // The superclass closes the window first, so the alpha reset and the listener callbacks
        // happen after it is gone.
        super.dismiss();
        helper.setWindowAlpha(1.0f);
        helper.onPopupDismissed();
    }

    @Override
    public int getHeight() {
        // Measured sizes stay 0 until the content view has been through a layout pass.
        return helper.rootView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return helper.rootView.getMeasuredWidth();
    }

    public void applyLayout(boolean isPortrait) {
        helper.applyLayout(isPortrait);
    }

    /**
     * 展示弹窗，位于右下角
     *
     * @param anchor Anchor View
     * @return PopupWindow
     */
    public PlaylistPopupWindow showAt(View anchor) {
        // A null anchor shows nothing, but the window is still returned.
        if (anchor != null)
            this.showAtLocation(anchor,
                    Gravity.END | Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * 构建弹窗
     */
    public static class Builder {
        // 配置参数
        private PlaylistPopupHelper.PlaylistParams params;

        public Builder(Context context) {
            this.params = new PlaylistPopupHelper.PlaylistParams(context);
        }

        /**
         * 设置当前播放的影片
         *
         * @param quqiId 当前影片的QuQi号码
         * @param nodeId 当前影片的位置节点ID
         */
        public Builder setMedia(long quqiId, long nodeId) {
            this.params.quqiId = quqiId;
            this.params.nodeId = nodeId;
            return this;
        }

        /**
         * 设置点击回调监听
         *
         * @param listener OnItemSelectListener
         */
        public Builder setListener(OnItemSelectListener listener) {
            this.params.listener = listener;
            return this;
        }

        public PlaylistPopupWindow build() {
            PlaylistPopupWindow playlistWindow = new PlaylistPopupWindow(this.params.context);
            // The content and focus settings are applied before the window is returned; showAt is
            // still needed to display it.
            this.params.applyTo(playlistWindow.helper);
            return playlistWindow;
        }
    }
}
