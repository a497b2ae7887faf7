/*
 * Draws a QR scanning overlay sized to the whole screen: a translucent mask around a square frame,
 * a thin border, thick corner marks, an optional hint line below, and a scan line that moves down
 * the frame. All geometry is computed once in the constructor from the display metrics and styled
 * attributes. onDraw paints each layer and then calls moveScanLine. That call advances the line
 * and schedules another redraw of the frame region, so the animation keeps itself going for as
 * long as the view is drawn.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.DensityUtils;

import com.alranix.quqioffice.StyleableAttrs;

/**
 * 自定义扫码框
 *
 */
public class EQRCodeRect extends View {

    /**
     * 扫描框，默认为屏幕较短边的 3/5
     */
    private float rectSize;
    /**
     * 扫描线的高度
     */
    private float scanLineHeight;
    /**
     * 扫描框边框颜色
     */
    private int strokeColor;
    /**
     * 扫描框边框宽度
     */
    private float strokeWidth;
    /**
     * 四周边框宽度
     */
    private float cornerWidth;
    /**
     * 四周边框长度
     */
    private float cornerLength;
    /**
     * 四周边框颜色
     */
    private int cornerColor;
    /**
     * 扫描线颜色
     */
    private int scanLineColor;
    /**
     * 左右两边的扫描线距离边框两边的距离
     */
    private float scanLineInset;
    /**
     * 提示文字
     */
    private String hintText;
    /**
     * 提示文字大小
     */
    private float hintTextSize;
    /**
     * 提示文字颜色
     */
    private int hintColor;
    /**
     * 提示文字与扫描边框的距离
     */
    private float hintMargin;
    /**
     * 完成一次扫描时间
     */
    private int scanDuration;
    /**
     * 蒙版层颜色
     */
    private int maskColor;

    /**
     * One Paint is reused for every layer, so each drawing step in onDraw resets the style, colour
     * and width it depends on.
     */
    private Paint paint = new Paint();
    /**
     * 屏幕宽度、高度
     */
    private int screenWidth, screenHeight;
    /**
     * 扫描框
     */
    private Rect frame;
    /**
     * 四周边框宽度的一半
     */
    private float cornerOffset;
    /**
     * 每次扫描下移距离
     */
    private float scanStep;
    /**
     * 扫描线 y 坐标
     */
    private float scanLineY;
    /**
     * 每次延时扫描时间
     */
    int scanDelay;

    public EQRCodeRect(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EQRCodeRect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // 扫描框默认值占比屏幕较短边的 3/5
        float defaultRectSize = screenHeight > screenWidth ? screenWidth * 3 : screenHeight * 3;
        defaultRectSize /= 5;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.EQRCodeRect);
        // Each styled attribute is read by its index in StyleableAttrs.EQRCodeRect and falls back
        // to the default given when unset.
        this.rectSize = typedArray.getDimension(5, defaultRectSize);
        this.strokeColor = typedArray.getColor(1, 0xFFFFD251);
        this.strokeWidth = typedArray.getDimension(2,
                DensityUtils.dpToPx(context, 1.0f));
        this.cornerWidth = typedArray.getDimension(4,
                DensityUtils.dpToPx(context, 3.0f));
        this.cornerColor = typedArray.getColor(3, 0xFFFFD251);
        this.scanLineColor = typedArray.getColor(6, 0xFFFFD251);
        this.scanLineHeight = typedArray.getDimension(7,
                DensityUtils.dpToPx(context, 1.0f));
        this.hintText = typedArray.getString(8);
        this.hintColor = typedArray.getColor(9, Color.WHITE);
        this.hintTextSize = typedArray.getDimension(11,
                DensityUtils.spToPx(context, 11.0f));
        this.hintMargin = typedArray.getDimension(10,
                DensityUtils.spToPx(context, 15.0f));
        this.scanDuration = typedArray.getInt(0, 1500);
        // Corner length, mask colour and the later scan-line values are fixed here and cannot be
        // styled.
        this.cornerLength = DensityUtils.dpToPx(context, 20.0f);
        this.maskColor = Color.parseColor("#4D000000");


        typedArray.recycle();

