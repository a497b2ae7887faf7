/*
 * Supplies ViewPager pages for a list of BannerItem, one full-size, center-cropped ImageView per
 * position, loaded by Glide from the item's image link. The item list is a private copy refreshed
 * by updateItems. Because getItemPosition always reports POSITION_NONE, each notifyDataSetChanged
 * makes the pager destroy and rebuild every page.
 */
package com.prirevio.library.widget.bannerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<BannerItem> items;

    private Context context;

    private OnPageClickListener pageClickListener;

    private View.OnTouchListener touchListener;

    /**
     * Copies the given entries, so later changes to the caller's list reach the pager only through
     * updateItems.
     */
    public BannerPagerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final BannerItem item = items.get(position);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        RequestBuilder<?> requestBuilder = (RequestBuilder<?>) Glide.with(context).load(item.getImageUrl()).centerCrop();
        requestBuilder.into(imageView);
        // The touch listener is read when the page is built, so pages created before
        // setTouchListener keep none.
        if (touchListener != null) {
            imageView.setOnTouchListener(touchListener);
        }
        // The click listener field is read at click time, so a listener set after the page exists
        // still receives clicks.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onItemClick(item);
                }
            }
        });
        // The view is added to the container before it is returned as the page key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the ImageView itself, so an identity comparison
        // suffices.
        return view == object;
    }

    public void updateItems(List<BannerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
