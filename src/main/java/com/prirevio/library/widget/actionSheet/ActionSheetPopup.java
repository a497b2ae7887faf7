/*
 * Builds and shows a bottom-anchored popup of tappable text rows. Builder collects row data and a
 * callback in a PopupController.Params, then build creates the popup, lets Params configure its
 * PopupController, and measures the content once so getWidth and getHeight have values. Dismissing
 * restores the full window opacity that building dimmed.
 */
package com.prirevio.library.widget.actionSheet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import app.callback.TextCallback;

import com.prirevio.library.widget.bannerView.BannerBuilder;

/**
 * <p>
 * Description: 底部样式的弹窗
 * </p>
 */
public class ActionSheetPopup extends PopupWindow {
    
    private PopupController controller;
    
    private ActionSheetPopup(Context context) {
        controller = new PopupController(context, this);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        controller.setWindowAlpha(1.0f);
    }
    
    @Override
    public int getWidth() {
        // Reports the size measured in build, which is the content's natural size, not the
        // MATCH_PARENT width set on the window.
        return controller.contentView.getMeasuredWidth();
    }
    
    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }
    
    public void showAtBottom(View view) {
        // A null anchor is ignored and nothing is shown.
        if (view != null)
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    
    
    public static class Builder {
        
        private PopupController.Params params;
        
        public Builder(Context context) {
            params = new PopupController.Params(context);
            
        }
        
        public Builder addItem(BannerBuilder builder) {
            params.items.add(builder);
            return this;
        }
        
        public Builder setCallback(TextCallback callback) {
            params.callback = callback;
            return this;
        }
        
        
        public ActionSheetPopup build() {
            ActionSheetPopup popup = new ActionSheetPopup(params.context);
            params.apply(popup.controller);
            // An UNSPECIFIED spec with size 0 lets the content report its full natural size.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popup.controller.contentView.measure(spec, spec);
            return popup;
        }
        
    }
    
}