        // Centres the square horizontally and places its centre at two fifths of the screen
        // height. With 1080 x 2340 and a 648 px square this gives left 216, top 612, right 864,
        // bottom 1260.
        this.frame = new Rect(screenWidth / 2 - (int) (rectSize / 2),
                screenHeight * 2 / 5 - (int) (rectSize / 2),
                screenWidth / 2 + (int) (rectSize / 2),
                screenHeight * 2 / 5 + (int) (rectSize / 2));
        this.cornerOffset = this.cornerWidth / 2;
        this.scanLineInset = DensityUtils.dpToPx(context, 3.0f);
        // The scan line starts just below the top corner stroke; moveScanLine wraps back to this
        // same value.
        this.scanLineY = frame.top + cornerWidth + 0.5f;
        this.scanStep = DensityUtils.dpToPx(context, 2.0f);
        // Chooses the delay so that covering rectSize in scanStep steps takes about scanDuration.
        // For example, 1500 ms with a 6 px step and 648 px frame gives 13.9, truncated to 13 ms,
        // so a full pass takes about 108 steps of 13 ms.
        this.scanDelay = (int) (this.scanDuration * 1.0f * scanStep / rectSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's spec is overridden with the full screen size, because the mask and frame
        // are laid out in screen pixels and assume the view matches the screen.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is four rectangles around the frame; the +1 on the right and bottom edges
        // leaves the frame's last pixel column and row uncovered.
        Rect frame = this.frame;
        paint.setAntiAlias(true);

        // 绘制扫描框四方蒙版
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // 上
        canvas.drawRect(0, 0, screenWidth, frame.top, paint);
        // 左
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        // 右
        canvas.drawRect(frame.right + 1, frame.top, screenWidth, frame.bottom + 1, paint);
        // 下
        canvas.drawRect(0, frame.bottom + 1, screenWidth, screenHeight, paint);

        // 绘制扫描框边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // The border stroke is centred on the frame edges, so half of strokeWidth falls outside
        // the square.
        canvas.drawRect(frame, paint);

        // 绘制四周边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cornerColor);
        paint.setStrokeWidth(cornerWidth);

        // 左上角
        canvas.drawLine(frame.left, frame.top + cornerOffset,
                frame.left + cornerLength, frame.top + cornerOffset, paint);
        canvas.drawLine(frame.left + cornerOffset, frame.top,
                frame.left + cornerOffset, frame.top + cornerLength, paint);

        // 右上角
        canvas.drawLine(frame.right, frame.top + cornerOffset,
                frame.right - cornerLength, frame.top + cornerOffset, paint);
        canvas.drawLine(frame.right - cornerOffset, frame.top,
                frame.right - cornerOffset, frame.top + cornerLength, paint);

        // 左下角
        canvas.drawLine(frame.left, frame.bottom - cornerOffset,
                frame.left + cornerLength, frame.bottom - cornerOffset, paint);
        canvas.drawLine(frame.left + cornerOffset, frame.bottom,
                frame.left + cornerOffset, frame.bottom - cornerLength, paint);

        // 右下角
        canvas.drawLine(frame.right, frame.bottom - cornerOffset,
                frame.right - cornerLength, frame.bottom - cornerOffset, paint);
        canvas.drawLine(frame.right - cornerOffset, frame.bottom,
                frame.right - cornerOffset, frame.bottom - cornerLength, paint);

        // 绘制提示文字
        if (!TextUtils.isEmpty(hintText)) {
            paint.setStrokeWidth(0);
            paint.setColor(hintColor);
            paint.setTextSize(hintTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            float textLength = paint.measureText(hintText);
            // Centres the text horizontally over the frame width and puts its baseline hintMargin
            // plus one text size below the frame bottom.
            canvas.drawText(hintText, frame.left + (rectSize - textLength) / 2,
                    frame.bottom + hintTextSize + hintMargin, paint);
        }

        // 绘制扫描线
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(scanLineColor);
        // The scan line spans the frame's inner width, minus the corner width and a 3 dp inset on
        // each side, so it never touches the corner marks.
        canvas.drawRect(
                frame.left + cornerWidth + scanLineInset,
                scanLineY,
                frame.right - cornerWidth - scanLineInset,
                scanLineY + scanLineHeight,
                paint);
        // 移动扫描线
        moveScanLine();
    }

    /** 移动扫描线 */
    public void moveScanLine() {
        // When the line's bottom would pass the inner edge of the bottom corner stroke, it jumps
        // back to the top. A call made outside onDraw moves it one extra step and queues another
        // redraw.
        scanLineY = scanLineY + scanStep;
        if (scanLineY + scanLineHeight > frame.bottom - cornerWidth)
            scanLineY = frame.top + cornerWidth + 0.5f;
        // Only the frame rectangle is invalidated, since the mask, border and hint stay the same
        // between frames.
        postInvalidateDelayed(scanDelay, frame.left, frame.top, frame.right, frame.bottom);
    }
}
