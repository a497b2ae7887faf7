package app.base.common;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the banner view.
 */
public final class LayoutId {
    public static final int banner_view_layout = R.layout.banner_view_layout;
}
