package app.base.lib;

import com.alranix.quqioffice.R;

/**
 * Styleable attribute array and indices of the batch operation view.
 */
public final class ResStyleable {
    public static final int[] BatchOperationView = R.styleable.BatchOperationView;
    public static final int BatchOperationView_tabImageSize = R.styleable.BatchOperationView_tabImageSize;
    public static final int BatchOperationView_tabSpace = R.styleable.BatchOperationView_tabSpace;
}
