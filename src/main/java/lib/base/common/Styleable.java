/*
 * Re-exports the app's generated styleable arrays and attribute indices for four custom views
 * under this package. Each int[] is the set passed to obtainStyledAttributes, and each int beside
 * it is a position in the TypedArray that call returns, valid only with the array of the same
 * prefix. Every field is bound to an R field by name, so renaming or removing an attribute in the
 * XML declaration stops this class compiling until it changes too.
 */
package lib.base.common;

import com.alranix.quqioffice.R;

/**
 * Styleable attribute arrays and indices of the common widgets.
 */
public final class Styleable {
    /**
     * Thirteen indices belong to this array: radius, its four two-letter suffixes, and an X and a
     * Y form of each suffix.
     */
    public static final int[] CornerLayout = R.styleable.CornerLayout;
    /**
     * Like every index here, this value is the attribute's position inside the CornerLayout array,
     * not a resource id, so it must not be passed where an id is expected.
     */
    public static final int CornerLayout_radius = R.styleable.CornerLayout_radius;
    public static final int CornerLayout_radiusTL = R.styleable.CornerLayout_radiusTL;
    public static final int CornerLayout_radiusTR = R.styleable.CornerLayout_radiusTR;
    public static final int CornerLayout_radiusBR = R.styleable.CornerLayout_radiusBR;
    public static final int CornerLayout_radiusBL = R.styleable.CornerLayout_radiusBL;
    public static final int CornerLayout_radiusTLX = R.styleable.CornerLayout_radiusTLX;
    public static final int CornerLayout_radiusTLY = R.styleable.CornerLayout_radiusTLY;
    public static final int CornerLayout_radiusTRX = R.styleable.CornerLayout_radiusTRX;
    public static final int CornerLayout_radiusTRY = R.styleable.CornerLayout_radiusTRY;
    public static final int CornerLayout_radiusBRX = R.styleable.CornerLayout_radiusBRX;
    public static final int CornerLayout_radiusBRY = R.styleable.CornerLayout_radiusBRY;
    public static final int CornerLayout_radiusBLX = R.styleable.CornerLayout_radiusBLX;
    public static final int CornerLayout_radiusBLY = R.styleable.CornerLayout_radiusBLY;
    /**
     * Seventeen indices follow for this array; reading one from the CornerLayout TypedArray would
     * return whatever attribute sits at that position there, not this one.
     */
    public static final int[] CornerTextView = R.styleable.CornerTextView;
    public static final int CornerTextView_textStrokeColor = R.styleable.CornerTextView_textStrokeColor;
    public static final int CornerTextView_textRadius = R.styleable.CornerTextView_textRadius;
    public static final int CornerTextView_textLeftTopRadius = R.styleable.CornerTextView_textLeftTopRadius;
    public static final int CornerTextView_textLeftBottomRadius = R.styleable.CornerTextView_textLeftBottomRadius;
    public static final int CornerTextView_textRightTopRadius = R.styleable.CornerTextView_textRightTopRadius;
    public static final int CornerTextView_textRightBottomRadius = R.styleable.CornerTextView_textRightBottomRadius;
    public static final int CornerTextView_textStrokeWidth = R.styleable.CornerTextView_textStrokeWidth;
    public static final int CornerTextView_textNormalTextColor = R.styleable.CornerTextView_textNormalTextColor;
    public static final int CornerTextView_textSelectedTextColor = R.styleable.CornerTextView_textSelectedTextColor;
    public static final int CornerTextView_textNormalSolidColor = R.styleable.CornerTextView_textNormalSolidColor;
    public static final int CornerTextView_textPressedSolidColor = R.styleable.CornerTextView_textPressedSolidColor;
    public static final int CornerTextView_textIsSelected = R.styleable.CornerTextView_textIsSelected;
    public static final int CornerTextView_textNoLeftStroke = R.styleable.CornerTextView_textNoLeftStroke;
    public static final int CornerTextView_textNoRightStroke = R.styleable.CornerTextView_textNoRightStroke;
    public static final int CornerTextView_textNoTopStroke = R.styleable.CornerTextView_textNoTopStroke;
    public static final int CornerTextView_textNoBottomStroke = R.styleable.CornerTextView_textNoBottomStroke;
    public static final int CornerTextView_textDrawable = R.styleable.CornerTextView_textDrawable;
    /**
     * Only one CrumbView index is re-exported here, textColor.
     */
    public static final int[] CrumbView = R.styleable.CrumbView;
    public static final int CrumbView_textColor = R.styleable.CrumbView_textColor;
    /**
     * Nine EEmptyView indices are re-exported; any attribute of the declaration not listed here
     * has to be read through the app's R class directly.
     */
    public static final int[] EEmptyView = R.styleable.EEmptyView;
    public static final int EEmptyView_isGravityCenter = R.styleable.EEmptyView_isGravityCenter;
    public static final int EEmptyView_topOffset = R.styleable.EEmptyView_topOffset;
    public static final int EEmptyView_emptyIcon = R.styleable.EEmptyView_emptyIcon;
    public static final int EEmptyView_emptyMsg = R.styleable.EEmptyView_emptyMsg;
    public static final int EEmptyView_emptyButtonText = R.styleable.EEmptyView_emptyButtonText;
    public static final int EEmptyView_emptyIconVisible = R.styleable.EEmptyView_emptyIconVisible;
    public static final int EEmptyView_emptyMsgVisible = R.styleable.EEmptyView_emptyMsgVisible;
    public static final int EEmptyView_emptyButtonVisible = R.styleable.EEmptyView_emptyButtonVisible;
    public static final int EEmptyView_isDark = R.styleable.EEmptyView_isDark;
}
