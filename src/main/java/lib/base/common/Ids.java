/*
 * Copies seven view ids of the crumb and empty layouts from the app's generated R class into
 * constants of this package, one constant per id.
 */
package lib.base.common;

import com.alranix.quqioffice.R;

/**
 * View ids of the empty view and the crumb view.
 */
public final class Ids {
    public static final int iv_crumb_icon = R.id.iv_crumb_icon;
    public static final int iv_empty_icon = R.id.iv_empty_icon;
    public static final int ll_err_msg = R.id.ll_err_msg;
    public static final int tv_crumb_name = R.id.tv_crumb_name;
    public static final int tv_empty_bt = R.id.tv_empty_bt;
    public static final int tv_empty_msg = R.id.tv_empty_msg;
    public static final int tv_error_msg = R.id.tv_error_msg;
}
