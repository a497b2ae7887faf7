/*
 * Callback given the BannerItem of a clicked banner page.
 */
package com.prirevio.library.widget.bannerView;

public interface OnPageClickListener {
    void onItemClick(BannerItem item);
}
