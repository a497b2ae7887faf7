/*
 * Holds ten colour ids copied from R.color, for calls such as getColor on a context or its
 * resources. statusBarColor and statusBarColor1 are two distinct ids, as are black and
 * textColorBlack, so each points at its own colour resource.
 */
package app.res2;

import com.alranix.quqioffice.R;

/**
 * Colour resource ids that the skin and the bars use.
 */
public final class SkinColors {
    public static final int black = R.color.black;
    public static final int crumb_text_color = R.color.crumb_text_color;
    public static final int gray_999 = R.color.gray_999;
    public static final int line_color_e5 = R.color.line_color_e5;
    public static final int statusBarColor = R.color.statusBarColor;
    public static final int statusBarColor1 = R.color.statusBarColor1;
    public static final int textColorBlack = R.color.textColorBlack;
    public static final int toolbarColor = R.color.toolbarColor;
    public static final int toolbarTextColor = R.color.toolbarTextColor;
    public static final int white = R.color.white;
}
