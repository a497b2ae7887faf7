/*
 * Draws a white speech bubble behind its children. The bubble is a rounded rectangle that fills
 * the view except for a 35 px strip at the bottom, plus a triangular arrow in that strip. Other
 * placements are made by mirroring the whole layout through view scaling and then mirroring each
 * child back, so the children keep their orientation.
 */
package com.prirevio.ctdialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PopMenuLayout extends RelativeLayout {
    private int horizontalPosition = 3;
    private int verticalPosition = 1;
    private int arrowX = 20;
    /**
     * Both paths are reused fields and are reset at the start of each onDraw, so shapes from
     * earlier frames do not build up.
     */
    private Path bubblePath = new Path();
    private Path arrowPath = new Path();
    private Paint paint;

    public PopMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Path buildArrowPath() {
        // With arrowX 20 and a measured height of 200, the tip is at (37, 200) and the base runs
        // from (20, 165) to (55, 165). The arrow therefore points down out of the rectangle.
        arrowPath.moveTo(arrowX + 17, getMeasuredHeight());
        arrowPath.lineTo(arrowX, getMeasuredHeight() - 35);
        arrowPath.lineTo(arrowX + 35, getMeasuredHeight() - 35);
        return arrowPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bubblePath.reset();
        arrowPath.reset();
        bubblePath.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - 35), 15, 15, Path.Direction.CW);
        bubblePath.addPath(buildArrowPath());
        canvas.drawPath(bubblePath, paint);
        // A scale of -1 mirrors the view around its pivot. When the layout is mirrored, each child
        // gets the same scale, so the two flips cancel for the child's content.
        if (horizontalPosition == 3 && verticalPosition == 1) {
            //常规气泡
            setScaleX(1);
            setScaleY(1);
        } else if (horizontalPosition == 3 && verticalPosition == 4) {
            //自身纵向180度翻转
            setScaleX(1);
            setScaleY(-1);
            scaleChildren(1, -1);
        } else if (horizontalPosition == 2 && verticalPosition == 1) {
            //自身横向180度翻转
            setScaleX(-1);
            setScaleY(1);
            scaleChildren(-1, 1);
        } else if (horizontalPosition == 2 && verticalPosition == 4) {
            //自身横向纵向180度翻转
            setScaleX(-1);
            setScaleY(-1);
            scaleChildren(-1, -1);
        }
    }

    public PopMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void scaleChildren(float scaleX, float scaleY) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(scaleX);
            getChildAt(i).setScaleY(scaleY);
        }
    }
}
