// Stand-in for happy-bubble's BubbleLayout (com.github.xujiaji:happy-bubble, not served by any
// registry): a frame that draws a rounded bubble in one colour with a small arrow (the "look")
// on the side that faces the view it points at. Only the members the app calls, plus what
// BubbleDialog needs to place the arrow.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public enum Look { LEFT, TOP, RIGHT, BOTTOM }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int bubbleColor = Color.WHITE;
    private int lookLength;
    private int lookWidth;
    private int radius;
    private int lookPosition = -1;
    private Look look = Look.TOP;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // The arrow length, arrow width and corner radius stay at these density-based sizes,
        // whereas the library lets each be set.
        lookLength = (int) (8 * density);
        lookWidth = (int) (14 * density);
        radius = (int) (6 * density);
        paint.setStyle(Paint.Style.FILL);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        invalidate();
    }

    public void setLook(Look look) {
        this.look = look;
        updatePadding();
        invalidate();
    }

    /**
     * Where the arrow's middle sits along its side, in px from the left (or top); -1 centres it.
     */
    public void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    private void updatePadding() {
        int pad = radius / 2;
        setPadding(pad + (look == Look.LEFT ? lookLength : 0), pad + (look == Look.TOP ? lookLength : 0),
                pad + (look == Look.RIGHT ? lookLength : 0), pad + (look == Look.BOTTOM ? lookLength : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        rect.set(look == Look.LEFT ? lookLength : 0, look == Look.TOP ? lookLength : 0,
                w - (look == Look.RIGHT ? lookLength : 0), h - (look == Look.BOTTOM ? lookLength : 0));
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        boolean horizontal = look == Look.TOP || look == Look.BOTTOM;
        int span = horizontal ? w : h;
        int middle = lookPosition < 0 ? span / 2 : lookPosition;
        middle = Math.max(radius + lookWidth / 2, Math.min(span - radius - lookWidth / 2, middle));
        Path arrow = new Path();
        switch (look) {
            case TOP:
                arrow.moveTo(middle - lookWidth / 2f, rect.top);
                arrow.lineTo(middle, 0);
                arrow.lineTo(middle + lookWidth / 2f, rect.top);
                break;
            case BOTTOM:
                arrow.moveTo(middle - lookWidth / 2f, rect.bottom);
                arrow.lineTo(middle, h);
                arrow.lineTo(middle + lookWidth / 2f, rect.bottom);
                break;
            case LEFT:
                arrow.moveTo(rect.left, middle - lookWidth / 2f);
                arrow.lineTo(0, middle);
                arrow.lineTo(rect.left, middle + lookWidth / 2f);
                break;
            default:
                arrow.moveTo(rect.right, middle - lookWidth / 2f);
                arrow.lineTo(w, middle);
                arrow.lineTo(rect.right, middle + lookWidth / 2f);
                break;
        }
        arrow.close();
        path.addPath(arrow);
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
