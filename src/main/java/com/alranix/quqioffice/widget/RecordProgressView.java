/*
 * Draws a horizontal recording bar with several parts: finished clips separated by thin dividers,
 * the clip now being recorded, a marker at the minimum length, and a blinking cursor at the end of
 * the recorded area. The caller feeds the total elapsed time to setProgress, which subtracts the
 * committed total to size the live clip. finishSegment commits that clip plus a zero-length
 * divider, and deleteLastSegment removes such a pair and gives its time back. markPending
 * recolours the last clip until the next setProgress. A Handler toggles the cursor every 500 ms
 * while idle, and release stops it.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;

import java.util.ArrayList;

public class RecordProgressView extends View {

    private Paint progressPaint;
    private Paint pendingPaint;
    private Paint cursorPaint;
    private int backgroundColor;
    private int progressColor;
    private int pendingColor;
    private int cursorColor;
    /**
     * Sum of the durations of committed clips; setProgress subtracts it from the running total, so
     * it has to drop again when a clip is deleted.
     */
    private int recordedDuration;
    /**
     * Alternates clip and divider: each finishSegment appends a type 1 clip and then a type 3
     * divider of duration 0; type 2 marks a clip flagged by markPending.
     */
    private ArrayList<Segment> segments;
    private Segment currentSegment;
    /**
     * True while a clip is marked pending; the next setProgress turns the first type 2 segment
     * back into type 1.
     */
    private boolean awaitingPending;
    private int maxDuration;
    private int minDuration;
    private boolean cursorVisible = false;
    private Handler handler;
    private boolean recording = false;


    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        progressPaint = new Paint();
        pendingPaint = new Paint();
        cursorPaint = new Paint();

        progressPaint.setAntiAlias(true);
        pendingPaint.setAntiAlias(true);
        cursorPaint.setAntiAlias(true);

        backgroundColor = getResources().getColor(R.color.record_progress_bg);
        progressColor = getResources().getColor(R.color.colorPrimary);
        pendingColor = getResources().getColor(R.color.record_progress_pending);
        cursorColor = getResources().getColor(R.color.white);

        progressPaint.setColor(progressColor);
        pendingPaint.setColor(pendingColor);
        cursorPaint.setColor(cursorColor);

        segments = new ArrayList<>();
        currentSegment = new Segment();
        awaitingPending = false;

        handler = new Handler();
        startBlink();
    }

    /**
     * Reschedules itself every 500 ms, so a single post keeps the cursor blinking until the
     * handler's callbacks are removed.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            handler.postDelayed(this, 500);
            invalidate();
        }
    };

    private void startBlink() {
        if (handler != null) {
            // Removing first keeps a repeated call from starting a second chain that would toggle
            // the cursor twice as often.
            handler.removeCallbacks(blinkRunnable);
            handler.postDelayed(blinkRunnable, 500);
        }
    }

    private void stopBlink() {
        if (handler != null) {
            // Clears every callback on this handler, which includes the blink chain.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void markPending() {
        if (segments.size() >= 2) {
            // The last entry is always a divider, so size minus 2 is the most recently finished
            // clip.
            Segment last = segments.get(segments.size() - 2);
            last.type = 2;
            awaitingPending = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        float startWidth = 0;
        int totalDuration = 0;
        for (Segment segment : segments) {
            // Each edge is the running total scaled to the view width; with maxDuration 10000 and
            // width 1000, a first clip of 2500 ends at x 250.
            float endWidth = (float) (segment.duration + totalDuration) / maxDuration * getWidth();
            switch (segment.type) {
                case 1:
                    canvas.drawRect(startWidth, 0, endWidth, getHeight(), progressPaint);
                    break;
                case 2:
                    canvas.drawRect(startWidth, 0, endWidth, getHeight(), pendingPaint);
                    break;
                case 3:
                    // A divider has duration 0, so its end equals its start and the strip extends
                    // leftward over the end of the preceding clip by the divider width.
                    canvas.drawRect(startWidth - getResources().getDimension(R.dimen.ugc_progress_divider), 0, endWidth, getHeight(), cursorPaint);
                    break;
            }

            totalDuration += segment.duration;
            startWidth = endWidth;
        }

        if (currentSegment != null && currentSegment.duration != 0) {
            canvas.drawRect(startWidth, 0, startWidth + (float) currentSegment.duration / maxDuration * getWidth(), getHeight(), progressPaint);
            startWidth = startWidth + (float) currentSegment.duration / maxDuration * getWidth();
        }

        // The minimum marker shows only until committed plus live time reach minDuration; with min
        // 3000, max 10000 and width 1000 it sits at x 300.
        if ((totalDuration + currentSegment.duration) < minDuration) {
            canvas.drawRect((float) minDuration / maxDuration * getWidth(), 0, (float) minDuration / maxDuration * getWidth() + getResources().getDimension(R.dimen.ugc_progress_min_pos), getHeight(), cursorPaint);
        }

        // While recording the cursor is drawn solid, since blinking is stopped and recording
        // forces it on.
        if (cursorVisible || recording) {
            canvas.drawRect(startWidth, 0, startWidth + getResources().getDimension(R.dimen.ugc_progress_cursor), getHeight(), cursorPaint);
        }
    }

    public void setProgress(int progress) {
        recording = true;
        stopBlink();
        if (awaitingPending) {
            for (Segment seg : segments) {
                if (seg.type == 2) {
                    seg.type = 1;
                    awaitingPending = false;
                    break;
                }
            }
        }
        currentSegment.type = 1;
        // progress is cumulative, so with 4000 already committed a value of 5200 gives a live clip
        // of 1200.
        currentSegment.duration = progress - recordedDuration;
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void finishSegment() {
        recording = false;
        // Adding the live duration before replacing the segment keeps the next setProgress from
        // counting this clip twice.
        recordedDuration += currentSegment.duration;
        segments.add(currentSegment);

        Segment segment = new Segment();
        segment.type = 3;
        segment.duration = 0;
        segments.add(segment);

        currentSegment = new Segment();
        startBlink();
        invalidate();
    }

    public void deleteLastSegment() {
        if (segments.size() >= 2) {
            // Removes the divider first and then the clip before it, subtracting only the clip's
            // time; with fewer than two entries nothing changes besides the redraw.
            segments.remove(segments.size() - 1);
            Segment segment = segments.remove(segments.size() - 1);
            recordedDuration -= segment.duration;
        }
        invalidate();
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler cleared, later startBlink and stopBlink calls do nothing.
            handler = null;
        }
    }

    private class Segment {
        public int duration;
        public int type;
    }
}
