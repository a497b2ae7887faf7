/*
 * Fluent, mutable holder of banner display settings. The static create call stands in for the
 * private constructor, each setter stores one value and returns the same instance for chaining,
 * and the getters read the values back. Resource ids left unset stay 0, and clickable starts as
 * true.
 */
package com.prirevio.library.widget.bannerView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class BannerBuilder {

    private String title;
    private String subtitle;
    private int titleRes;
    private int imageRes;
    private boolean clickable = true;

    /**
     * Private, so instances come only from create.
     */
    private BannerBuilder() {
    }

    public static BannerBuilder create() {
        return new BannerBuilder();
    }

    public BannerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    
    public BannerBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public BannerBuilder setImageRes(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
        return this;
    }
    public BannerBuilder setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public BannerBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getImageRes() {
        return imageRes;
    }
}
