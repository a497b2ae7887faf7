package lib.base.common;

import com.alranix.quqioffice.R;

/**
 * Dimension resource ids of the common widgets.
 */
public final class Dimens {
    public static final int margin_screen_edge = R.dimen.margin_screen_edge;
}
