package lib.common.ui;

import com.alranix.quqioffice.R;

/**
 * Dimension resource ids of the batch bar.
 */
public final class Dimens {
    public static final int toolbar_height = R.dimen.toolbar_height;
}
