// Stand-in for the loopview wheel picker (com.weigan:loopview, not served by any registry): a
// working wheel that shows the items in rows with the middle one highlighted, scrolls and flings
// with the finger, snaps to the nearest row and reports the chosen index (OnItemSelectedListener)
// and the rows passed while scrolling (OnItemScrollListener). Loops by default, as the library
// does. Only the members the app calls.
package com.weigan.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 1;
    public static final int SCROLL_STATE_DRAGGING = 2;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();
    /**
     * Fixed at seven rows in this stub, whereas the library lets the count be changed with
     * setItemsVisibleCount.
     */
    private int itemsVisible = 7;
    /**
     * Fixed in this stub, whereas the library lets the row spacing be changed with
     * setLineSpacingMultiplier.
     */
    private float lineSpacingMultiplier = 2.0f;
    /**
     * Looping cannot be switched off in this stub, so the non-looping branches of indexOf and
     * clamp never apply; the library turns looping off with setNotLoop.
     */
    private boolean loop = true;
    private int initPosition;
    private float totalScrollY;
    private int selectedItem;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastPassItem = -1;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;
    private OnItemScrollListener scrollListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float target = totalScrollY - velocityY * 0.25f;
                animateTo(snap(target), 400);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        stopAnimation();
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        if (initPosition >= this.items.size()) {
            initPosition = 0;
        }
        totalScrollY = 0;
        selectedItem = initPosition;
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        if (initPosition < 0 || (!items.isEmpty() && initPosition >= items.size())) {
            initPosition = 0;
        }
        this.initPosition = initPosition;
        this.selectedItem = initPosition;
        this.totalScrollY = 0;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (items.isEmpty() || position < 0 || position >= items.size() || position == getSelectedItem()) {
            return;
        }
        stopAnimation();
        setInitPosition(position);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The size is in sp, as in the library.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            centerPaint.setTextSize(px);
            outerPaint.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(itemHeight() * itemsVisible);
        int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            float max = 0;
            for (String item : items) {
                max = Math.max(max, centerPaint.measureText(item == null ? "" : item));
            }
            width = (int) max + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        if (items.isEmpty()) {
            return;
        }
        float position = initPosition + totalScrollY / itemHeight;
        int first = (int) Math.floor(position) - itemsVisible / 2 - 1;
        int last = (int) Math.ceil(position) + itemsVisible / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = indexOf(i);
            if (index < 0) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            String text = items.get(index);
            canvas.drawText(text == null ? "" : text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (animator == null || !animator.isStarted())) {
            if (action == MotionEvent.ACTION_UP && scrollState == SCROLL_STATE_IDLE) {
                float offset = event.getY() - getHeight() / 2f;
                int rows = Math.round(offset / itemHeight());
                animateTo(snap(totalScrollY + rows * itemHeight()), 200);
            } else {
                animateTo(snap(totalScrollY), 200);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    private int indexOf(int row) {
        int size = items.size();
        if (loop) {
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    private float clamp(float scrollY) {
        if (loop) {
            return scrollY;
        }
        float itemHeight = itemHeight();
        float min = -initPosition * itemHeight;
        float max = (items.size() - 1 - initPosition) * itemHeight;
        return Math.max(min, Math.min(max, scrollY));
    }

    private float snap(float scrollY) {
        float itemHeight = itemHeight();
        return clamp(Math.round(scrollY / itemHeight) * itemHeight);
    }

    private void scrollBy(float dy) {
        totalScrollY = clamp(totalScrollY + dy);
        int pass = indexOf(Math.round(initPosition + totalScrollY / itemHeight()));
        if (pass != lastPassItem) {
            lastPassItem = pass;
            if (scrollListener != null) {
                scrollListener.onItemScrolling(this, pass, scrollState, (int) totalScrollY);
            }
        }
        invalidate();
    }

    private void animateTo(float target, long duration) {
        stopAnimation();
        setScrollState(SCROLL_STATE_SETTLING);
        animator = ValueAnimator.ofFloat(totalScrollY, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollBy((Float) animation.getAnimatedValue() - totalScrollY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    private void settle() {
        totalScrollY = snap(totalScrollY);
        selectedItem = indexOf(Math.round(initPosition + totalScrollY / itemHeight()));
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            int old = scrollState;
            scrollState = state;
            if (scrollListener != null) {
                int pass = items.isEmpty() ? 0 : indexOf(Math.round(initPosition + totalScrollY / itemHeight()));
                scrollListener.onItemScrollStateChanged(this, pass, old, state, (int) totalScrollY);
            }
        }
    }
}
