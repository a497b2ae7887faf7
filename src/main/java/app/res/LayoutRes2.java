/*
 * Holds six layout ids from R.layout; dialog_loading_layout is the one LoadingAlertDialog passes
 * to setContentView before it looks up its message view.
 */
package app.res;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the dialogs and sheets.
 */
public final class LayoutRes2 {
    public static final int dialog_checkbox_layout = R.layout.dialog_checkbox_layout;
    public static final int dialog_common_layout = R.layout.dialog_common_layout;
    public static final int dialog_loading_layout = R.layout.dialog_loading_layout;
    public static final int dialog_icon_layout = R.layout.dialog_icon_layout;
    public static final int dialog_progress_layout = R.layout.dialog_progress_layout;
    public static final int popup_share_layout = R.layout.popup_share_layout;
}
