package app.library.res;

import com.alranix.quqioffice.R;

/**
 * Layout resource ids of the library widgets.
 */
public final class LayoutId {
    public static final int image_text_button_layout = R.layout.image_text_button_layout;
    public static final int tab_item_layout = R.layout.tab_item_layout;
    public static final int toast_layout = R.layout.toast_layout;
}
