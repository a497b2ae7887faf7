package lib.base.common;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the empty view and the crumb view.
 */
public final class Layouts {
    public static final int crumb_item_layout = R.layout.crumb_item_layout;
    public static final int empty_content_layout = R.layout.empty_content_layout;
}
