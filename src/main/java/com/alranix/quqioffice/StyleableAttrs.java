package com.alranix.quqioffice;

/**
 * Styleable attribute arrays of the app's own views. The views read them by index, in the
 * order of the attributes in R.styleable.
 */
public final class StyleableAttrs {
    public static final int[] EQRCodeRect = R.styleable.EQRCodeRect;
    public static final int[] ESearchView = R.styleable.ESearchView;
    public static final int[] PasswordEditText = R.styleable.PasswordEditText;
    public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    public static final int[] UnablePreviewLayout = R.styleable.UnablePreviewLayout;
}
