/*
 * Popup window for the folder list whose content, size, background and animations are set up by a
 * PopupController from the Builder's params. Builder collects folders, label and listener;
 * showAtAnchor sizes the window, drops it below the anchor and plays the enter animation; dismiss
 * plays the exit animation and only then closes the window.
 */
package app.picker.folder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.filepicker.bean.BKFolder;

import app.callback.IndexCallback;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {
    private PopupController controller;

    @Override
    public int getWidth() {
        // Size of the inflated content as last measured, so 0 before any measure pass.
        return controller.popupView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return controller.popupView.getMeasuredHeight();
    }

    private FolderPopupWindow(PopupController.Params params) {
        controller = new PopupController(params.context, this);
        // Runs the controller's setup, which needs the controller to hold this window already.
        params.apply(controller);
        // Lets the window extend past the screen edges.
        setClippingEnabled(false);
    }

    /**
     * A positive rootHeight sets the height to it minus the anchor's height, so 2000 and 150
     * give 1850. Otherwise the full-screen size from fillScreen stays.
     */
    public void showAtAnchor(int rootHeight, View anchor) {
        if (rootHeight > 0) {
            int selfHeight = rootHeight - anchor.getHeight();
            setHeight(selfHeight);
        }
        showAsDropDown(anchor);
        controller.show();
    }

    @Override
    public void dismiss() {
        // the window is only really dismissed once the exit animation has finished
        controller.hide(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FolderPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static class Builder {
        private PopupController.Params params;

        public Builder(Context context) {
            params = new PopupController.Params(context);
        }

        public Builder setFolders(List<BKFolder> folders) {
            // The list is kept by reference, and PopupController flips the selected flags on its
            // items.
            params.folders = folders;
            return this;
        }

        public Builder setLabelView(TextView labelView) {
            params.labelView = labelView;
            return this;
        }

        public Builder setListener(IndexCallback listener) {
            params.listener = listener;
            return this;
        }

        public FolderPopupWindow build() {
            return new FolderPopupWindow(params);
        }
    }
}
