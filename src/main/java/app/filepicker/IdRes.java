/*
 * Gives the file picker code one class of thirty-one view id constants to pass to findViewById and
 * similar lookups; each equals the R.id field of the same name, so it stays in step with the ids
 * the resource compiler generated.
 */
package app.filepicker;

import com.alranix.quqioffice.R;

/**
 * View ids of the file picker screens, taken from the app's generated table.
 */
public final class IdRes {
    public static final int bk_default_toolbar = R.id.bk_default_toolbar;
    public static final int cv_crumb_view = R.id.cv_crumb_view;
    public static final int empty_layout = R.id.empty_layout;
    public static final int etab_down = R.id.etab_down;
    public static final int etab_qq = R.id.etab_qq;
    public static final int etab_wx = R.id.etab_wx;
    public static final int fl_content = R.id.fl_content;
    /**
     * Holds the same R.id.iv_icon value as the iv_icon constant of the library's ViewId, so both
     * constants name one id.
     */
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_preview = R.id.iv_preview;
    public static final int iv_previous_node_tag = R.id.iv_previous_node_tag;
    /**
     * The sort_by ids come in name and time pairs for image, layout and text views; each is a
     * distinct id, so code must use the one declared on the view it wants.
     */
    public static final int iv_sort_by_name = R.id.iv_sort_by_name;
    public static final int iv_sort_by_time = R.id.iv_sort_by_time;
    public static final int iv_uploaded_tag = R.id.iv_uploaded_tag;
    public static final int ll_category = R.id.ll_category;
    public static final int ll_root = R.id.ll_root;
    public static final int ll_sort_by_name = R.id.ll_sort_by_name;
    public static final int ll_sort_by_time = R.id.ll_sort_by_time;
    public static final int pb_available_storage = R.id.pb_available_storage;
    /**
     * recycler_view and rv_list are separate ids; a lookup with one does not find a view declared
     * with the other.
     */
    public static final int recycler_view = R.id.recycler_view;
    public static final int rv_list = R.id.rv_list;
    public static final int top_tab_layout = R.id.top_tab_layout;
    public static final int tv_available_storage = R.id.tv_available_storage;
    public static final int tv_duration = R.id.tv_duration;
    public static final int tv_group_name = R.id.tv_group_name;
    public static final int tv_img_tag = R.id.tv_img_tag;
    public static final int tv_is_checked = R.id.tv_is_checked;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_select_location = R.id.tv_select_location;
    public static final int tv_sort_by_name = R.id.tv_sort_by_name;
    public static final int tv_sort_by_time = R.id.tv_sort_by_time;
    public static final int tv_upload = R.id.tv_upload;
}
