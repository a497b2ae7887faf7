/*
 * Overlays a full-screen loading layout on an Activity by adding it directly to the window's decor
 * view, and removes it again on request. The overlay view and its layout params are created on the
 * first show() and reused after that. Calling show() again while the overlay is attached does
 * nothing, and hide() is harmless when nothing is shown.
 */
package com.alranix.quqioffice.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alranix.quqioffice.R;

public class PageLoadingView {

    private Activity activity;
    private ViewGroup decorView;
    private FrameLayout.LayoutParams layoutParams;
    private ViewGroup loadingView;

    public PageLoadingView(Activity activity) {
        this.activity = activity;
    }

    /**
     * It detaches the overlay from whatever parent holds it but keeps the instance, so the next
     * show() reuses it without inflating again.
     */
    public void hide(){
        if (loadingView == null){
            return;
        }

        ViewGroup vp = (ViewGroup) loadingView.getParent();
        if (vp != null){
            vp.removeView(loadingView);
        }
    }

    public void show(){
        // Adding a view to the window of a finishing or destroyed activity is skipped entirely.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        if (decorView == null){
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (loadingView == null){
            loadingView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.page_loading_layout, null);
        }else {
            ViewGroup vp = (ViewGroup) loadingView.getParent();
            // This makes repeated show() calls idempotent: the overlay is already on this decor
            // view.
            if (vp == decorView){
                return;
            }
            if (vp != null){
                // A view can have only one parent, so it is detached from any other container
                // before being added again.
                vp.removeView(loadingView);
            }
        }
        if (layoutParams == null){
            layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
        }
        decorView.addView(loadingView, layoutParams);
    }
}
