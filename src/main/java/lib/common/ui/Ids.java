package lib.common.ui;

import com.alranix.quqioffice.R;

/**
 * View ids of the batch bar.
 */
public final class Ids {
    public static final int tv_batch_center = R.id.tv_batch_center;
    public static final int tv_batch_left = R.id.tv_batch_left;
    public static final int tv_batch_right = R.id.tv_batch_right;
}
