/*
 * Shows a full-width tip below the status bar with a message and an optional up or down arrow icon
 * with a dot beneath it. TransferTipPopupBuilder collects the options and creates the popup. It
 * calls show(context) to inflate the layout, post a circular reveal and schedule a close after
 * 3000 ms, then sizes the popup and shows it at the top of the parent window. Closing by the close
 * button or the timer goes through dismissAnimated: the reveal runs in reverse, then
 * animateOutAndDismiss flies the dot toward the anchor view, dismisses, and shows the anchor for
 * 3000 ms while hiding a visible secondary view. arrowX and arrowY are filled in by posted
 * runnables and serve as the reveal centre, and the dismissing flag stops a second close from
 * starting while one runs.
 */
package com.alranix.quqioffice.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.util2.StatusBarUtils;

import com.alranix.quqioffice.R;

public class TransferTipPopup extends PopupWindow {

    private Context context;
    private View popupView;
    /**
     * Set when an animated close starts; cleared by dismissImmediately or by the delayed runnable
     * after the anchor has been shown.
     */
    private boolean dismissing = false;
    /**
     * Reveal centre in the popup's coordinates: the arrow icon's horizontal centre, or the popup's
     * middle when there is no arrow, and half the popup height.
     */
    private int arrowX, arrowY;
    private Runnable dismissRunnable, revealRunnable;
    private ConstraintLayout contentLayout;
    private ImageView iconView, dotView;

    private String message;
    /**
     * secondaryHidden records that animateOutAndDismiss hid the secondary view, so only a view
     * hidden here is made visible again.
     */
    private boolean showArrow, arrowDown, useSoftBounce, secondaryHidden;
    private View anchorView, secondaryView;

    public TransferTipPopup(Context context) {
        super(context);
        this.context = context;
        dismissing = false;
        arrowX = arrowY = 0;
    }

    public void setUseSoftBounce(boolean useSoftBounce) {
        this.useSoftBounce = useSoftBounce;
    }

    public void initWindow() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The context has to be an Activity, since it is cast to reach the window; alpha 1 leaves
        // that window fully opaque.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    /**
     * 更新TextView 和 brow
     */
    public void updateContent() {
        // A null or empty message leaves the text from the layout unchanged.
        if (!TextUtils.isEmpty(this.message)) {
            TextView tvMsg = popupView.findViewById(R.id.tv_msg);
            tvMsg.setText(this.message);
        }

        if (this.showArrow) {
            // Needs show(context) to have run first, because iconView and dotView are only looked
            // up there.
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(this.arrowDown ? R.drawable.transfer_down : R.drawable.transfer_up);
            dotView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
        }

        if (this.popupView != null) {
            // Posted so the icon's position and width are read later rather than straight after
            // inflation; e.g. an icon at x 40 with width 24 gives arrowX 52, and a 12-wide dot
            // gets left margin 46 to sit centred under it.
            this.popupView.post(new Runnable() {
                @Override
                public void run() {
                    if (TransferTipPopup.this.showArrow) {
                        arrowX = (int) (iconView.getX() + (iconView.getWidth() / 2));
                        // The dot's parent has to be a RelativeLayout, since its layout params are
                        // cast to that type.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
                        lp.leftMargin = arrowX - lp.width / 2;
                        dotView.setLayoutParams(lp);
                    } else {
                        arrowX = popupView.getWidth() / 2;
                    }
                    arrowY = popupView.getHeight() / 2;
                }
            });
        }
    }

