/*
 * Holds four view ids copied from the app's generated R class, for lookups such as findViewById.
 */
package app.base.common;

import com.alranix.quqioffice.R;

/**
 * View ids of the banner view layout.
 */
public final class ViewId {
    public static final int iv_banner_bottom_arc = R.id.iv_banner_bottom_arc;
    public static final int ll_indicator = R.id.ll_indicator;
    public static final int root_layout = R.id.root_layout;
    public static final int view_pager = R.id.view_pager;
}
