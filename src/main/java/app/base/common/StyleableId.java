/*
 * Mirrors the app's generated BannerView styleable entries as constants: the attribute array to
 * pass when obtaining styled attributes, and index constants into it.
 */
package app.base.common;

import com.alranix.quqioffice.R;

/**
 * Styleable attribute array and indices of the banner view.
 */
public final class StyleableId {
    /**
     * Each index below is a position in this array and is read from the TypedArray that the array
     * produces.
     */
    public static final int[] BannerView = R.styleable.BannerView;
    public static final int BannerView_isAutoPlay = R.styleable.BannerView_isAutoPlay;
    public static final int BannerView_delayTime = R.styleable.BannerView_delayTime;
    public static final int BannerView_pattern = R.styleable.BannerView_pattern;
    public static final int BannerView_cornerRadius = R.styleable.BannerView_cornerRadius;
    public static final int BannerView_indicatorSize = R.styleable.BannerView_indicatorSize;
    public static final int BannerView_indicatorMargin = R.styleable.BannerView_indicatorMargin;
}
