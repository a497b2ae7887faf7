// Stand-in for the resource ids of the e-book reader library (ebook.reader.core.ui, not served by
// any registry): its layouts, views and drawables are part of this app's resources, so each id
// is the app's own.
package ebook.reader.core.ui;

public final class R {
    public static final class drawable {
        public static final int ic_bg_selected = com.alranix.quqioffice.R.drawable.ic_bg_selected;
        public static final int ic_bg_selected_white = com.alranix.quqioffice.R.drawable.ic_bg_selected_white;
        public static final int ic_menu_bookmarks = com.alranix.quqioffice.R.drawable.ic_menu_bookmarks;
        public static final int ic_menu_day = com.alranix.quqioffice.R.drawable.ic_menu_day;
        public static final int ic_menu_library = com.alranix.quqioffice.R.drawable.ic_menu_library;
        public static final int ic_menu_networklibrary = com.alranix.quqioffice.R.drawable.ic_menu_networklibrary;
        public static final int ic_menu_night = com.alranix.quqioffice.R.drawable.ic_menu_night;
        public static final int ic_menu_search = com.alranix.quqioffice.R.drawable.ic_menu_search;
        public static final int ic_menu_toc = com.alranix.quqioffice.R.drawable.ic_menu_toc;
    }

    public static final class id {
        public static final int bt_catalog = com.alranix.quqioffice.R.id.bt_catalog;
        public static final int bt_setting = com.alranix.quqioffice.R.id.bt_setting;
        public static final int bt_theme = com.alranix.quqioffice.R.id.bt_theme;
        public static final int iv_left_icon = com.alranix.quqioffice.R.id.iv_left_icon;
        public static final int iv_right_icon = com.alranix.quqioffice.R.id.iv_right_icon;
        public static final int iv_select_tag = com.alranix.quqioffice.R.id.iv_select_tag;
        public static final int iv_theme_1 = com.alranix.quqioffice.R.id.iv_theme_1;
        public static final int iv_theme_2 = com.alranix.quqioffice.R.id.iv_theme_2;
        public static final int iv_theme_3 = com.alranix.quqioffice.R.id.iv_theme_3;
        public static final int iv_theme_4 = com.alranix.quqioffice.R.id.iv_theme_4;
        public static final int iv_theme_5 = com.alranix.quqioffice.R.id.iv_theme_5;
        public static final int ll_bottom = com.alranix.quqioffice.R.id.ll_bottom;
        public static final int ll_settings = com.alranix.quqioffice.R.id.ll_settings;
        public static final int navigation_panel = com.alranix.quqioffice.R.id.navigation_panel;
        public static final int navigation_slider = com.alranix.quqioffice.R.id.navigation_slider;
        public static final int sb_font_size = com.alranix.quqioffice.R.id.sb_font_size;
        public static final int status_bar = com.alranix.quqioffice.R.id.status_bar;
        public static final int tv_big_a = com.alranix.quqioffice.R.id.tv_big_a;
        public static final int tv_next = com.alranix.quqioffice.R.id.tv_next;
        public static final int tv_previous = com.alranix.quqioffice.R.id.tv_previous;
        public static final int tv_small_a = com.alranix.quqioffice.R.id.tv_small_a;
        public static final int tv_title = com.alranix.quqioffice.R.id.tv_title;
    }

    public static final class layout {
        public static final int navigation_panel = com.alranix.quqioffice.R.layout.navigation_panel;
    }
}
