package app.base.lib;

import com.alranix.quqioffice.R;

/**
 * Style resource ids of the sheets.
 */
public final class ResStyle {
    public static final int ActionSheetStyle = R.style.ActionSheetStyle;
}
