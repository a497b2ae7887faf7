/*
 * Record button built from an inflated layout holding three images: a ring, a record icon and a
 * pause icon. startRecording and stopRecording are the only state changes. Each runs an 80 ms
 * linear animation that shrinks the ring and record icon to 0.8 or restores them to 1.0. Each then
 * swaps which of the record and pause icons is visible and switches the ring drawable between its
 * light and gray versions. Nothing tracks the current state, so calling either method twice simply
 * repeats it.
 */
package com.alranix.quqioffice.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alranix.quqioffice.R;

public class ComposeRecordBtn extends RelativeLayout {

    private ImageView ringImage;
    private ImageView recordImage;
    private ImageView pauseImage;

    public ComposeRecordBtn(Context context) {
        super(context);
        initViews(context);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates compose_record_btn with this view as the root, then finds the three children; each
     * constructor runs this, so the fields are set before either public method can be called.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.compose_record_btn, this);
        ringImage = findViewById(R.id.iv_record_ring);
        recordImage = findViewById(R.id.iv_record);
        pauseImage = findViewById(R.id.iv_record_pause);
    }


    /**
     * Each single-value ofFloat animates from the view's current scale to 0.8, so a repeated call
     * starting from 0.8 produces no visible motion.
     */
    public void startRecording() {
        float scale = 0.8f;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ringImage, "scaleX", scale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(ringImage, "scaleY", scale);
        // The pivot comes from the ring's measured size, so it is the centre only after layout has
        // measured the view.
        ringImage.setPivotX(ringImage.getMeasuredWidth() / 2);
        ringImage.setPivotY(ringImage.getMeasuredHeight() / 2);
        ringImage.invalidate();

        ObjectAnimator scaleXAnimRecord = ObjectAnimator.ofFloat(recordImage, "scaleX", scale);
        ObjectAnimator scaleYAnimRecord = ObjectAnimator.ofFloat(recordImage, "scaleY", scale);

        AnimatorSet animatorSet = new AnimatorSet();
        // The four animators play together in one set, so the ring and the record icon shrink in
        // step over the same 80 ms.
        animatorSet.setDuration(80);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(scaleXAnimRecord).with(scaleYAnimRecord);
        animatorSet.start();

        // The pause icon is not part of the animation; it just appears, while the record icon is
        // hidden after its shrink has been started.
        pauseImage.setVisibility(VISIBLE);
        recordImage.setVisibility(GONE);
        ringImage.setImageResource(R.drawable.ugc_record_ring_light);
    }

    /**
     * Mirror of startRecording: the same 80 ms animation set back to scale 1.0, then the icon and
     * ring swap are reversed.
     */
    public void stopRecording() {
        float scale = 1.0f;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ringImage, "scaleX", scale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(ringImage, "scaleY", scale);
        ringImage.setPivotX(ringImage.getMeasuredWidth() / 2);
        ringImage.setPivotY(ringImage.getMeasuredHeight() / 2);
        ringImage.invalidate();

        ObjectAnimator scaleXAnimRecord = ObjectAnimator.ofFloat(recordImage, "scaleX", scale);
        ObjectAnimator scaleYAnimRecord = ObjectAnimator.ofFloat(recordImage, "scaleY", scale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(80);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(scaleXAnimRecord).with(scaleYAnimRecord);
        animatorSet.start();

        // The record icon is shown again at whatever scale the animation has reached, and grows
        // back to 1.0 while visible.
        recordImage.setVisibility(VISIBLE);
        pauseImage.setVisibility(GONE);
        ringImage.setImageResource(R.drawable.ugc_record_ring_gray);
    }

}
