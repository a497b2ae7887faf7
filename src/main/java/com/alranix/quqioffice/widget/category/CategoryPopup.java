/*
 * A PopupWindow that can only be made through Builder, which fills a CategoryMenu.Config and hands
 * it to the private constructor; that constructor creates a CategoryMenu bound to this popup and
 * applies the settings. showAnchored sizes the window, shows it below the anchor, tints the anchor
 * and a secondary view when no skin name is set, then expands the menu. dismiss is deferred: it
 * runs the menu's collapse animation, and only when that ends does it clear the tint and really
 * close the window. The anchor, secondary view and skin flag are kept between showAnchored and
 * dismiss.
 */
package com.alranix.quqioffice.widget.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.skin.SkinManager;

import com.alranix.quqioffice.R;

public class CategoryPopup extends PopupWindow {
    private CategoryMenu menu;

    private View anchorView;
    private View secondaryView;
    private boolean skinNameEmpty;

    @Override public void dismiss() {
        menu.collapse(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This undoes the tint that showAnchored applied, under the same conditions: the
                // empty-skin flag stored in skinNameEmpty and a non-null secondary view.
                if (anchorView != null && null != secondaryView && ViewCompat.isAttachedToWindow(anchorView) && skinNameEmpty) {
                    anchorView.setBackgroundColor(0);
                    secondaryView.setBackgroundColor(0);
                }
                CategoryPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reports the content's measured size, which stays 0 until popupView has been measured.
     */
    @Override public int getHeight() {
        return menu.popupView.getMeasuredHeight();
    }

    @Override public int getWidth() {
        return menu.popupView.getMeasuredWidth();
    }

    private CategoryPopup(CategoryMenu.Config config) {
        menu = new CategoryMenu(config.context, this);
        config.applyTo(menu);
        // Lets the window extend past the screen edges instead of being clamped to them.
        setClippingEnabled(false);
    }

    public void showAnchored(int displayCutoutHeight, View anchorView, View secondaryView) {
        // A positive value replaces the full-screen height, for example 2000 minus an anchor
        // height of 150 gives 1850; zero or less keeps MATCH_PARENT. It is set before showing so
        // the first layout uses it.
        if (displayCutoutHeight > 0) {
            setHeight(displayCutoutHeight - anchorView.getHeight());
        }
        super.showAsDropDown(anchorView);
        // Stored after showing so dismiss can later restore these views.
        this.anchorView = anchorView;
        this.secondaryView = secondaryView;

        String skinName = SkinManager.getInstance(anchorView.getContext()).getSkinName();
        skinNameEmpty = TextUtils.isEmpty(skinName);
        if (skinNameEmpty && null != anchorView && null != secondaryView) {
            anchorView.setBackgroundColor(anchorView.getContext().getResources().getColor(R.color.ffTo22));
            secondaryView.setBackgroundColor(anchorView.getContext().getResources().getColor(R.color.ffTo22));
        }
        menu.expand();
    }

    /**
     * Only the label and arrow colour can be set here; the dim alpha of 100 and outside-touch
     * dismissal keep their Config defaults.
     */
    public static class Builder {
        private CategoryMenu.Config config;

        public Builder(Context context) {
            config = new CategoryMenu.Config(context);
        }

        public Builder setLabel(TextView titleTv) {
            config.label = titleTv;
            return this;
        }

        public Builder setWhiteArrow(boolean see) {
            config.whiteArrow = see;
            return this;
        }

        public CategoryPopup build() {
            return new CategoryPopup(config);
        }
    }
}
