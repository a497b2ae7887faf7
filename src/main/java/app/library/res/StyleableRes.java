/*
 * Holds three styleable attribute arrays from the generated R class, each followed by the index
 * constants that pick one attribute out of the TypedArray obtained with that array.
 */
package app.library.res;

import com.alranix.quqioffice.R;

/**
 * Styleable attribute arrays and indices of the library widgets.
 */
public final class StyleableRes {
    /**
     * An index is valid only with its own array: EImageTextButton_eitSrc means nothing in a
     * TypedArray obtained with ETabView.
     */
    public static final int[] EImageTextButton = R.styleable.EImageTextButton;
    public static final int EImageTextButton_eitSrc = R.styleable.EImageTextButton_eitSrc;
    public static final int EImageTextButton_eitText = R.styleable.EImageTextButton_eitText;
    public static final int EImageTextButton_eitImageSize = R.styleable.EImageTextButton_eitImageSize;
    public static final int EImageTextButton_eitSpace = R.styleable.EImageTextButton_eitSpace;
    public static final int EImageTextButton_eitTextColor = R.styleable.EImageTextButton_eitTextColor;
    public static final int EImageTextButton_eitTextSize = R.styleable.EImageTextButton_eitTextSize;
    /**
     * Same six attribute slots as EImageTextButton under the et prefix, but as a separate array
     * with its own indices.
     */
    public static final int[] ETabView = R.styleable.ETabView;
    public static final int ETabView_etSrc = R.styleable.ETabView_etSrc;
    public static final int ETabView_etText = R.styleable.ETabView_etText;
    public static final int ETabView_etImageSize = R.styleable.ETabView_etImageSize;
    public static final int ETabView_etSpace = R.styleable.ETabView_etSpace;
    public static final int ETabView_etTextColor = R.styleable.ETabView_etTextColor;
    public static final int ETabView_etTextSize = R.styleable.ETabView_etTextSize;
    /**
     * Two indices only: icon width and icon height.
     */
    public static final int[] ETextWithIcon = R.styleable.ETextWithIcon;
    public static final int ETextWithIcon_etiIconWidth = R.styleable.ETextWithIcon_etiIconWidth;
    public static final int ETextWithIcon_etiIconHeight = R.styleable.ETextWithIcon_etiIconHeight;
}
