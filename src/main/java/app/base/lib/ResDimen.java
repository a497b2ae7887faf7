package app.base.lib;

import com.alranix.quqioffice.R;

/**
 * Dimension resource ids of the sheets and batch bars.
 */
public final class ResDimen {
    public static final int bottom_bar_height = R.dimen.bottom_bar_height;
    public static final int common_tem_height = R.dimen.common_tem_height;
    public static final int ct_line_dimen = R.dimen.ct_line_dimen;
    public static final int toolbar_height = R.dimen.toolbar_height;
}
