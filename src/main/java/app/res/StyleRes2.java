package app.res;

import com.alranix.quqioffice.R;

/**
 * Style resource ids of the sheets.
 */
public final class StyleRes2 {
    public static final int ActionSheetStyle = R.style.ActionSheetStyle;
}
