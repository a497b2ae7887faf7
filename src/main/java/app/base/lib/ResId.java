/*
 * Holds nine view ids copied from the app's generated R class, each equal to the R.id field of the
 * same name; a lookup with one finds a view only in layouts that declare that id.
 */
package app.base.lib;

import com.alranix.quqioffice.R;

/**
 * View ids of the sheets and batch bars.
 */
public final class ResId {
    public static final int line_title = R.id.line_title;
    public static final int linear_add_area = R.id.linear_add_area;
    public static final int ll_bottom_bar = R.id.ll_bottom_bar;
    public static final int scroll_view = R.id.scroll_view;
    public static final int tv_batch_center = R.id.tv_batch_center;
    public static final int tv_batch_left = R.id.tv_batch_left;
    public static final int tv_batch_right = R.id.tv_batch_right;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_title = R.id.tv_title;
}
