/*
 * Immutable banner entry of title, image link and target link; the two link getters substitute an
 * empty string for null, while the title is returned as stored.
 */
package com.prirevio.library.widget.bannerView;

public class BannerItem {

    private String title;

    private String imageUrl;

    private String linkUrl;

    public BannerItem(String imageUrl, String linkUrl, String title) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }

}
