/*
 * Image view showing the loading drawable that runs the loading animation whenever it becomes
 * visible and clears it otherwise; every constructor sets the drawable through init.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.res2.AnimRes;
import app.res2.DrawableId;

public class NewLoadingView extends AppCompatImageView {
    private Animation loadingAnimation;

    public NewLoadingView (@NonNull Context context) {
        super(context);
        init();
    }

    public NewLoadingView (@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewLoadingView (@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setImageResource(DrawableId.ic_new_loading);
    }

    @Override
    protected void onVisibilityChanged (@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility is changedView's new state, and changedView may be an ancestor; hiding an
        // ancestor therefore also stops the animation.
        if (visibility == VISIBLE) {
            // Loaded once and reused each time the view is shown again.
            if (loadingAnimation == null) {
                loadingAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.ct_loading);
            }
            startAnimation(loadingAnimation);
        } else {
            clearAnimation();
        }
    }
}
