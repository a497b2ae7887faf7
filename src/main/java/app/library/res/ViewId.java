/*
 * Holds ten view ids from the generated R class; iv_icon and tv_title carry the same R.id values
 * as the constants of those names in the file picker and sheet id classes.
 */
package app.library.res;

import com.alranix.quqioffice.R;

/**
 * View ids of the library widgets.
 */
public final class ViewId {
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_left_icon = R.id.iv_left_icon;
    public static final int iv_right_icon = R.id.iv_right_icon;
    public static final int iv_unread_dot = R.id.iv_unread_dot;
    public static final int tv_left_title = R.id.tv_left_title;
    public static final int tv_msg = R.id.tv_msg;
    public static final int tv_right_title = R.id.tv_right_title;
    public static final int tv_text = R.id.tv_text;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_unread_count = R.id.tv_unread_count;
}
