/*
 * Holds the ImageText attribute array from R.styleable and five indices into it for reading a
 * TypedArray; textColor and textSize have no it prefix, unlike itSrc and itText.
 */
package app.res;

import com.alranix.quqioffice.R;

/**
 * Styleable attribute arrays and indices of the ctdialog widgets.
 */
public final class Styleable {
    public static final int[] ImageText = R.styleable.ImageText;
    public static final int ImageText_itSrc = R.styleable.ImageText_itSrc;
    public static final int ImageText_itText = R.styleable.ImageText_itText;
    public static final int ImageText_imageSize = R.styleable.ImageText_imageSize;
    public static final int ImageText_textColor = R.styleable.ImageText_textColor;
    public static final int ImageText_textSize = R.styleable.ImageText_textSize;
}
