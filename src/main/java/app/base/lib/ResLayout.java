package app.base.lib;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the sheets and batch bars.
 */
public final class ResLayout {
    public static final int batch_operation_bar_layout = R.layout.batch_operation_bar_layout;
    public static final int batch_operation_layout = R.layout.batch_operation_layout;
    public static final int picker_popup_layout = R.layout.picker_popup_layout;
}
