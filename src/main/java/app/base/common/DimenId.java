package app.base.common;

import com.alranix.quqioffice.R;

/**
 * Dimension resource ids of the banner view.
 */
public final class DimenId {
    public static final int radius_10 = R.dimen.radius_10;
    public static final int radius_5 = R.dimen.radius_5;
    public static final int view_pager_dot_height = R.dimen.view_pager_dot_height;
}
