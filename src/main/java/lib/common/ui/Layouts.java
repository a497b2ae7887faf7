package lib.common.ui;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the batch bar.
 */
public final class Layouts {
    public static final int batch_operation_bar_layout = R.layout.batch_operation_bar_layout;
}
