/*
 * Draws the same two-colour progress ring as RoundProgressBar, from the same styled attribute
 * array with the same index layout. It paints a full background circle and a clockwise arc from
 * the top covering progress over max. Only constructors taking an AttributeSet exist, so it is
 * built from layout XML or with explicit attributes. setProgress clamps and redraws, while the
 * colour, width and max setters only store values for the next draw.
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

public class UploadEntryImage extends View {

	private int circleColor;//背景环的颜色
	private int circleProgressColor;//前景环的颜色
	private float ringWidth;//圆环的宽度
    private int max = 100;//前景圆环的最大值
    private int progress;//前景圆环当前的值
    private int startAngle = -90;//进度开始位置，默认-90°
    private Paint paint = new Paint();//画笔


    public UploadEntryImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public UploadEntryImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundProgressBar);
        circleColor = typedArray.getColor(0, 0xFF36393D);
        circleProgressColor = typedArray.getColor(1, 0xFFFF9900);
        ringWidth = typedArray.getDimension(4, 10);
        // The fallback is the field's starting value of 100.
        max = typedArray.getInteger(2, max);
        progress = typedArray.getInt(3, 0);
        typedArray.recycle();
        
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        //center
        int panelRadius = getWidth() / 2;

        //圆环半径 = panelRadius - ringWidth / 2
        int ringRadius = (int) (panelRadius - ringWidth / 2);

        // 设置画笔
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);

        // 画圆圈，进度条背景
        canvas.drawCircle(panelRadius, panelRadius, ringRadius, paint);
 
        // 设置进度画笔
        paint.setStrokeWidth(ringWidth);
        paint.setColor(circleProgressColor);

        RectF oval = new RectF(panelRadius - ringRadius, panelRadius - ringRadius, panelRadius + ringRadius, panelRadius + ringRadius);
        // The sweep uses integer maths, so progress 1 of max 7 gives 360 / 7 = 51 degrees,
        // dropping the fraction.
        canvas.drawArc(oval, startAngle, progress * 360 / max, false, paint);
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }

    /**
     * 圆环背景色
     * @param circleColor
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /**
     * 圆环前景色
     * @param circleProgressColor
     */
    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    /**
     * 前景圆环最大值
     * @param max
     */
    public void setMax(int max) {
    	// Zero or negative values fall back to 100, so after this call the sweep in onDraw divides
    	// by a positive number.
    	if (max > 0) {
            this.max = max;
        } else {
            this.max = 100;
        }
    }
    
    /**
     * 设置圆环的值
     * @param progress
     */
    public void setProgress(int progress) {

        //处理progress小于0的情况
        if(progress < 0){
            progress = 0;
        }

        //处理progress大于max
        this.progress = max > progress ? progress : max;
        invalidate();
    }

    /**
     * 设置圆环宽度
     * @param ringWidth
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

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
    
 
}