    public void dismissImmediately() {
        if (this.popupView != null) {
            // Cancels the pending auto-close and reveal so neither runs against a popup that is
            // already gone.
            if (this.dismissRunnable != null) this.popupView.removeCallbacks(dismissRunnable);
            if (this.revealRunnable != null) this.popupView.removeCallbacks(revealRunnable);
        }
        if (contentLayout != null) contentLayout.clearAnimation();
        if (dotView != null) dotView.clearAnimation();

        dismiss();
        // Resetting the flag lets a later dismissAnimated start again on this instance.
        dismissing = false;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSecondaryView(View view) {
        this.secondaryView = view;
    }

    public void setArrowDown(boolean arrowDown) {
        this.arrowDown = arrowDown;
    }

    public void dismissAnimated() {
        if (this.popupView != null) {
            // The timer is cancelled even when the popup is already closing or hidden, so it
            // cannot call back in after a manual close.
            if (this.dismissRunnable != null) this.popupView.removeCallbacks(dismissRunnable);
        }

        if (!this.isShowing()) return;
        
        // A second call while the reverse reveal or the dot flight is running is ignored.
        if (dismissing) return;
        dismissing = true;

        animateReveal(true, arrowX, arrowY, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the content was detached before the reveal ended, the dot flight and dismiss
                // are skipped.
                if (contentLayout != null && ViewCompat.isAttachedToWindow(contentLayout)) {
                    TransferTipPopup.this.contentLayout.setVisibility(View.GONE);
                    TransferTipPopup.this.animateOutAndDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void show(Context context) {
        initWindow();
        // Inflated without a parent; runnables posted on it below are held until it is attached,
        // which happens when the builder shows the window.
        this.popupView = LayoutInflater.from(context).inflate(R.layout.transfer_tip_popup_layout, null);
        this.popupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferTipPopup.this.dismissAnimated();
            }
        });
        this.contentLayout = this.popupView.findViewById(R.id.cl_content);
        this.iconView = this.popupView.findViewById(R.id.iv_icon);
        this.dotView = this.popupView.findViewById(R.id.iv_dot);

        updateContent();

        // Recomputes the arrow position as updateContent does, then opens the content around that
        // point; below API 21 it does nothing and the content simply appears.
        this.revealRunnable = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (TransferTipPopup.this.showArrow) {
                        arrowX = (int) (iconView.getX() + (iconView.getWidth() / 2));
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
                        lp.leftMargin = arrowX - lp.width / 2;
                        dotView.setLayoutParams(lp);
                    } else {
                        arrowX = popupView.getWidth() / 2;
                    }
                    arrowY = popupView.getHeight() / 2;
                    animateReveal(false, arrowX, arrowY, null);
                }
            }
        };
        this.popupView.post(revealRunnable);

        this.dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismissAnimated();
            }
        };
        // Auto-close after 3000 ms; dismissAnimated and dismissImmediately remove it when the
        // popup closes first.
        this.popupView.postDelayed(dismissRunnable, 3000);
        setContentView(popupView);
    }

    private PointF getAnchorPoint(View view) {
        PointF point = new PointF();
        // Offsets by a quarter of the view's size through a shift by 2: x 100 and width 80 give
        // 120, in the view's parent coordinates.
        point.x = view.getX() + (view.getWidth() >> 2);
        point.y = view.getY() + (view.getHeight() >> 2);
        return point;
    }

    /**
     * 圆形揭露动画；API 21 以下关闭时直接 dismiss
     */
    private Animator animateReveal(boolean reverse, int x, int y, Animator.AnimatorListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns null without animating when the content is not attached, and then the
            // listener is never called.
            if (contentLayout == null || !contentLayout.isAttachedToWindow()) return null;

            float startRadius = 10.0f;
            // The diagonal is the largest distance from any point in the content to a corner, so a
            // circle that size covers the whole area wherever the centre is; 300 by 400 gives 500.
            float endRadius = (float) Math.hypot(contentLayout.getHeight(), contentLayout.getWidth());
            if (reverse) {
                startRadius = (float) Math.hypot(contentLayout.getHeight(), contentLayout.getWidth());
                endRadius = 10.0f;
            }
            Animator animation = ViewAnimationUtils.createCircularReveal(contentLayout, x, y, startRadius, endRadius);
            animation.setDuration(400);
            animation.setupEndValues();
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Only the closing direction gets the listener; the opening reveal reports nothing.
            if (reverse) animation.addListener(listener);
            animation.start();
            return animation;
        } else {
            // Without circular reveal, closing cancels the timer and dismisses at once, so
            // dismissAnimated's listener never runs.
            if (reverse) {
                if (this.popupView != null && dismissRunnable != null) {
                    this.popupView.removeCallbacks(dismissRunnable);
                }
                this.dismiss();
            }
        }
        return null;
    }

    public void animateOutAndDismiss() {
        if (!ViewCompat.isAttachedToWindow(dotView)) return;

        if (this.anchorView == null) {
            dismissImmediately();
        } else {
            PointF anchorPoint = getAnchorPoint(anchorView);
            // Subtracting a quarter of the dot's size places the dot around the anchor point
            // rather than with its top-left corner on it.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this.dotView, "x", anchorPoint.x - dotView.getWidth() / 4.0f);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this.dotView, "y", anchorPoint.y - dotView.getHeight() / 4.0f);
            // A negative tension makes the curve overshoot instead of pulling back first: with -11
            // the value peaks near twice the distance at about 73% of the time before settling on
            // the target, and -200 overshoots far more.
            yAnimator.setInterpolator(new AnticipateInterpolator(useSoftBounce ? -11f : -200));

            AnimatorSet anim = new AnimatorSet();
            anim.setDuration(500);
            anim.playTogether(xAnimator, yAnimator);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the content is gone by the end, the popup is not dismissed here and the
                    // anchor is not shown.
                    if (!ViewCompat.isAttachedToWindow(contentLayout)) return;
                    TransferTipPopup.this.dismiss();

                    // The anchor is made visible as the dot's landing spot and hidden again by the
                    // delayed runnable 3000 ms later.
                    if (!(anchorView == null || !ViewCompat.isAttachedToWindow(anchorView))) {
                        anchorView.setVisibility(View.VISIBLE);
                        //暂时隐藏 secondaryView
                        if (secondaryView != null && secondaryView.getVisibility() == View.VISIBLE) {
                            secondaryHidden = true;
                            secondaryView.setVisibility(View.INVISIBLE);
                        }

                        anchorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissing = false;
                                if (!(anchorView == null || !ViewCompat.isAttachedToWindow(anchorView))) {
                                    anchorView.setVisibility(View.INVISIBLE);
                                }

                                if (secondaryHidden && secondaryView != null) {
                                    secondaryView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);
                    }
                }
            });
            anim.start();
        }
    }

    public static class TransferTipPopupBuilder {
        private Context context;
        private String message;
        /**
         * showArrow defaults to true here, while the popup's own field starts false.
         */
        private boolean showArrow = true, arrowDown, useSoftBounce;
        private View anchorView, secondaryView;
        private int height;

        public TransferTipPopupBuilder(Context context) {
            this.context = context;
        }

        public TransferTipPopupBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TransferTipPopupBuilder setUseSoftBounce(boolean useSoftBounce) {
            this.useSoftBounce = useSoftBounce;
            return this;
        }

        public TransferTipPopup show(View parent) {
            TransferTipPopup popup = new TransferTipPopup(context);
            popup.setMessage(message);
            popup.setShowArrow(showArrow);
            popup.setArrowDown(arrowDown);
            popup.setUseSoftBounce(useSoftBounce);
            popup.setAnchorView(anchorView);
            popup.setSecondaryView(secondaryView);
            // show(context) has to come before sizing and showAtLocation because it builds and
            // sets the content view.
            popup.show(context);

            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            // height starts at 0, so the first call reads the dimension resource and keeps it in
            // the builder for later calls.
            if (height <= 0) {
                height = context.getResources().getDimensionPixelOffset(R.dimen.transfer_tip_popup_height);
            }
            popup.setHeight(height);
            popup.setOutsideTouchable(false);
            // The popup is only displayed when parent is attached, pushed down by the status bar
            // height; it is returned either way so the caller can still close it.
            if (parent != null && ViewCompat.isAttachedToWindow(parent)) {
                popup.showAtLocation(parent, Gravity.TOP, 0, StatusBarUtils.getStatusBarHeight(context));
            }
            return popup;
        }

        public TransferTipPopupBuilder setArrowDown(boolean arrowDown) {
            this.arrowDown = arrowDown;
            return this;
        }

        public TransferTipPopupBuilder setSecondaryView(View secondaryView) {
            this.secondaryView = secondaryView;
            return this;
        }

        public TransferTipPopupBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }
    }
}
