/*
 * Slides a pair of views sideways. hide moves the first view left by its own width and the second
 * view right by its width, and show moves both back. The start and end positions are read once, in
 * the constructor, so the views must already be laid out with real widths when obtain first
 * creates the instance. obtain returns any existing instance unchanged and does not measure again.
 * Either view may be null.
 */
package com.alranix.quqioffice.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewSlideAnimator {

    private View firstView;
    private View secondView;

    private float firstStartX;
    private float firstEndX;
    private float secondStartX;
    private float secondEndX;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private ViewSlideAnimator(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        if (this.firstView != null) {
            this.firstStartX = firstView.getX();
            // Example: a first view at x 0 with width 300 gets an end position of -300, one full
            // width to the left.
            this.firstEndX = firstStartX - firstView.getWidth();
        }

        if (this.secondView != null) {
            this.secondStartX = secondView.getX();
            this.secondEndX = secondStartX + secondView.getWidth();
        }
    }

    private ObjectAnimator animateX(View view, float value) {
        return animateX(view, value, 500);
    }

    public ViewSlideAnimator show() {
        // A show that is still running is left alone, so repeated calls do not restart it.
        if (showAnimator != null && showAnimator.isRunning()) {
            return this;
        }
        if (firstView != null) {
            firstView.clearAnimation();
            showAnimator = animateX(firstView, firstStartX);
        }
        if (secondView != null) {
            secondView.clearAnimation();
            // When both views exist, showAnimator ends up holding only the second view's animator,
            // so the running check above follows that one.
            showAnimator = animateX(secondView, secondStartX);
        }
        // Dropping the opposite animator means a later hide() is never blocked by a stale hide
        // reference.
        hideAnimator = null;
        return this;
    }

    public ViewSlideAnimator hide() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return this;
        }
        if (firstView != null) {
            firstView.clearAnimation();
            hideAnimator = animateX(firstView, firstEndX);
        }
        if (secondView != null) {
            secondView.clearAnimation();
            hideAnimator = animateX(secondView, secondEndX);
        }
        showAnimator = null;
        return this;
    }

    private ObjectAnimator animateX(View view, float value, long duration) {
        if (view == null) {
            return null;
        }
        // Animates the view's "x" property from its current position to the target, so a reversal
        // mid-slide starts from wherever the view is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", value);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        // With auto-cancel set, starting a show cancels a running hide on the same view and
        // property, and the reverse.
        animator.setAutoCancel(true);
        animator.start();
        return animator;
    }

    public static ViewSlideAnimator obtain(ViewSlideAnimator viewSlideAnimator, View firstView, View secondView) {
        return viewSlideAnimator == null ? new ViewSlideAnimator(firstView, secondView) : viewSlideAnimator;
    }

    public void clearAnimations() {
        if (firstView != null) {
            firstView.clearAnimation();
        }
        if (secondView != null) {
            secondView.clearAnimation();
        }
    }
}
