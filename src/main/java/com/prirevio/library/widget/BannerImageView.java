/*
 * An image view whose measured height is capped at half the screen height, a limit worked out once
 * when the view is constructed.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.StatusBarUtils;

public class BannerImageView extends AppCompatImageView {
    /**
     * Computed once in the constructor, so it does not follow later screen-size changes such as
     * rotation.
     */
    int bannerHeight;

    public BannerImageView(Context context) {
        this(context, null);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 这里是用StatusBarUtils封装好的方法去获取屏幕的高度的。
        bannerHeight = StatusBarUtils.getScreenHeight(context) / 2;
    }

    /**
     * The parent's height spec is replaced entirely, so any exact or smaller height the layout
     * asks for is ignored. For example, on a 2000px-tall screen the view may measure anything up
     * to 1000px tall, whatever the layout requests.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度最多为bannerHeight。
        // 参数1 -- 需要转换的值；参数2 -- 模式。
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bannerHeight, MeasureSpec.AT_MOST));
    }
}
