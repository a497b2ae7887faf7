/*
 * Pages a list of PictureDetail items in a ViewPager with one PhotoPreviewLayout per position.
 * Each page is tagged with its position and wired to forward detail loads, failures, toasts and
 * clicks, with that position, to the listeners set on the adapter. setPictures swaps the list and
 * marks one position as focused. Because getItemPosition reports every page as gone, the pager
 * rebuilds all pages: destroyItem leaves the focused page in the container, and instantiateItem
 * finds it again by tag and reuses it. setPrimaryItem records the shown page for getCurrentView.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.callback.IndexCallback;
import app.util2.LogUtils;

import com.alranix.quqioffice.model.PictureDetail;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<PictureDetail> pictures;
    private final int viewWidth;
    private final int viewHeight;
    private final int fileMode;
    private final String token;

    /**
     * Position whose page survives the next rebuild; -1 means none. setPictures sets it, and it
     * clears once instantiateItem reuses that page.
     */
    private int focusPosition = -1;

    private IndexCallback clickListener;
    private PreviewActionListener pageListener;
    private View currentView;

    public MediaPreviewAdapter(Activity activity, List<PictureDetail> pictures, int viewWidth, int viewHeight, int fileMode, String token) {
        this.activity = activity;
        // Copies the caller's list so later changes to it don't reach the pager; a null list gives
        // zero pages.
        this.pictures = new ArrayList<>();
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.fileMode = fileMode;
        this.token = token;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        PictureDetail info = pictures.get(position);
        // Example: setPictures(list, 3) leaves page 3 in the container, so here findViewWithTag(3)
        // matches the Integer tag set below, the flag resets to -1 and the same view object
        // returns. If no view carries the tag, a new page is built and the flag stays set.
        if (focusPosition == position) {
            PhotoPreviewLayout view = container.findViewWithTag(position);
            if (view != null) {
                focusPosition = -1;
                view.onPageStateChanged(-1);
                return view;
            }
        }

        // Each callback captures this position, so a reused page keeps reporting the position it
        // was built for.
        final PhotoPreviewLayout viewLayout = new PhotoPreviewLayout(activity, info, viewWidth, viewHeight, fileMode, token);
        viewLayout.setOnPhotoPreviewListener(new PhotoPreviewLayout.PhotoPreviewListener() {
            @Override
            public void onDetailLoaded(PictureDetail detail) {
                if (pageListener != null) {
                    pageListener.onDetailLoaded(position);
                }
            }

            @Override
            public void onDetailFailed(PictureDetail detail) {
                if (pageListener != null) {
                    pageListener.onDetailFailed(position);
                }
            }

            @Override
            public void onClick() {
                if (clickListener != null) {
                    clickListener.onIndex(position);
                }
            }

            @Override
            public void showToast(String msg) {
                if (pageListener != null) {
                    pageListener.showToast(msg);
                }
            }
        });
        // The tag is how instantiateItem finds this page again after a setPictures rebuild.
        viewLayout.setTag(position);
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.logError("quqi", "destroyItem: ------------" + position);
        // Once the activity is finishing or destroyed, pages are left in the container and get no
        // reset.
        if (isActivityInvalid()) {
            return;
        }

        // The focused page is neither reset nor removed, which lets instantiateItem pick it up
        // again.
        if (focusPosition != position) {
            // 重置状态
            if (object instanceof PreviewPageCallback) {
                ((PreviewPageCallback)object).onReset();
            }
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A setPictures reset rebuilds every page, so the pager shows the new list at a position
        // it still has; destroyItem and instantiateItem keep the focused page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * list must be non-null. focusPosition only clears when the pager instantiates that same index
     * in the new list.
     */
    public void setPictures(List<PictureDetail> list, int position) {
        pictures.clear();
        pictures.addAll(list);
        focusPosition = position;
        notifyDataSetChanged();
    }

    public boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void setClickListener(IndexCallback callback) {
        this.clickListener = callback;
    }

    public void setPageListener(PreviewActionListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager reports the page it shows; the activity passes pause and resume to it.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }
}
