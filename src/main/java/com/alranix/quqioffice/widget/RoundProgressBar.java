/*
 * Draws a ring in one colour with an arc in a second colour over it, starting at the top and
 * sweeping clockwise in proportion to progress over max. The constructor reads colours, ring
 * width, max and progress by index from a styled attribute array, with fixed fallbacks.
 * setProgress clamps its value into 0..max and redraws, while the other setters only store their
 * value for the next redraw.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alranix.quqioffice.StyleableAttrs;

/**
 * 
* Title: RoundProgressBar.java 
* Description: 自定义圆形进度条 
 */
public class RoundProgressBar extends View {
 
	private int circleColor;
	private int circleProgressColor;
	private float ringWidth;
    private int max = 100;
    private int progress;
    /**
     * In Canvas angles 0 points right, so -90 starts the arc at the top of the circle.
     */
    private int startAngle = -90;
    
 
    public int getCircleColor() {
		return circleColor;
	}


	public int getCircleProgressColor() {
		return circleProgressColor;
	}


	public int getMax() {
		return max;
	}


	public int getProgress() {
		return progress;
	}


	public float getRingWidth() {
		return ringWidth;
	}

	private Paint paint = new Paint();


    public RoundProgressBar(Context context) {
    	this(context, null);
    }
    
    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Indices follow the attribute array: 0 ring colour, 1 progress colour, 2 max, 3 progress,
        // 4 ring width in pixels with a fallback of 10.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundProgressBar);
        circleColor = typedArray.getColor(0, 0xFF36393D);
        circleProgressColor = typedArray.getColor(1, 0xFFFF9900);
        ringWidth = typedArray.getDimension(4, 10);
        max = typedArray.getInteger(2, 100);
        progress = typedArray.getInt(3, 0);
        typedArray.recycle();
        
        @SuppressWarnings("unused")
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        //center
        int centre = getWidth() / 2; 
        // The width sets the centre on both axes; pulling the radius in by half the ring width
        // keeps the stroke inside the view, e.g. width 200 and ring 10 give centre 100, radius 95
        // and a stroke from 90 to 100.
        int radius = (int) (centre - ringWidth / 2);

        // 设置描边的画笔
        paint.setAntiAlias(true);  // 消除锯齿
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(ringWidth); // 线圈的宽度

        // 画圆圈，进度条背景
        canvas.drawCircle(centre, centre, radius, paint); 
 
        // 设置进度条描边画笔
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setColor(circleProgressColor);  // 设置进度的颜色

        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限
        // Integer division truncates the sweep: progress 37 of max 100 gives 13320 / 100 = 133
        // degrees.
        canvas.drawArc(oval, startAngle, progress * 360 / max, false, paint);  //根据进度画圆弧
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }  
 
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }
 
    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public void setMax(int max) {
    	// A zero or negative max falls back to 100, so the sweep division in onDraw keeps a
    	// positive divisor after this call.
    	if (max > 0) {
            this.max = max;
        } else {
            this.max = 100;
        }
    }
    
    /**
     * 设置进度，限制在 0 到 max 之间并刷新界面
     * @param progress
     */
    public void setProgress(int progress) {
        if(progress < 0){
            progress = 0;
        }
        // Values above max are stored as max, so with max 100 a call with 150 draws the full
        // 360-degree ring.
        this.progress = max > progress ? progress : max;
        invalidate();
    }   

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }
 
    
 
 
}
