/*
 * Supplies integer view ids as static fields that callers read and pass to findViewById(). The
 * class has no methods, and nothing in it changes after it has been initialized. There are two
 * kinds of field, and their values come from one shared numeric sequence. Fields with an
 * initializer on their declaration are constant variables, so their values are copied into every
 * class compiled against them. Blank finals get their values only when the static initializer at
 * the bottom runs. A new id needs a declaration, and a blank one also needs an assignment in that
 * block.
 */
package view.ids;

/**
 * View ids to be passed to findViewById().
 */

public final class ResourceIds {
    /**
     * Each field that has an initializer here is a constant variable, so javac puts the literal
     * into the caller. A class that reads action0 stores 2131296307 in its own class file.
     * Changing the number here has no effect on that caller until the caller is recompiled. These
     * fields can also be switch case labels or annotation values, and reading one does not start
     * initialization of this class.
     */
    public static final int action0 = 2131296307;
    public static final int action_container = 2131296320;
    public static final int action_divider = 2131296324;
    public static final int action_image = 2131296331;
    public static final int action_text = 2131296349;
    public static final int actions = 2131296354;
    /**
     * Blank final: it has no value on its declaration, so the static initializer must assign it
     * exactly once. Leaving out that assignment, or assigning it twice, is a compile error. It is
     * not a constant variable, so it cannot be a switch case label: case
     * ResourceIds.add_custom_catalog_buttons fails to compile, while case ResourceIds.action0
     * compiles. Callers read it at run time, and that read first runs this class's static
     * initializer if it has not run yet.
     */
    public static final int add_custom_catalog_buttons;
    public static final int add_custom_catalog_error;
    public static final int add_custom_catalog_summary;
    public static final int add_custom_catalog_summary_example;
    public static final int add_custom_catalog_summary_group;
    public static final int add_custom_catalog_summary_label;
    public static final int add_custom_catalog_title;
    public static final int add_custom_catalog_title_example;
    public static final int add_custom_catalog_title_group;
    public static final int add_custom_catalog_title_label;
    /**
     * This field sits among blank finals but carries its value inline, and the number fills a gap
     * the static initializer leaves. add_custom_catalog_title_label gets 2131296366 and
     * add_custom_catalog_url gets 2131296368, so 2131296367 lies between them. Moving a field
     * between the two kinds decides whether callers inline it, not which number it holds.
     */
    public static final int add_custom_catalog_title_star = 2131296367;
    public static final int add_custom_catalog_url;
    public static final int add_custom_catalog_url_example;
    public static final int add_custom_catalog_url_label;
    /**
     * This follows the same pattern as the title star. add_custom_catalog_url_label is assigned
     * 2131296370 in the static block, this inline value 2131296371 comes right after it, and the
     * next field below takes 2131296372.
     */
    public static final int add_custom_catalog_url_star = 2131296371;
    /**
     * From here to afc_simple_text_input_view_text1, forty-four fields hold 2131296372 through
     * 2131296415 with no gap. Each field is exactly one greater than the field above it. A new
     * field placed in this run with a number already used here would give two names the same id.
     */
    public static final int afc_context_menu_view_listview_menu = 2131296372;
    public static final int afc_file_item_checkbox_selection = 2131296373;
    public static final int afc_file_item_imageview_icon = 2131296374;
    public static final int afc_file_item_textview_file_info = 2131296375;
    public static final int afc_file_item_textview_filename = 2131296376;
    public static final int afc_filechooser_activity_button_cancel = 2131296377;
    public static final int afc_filechooser_activity_button_create_folder = 2131296378;
    public static final int afc_filechooser_activity_button_folders_view = 2131296379;
    public static final int afc_filechooser_activity_button_go_back = 2131296380;
    public static final int afc_filechooser_activity_button_go_forward = 2131296381;
    public static final int afc_filechooser_activity_button_ok = 2131296382;
    public static final int afc_filechooser_activity_button_save = 2131296383;
    public static final int afc_filechooser_activity_button_sort = 2131296384;
    public static final int afc_filechooser_activity_footer_view_divider = 2131296385;
    public static final int afc_filechooser_activity_header_view_divider = 2131296386;
    public static final int afc_filechooser_activity_menugroup_navigator = 2131296387;
    public static final int afc_filechooser_activity_menuitem_home = 2131296388;
    public static final int afc_filechooser_activity_menuitem_reload = 2131296389;
    public static final int afc_filechooser_activity_textview_full_dir_name = 2131296390;
    public static final int afc_filechooser_activity_textview_saveas_filename = 2131296391;
    public static final int afc_filechooser_activity_view_files_container = 2131296392;
    public static final int afc_filechooser_activity_view_files_footer_view = 2131296393;
    public static final int afc_filechooser_activity_view_locations = 2131296394;
    public static final int afc_filechooser_activity_view_locations_container = 2131296395;
    public static final int afc_filechooser_activity_viewgroup_actionbuttons = 2131296396;
    public static final int afc_filechooser_activity_viewgroup_button_locations = 2131296397;
    public static final int afc_filechooser_activity_viewgroup_files = 2131296398;
    public static final int afc_filechooser_activity_viewgroup_footer = 2131296399;
    public static final int afc_filechooser_activity_viewgroup_footer2 = 2131296400;
    public static final int afc_filechooser_activity_viewgroup_footer_bottom = 2131296401;
    public static final int afc_filechooser_activity_viewgroup_footer_container = 2131296402;
    public static final int afc_filechooser_activity_viewgroup_header = 2131296403;
    public static final int afc_filechooser_activity_viewgroup_navbuttons = 2131296404;
    public static final int afc_filechooser_activity_viewgroup_quickmenu = 2131296405;
    public static final int afc_settings_sort_view_button_sort_by_date_asc = 2131296406;
    public static final int afc_settings_sort_view_button_sort_by_date_desc = 2131296407;
    public static final int afc_settings_sort_view_button_sort_by_name_asc = 2131296408;
    public static final int afc_settings_sort_view_button_sort_by_name_desc = 2131296409;
    public static final int afc_settings_sort_view_button_sort_by_size_asc = 2131296410;
    public static final int afc_settings_sort_view_button_sort_by_size_desc = 2131296411;
    public static final int afc_settings_sort_view_textview_sort_by_date = 2131296412;
    public static final int afc_settings_sort_view_textview_sort_by_name = 2131296413;
    public static final int afc_settings_sort_view_textview_sort_by_size = 2131296414;
    public static final int afc_simple_text_input_view_text1 = 2131296415;
    /**
     * The ten ambilwarna fields also rise in steps of one, from 2131296422 to 2131296431. No field
     * in this class uses 2131296416 through 2131296421, the numbers between this run and the afc
     * run above.
     */
    public static final int ambilwarna_cursor = 2131296422;
    public static final int ambilwarna_dialogView = 2131296423;
    public static final int ambilwarna_pref_widget_kotak = 2131296424;
    public static final int ambilwarna_state = 2131296425;
    public static final int ambilwarna_target = 2131296426;
    public static final int ambilwarna_viewContainer = 2131296427;
    public static final int ambilwarna_viewHue = 2131296428;
    public static final int ambilwarna_viewSatBri = 2131296429;
    public static final int ambilwarna_warnaBaru = 2131296430;
    public static final int ambilwarna_warnaLama = 2131296431;
    /**
     * Blank final whose value, 2131296434, is set in the static block. It falls between
     * ambilwarna_warnaLama at 2131296431 and async at 2131296442. Inline values and static-block
     * values are drawn from one ordered sequence, not from two separate ranges.
     */
    public static final int animation_speed_slider;
    /**
     * async carries 2131296442 inline, and the very next number, 2131296443, goes to
     * authentication_buttons in the static block. Where a field falls in the numbering does not
     * tell which of the two kinds it is.
     */
    public static final int async = 2131296442;
    public static final int authentication_buttons;
    public static final int authentication_error;
    public static final int authentication_password;
    public static final int authentication_password_label;
    public static final int authentication_subtitle;
    public static final int authentication_unencrypted_warning;
    public static final int authentication_username;
    public static final int authentication_username_label;
    public static final int background_chooser_item_title;
    public static final int background_predefined_item_preview;
    public static final int background_predefined_item_title;
    public static final int background_preference_summary;
    public static final int background_preference_title;
    public static final int background_preference_widget;
    public static final int blocking = 2131296474;
    public static final int book_authors;
    public static final int book_cover;
    public static final int book_info_annotation_body;
    public static final int book_info_annotation_title;
    public static final int book_info_button_edit;
    public static final int book_info_button_open;
    /**
     * This is the only inline id in the book_info group. book_info_button_open gets 2131296482 and
     * book_info_button_reload gets 2131296484 in the static block, with this 2131296483 between
     * them. A switch on view ids can name this field in a case label but not its neighbours.
     */
    public static final int book_info_button_panel = 2131296483;
    public static final int book_info_button_reload;
    public static final int book_info_key;
    public static final int book_info_root;
    public static final int book_info_title;
    public static final int book_info_value;
    public static final int book_language;
    public static final int book_popup_buttons;
    public static final int book_popup_cover;
    public static final int book_popup_description_text;
    public static final int book_popup_header_text;
    public static final int book_series;
    public static final int book_series_index;
    public static final int book_tags;
    public static final int book_title;
    public static final int bookmark_item_booktitle;
    public static final int bookmark_item_color;
    public static final int bookmark_item_color_container;
    public static final int bookmark_item_icon;
    public static final int bookmark_item_text;
    public static final int bookmarks_all_books;
    public static final int bookmarks_search;
    public static final int bookmarks_search_results;
    public static final int bookmarks_tabhost;
    public static final int bookmarks_this_book;
    public static final int books_directory_fix_buttons;
    public static final int books_directory_fix_directory;
    public static final int books_directory_fix_select_button;
    public static final int books_directory_fix_text;
    /**
     * bottom holds 2131296513, right after books_directory_fix_text at 2131296512. The bt fields
     * that follow take 2131296519, 2131296522 and 2131296524, and nothing else in the class uses
     * the numbers between 2131296513 and button's 2131296531.
     */
    public static final int bottom = 2131296513;
    public static final int bt_catalog;
    public static final int bt_setting;
    public static final int bt_theme;
    public static final int button = 2131296531;
    public static final int cancel_action = 2131296535;
    public static final int cancel_button;
    public static final int cancel_item_summary;
    public static final int cancel_item_title;
    public static final int cancel_report;
    /**
     * card_container at 2131296545 is followed by the six catalog_manager fields, 2131296548 to
     * 2131296553, each one above the previous. All seven are inline, so callers that switch on any
     * of them keep compiling.
     */
    public static final int card_container = 2131296545;
    public static final int catalog_manager_item_checkbox = 2131296548;
    public static final int catalog_manager_item_drag_icon = 2131296549;
    public static final int catalog_manager_item_icon = 2131296550;
    public static final int catalog_manager_item_subtitle = 2131296551;
    public static final int catalog_manager_item_title = 2131296552;
    public static final int catalog_manager_section_head_title = 2131296553;
    public static final int chronometer = 2131296572;
    public static final int clickRemove = 2131296592;
    public static final int color_preference_title;
    public static final int color_preference_widget;
    public static final int divider = 2131296653;
    public static final int download_notification_progress_bar;
    public static final int download_notification_progress_text;
    public static final int download_notification_title;
    public static final int edit_authors_input_field;
    public static final int edit_bookmark_content_delete;
    public static final int edit_bookmark_content_style;
    public static final int edit_bookmark_content_text;
    public static final int edit_bookmark_delete_button;
    public static final int edit_bookmark_save_text_button;
    public static final int edit_bookmark_tabhost;
    public static final int edit_bookmark_text;
    public static final int edit_dialog_button_cancel;
    public static final int edit_dialog_button_ok;
    /**
     * edit_dialog_buttons, 2131296685, sits between edit_dialog_button_ok at 2131296684 and
     * edit_item_remove at 2131296686, both of which are assigned in the static block. Only this
     * container id of the group can appear in a case label.
     */
    public static final int edit_dialog_buttons = 2131296685;
    public static final int edit_item_remove;
    public static final int edit_item_title;
    public static final int edit_tags_input_field;
    public static final int end = 2131296692;
    public static final int end_padder = 2131296694;
    public static final int extra_link_divider;
    public static final int extra_link_title;
    public static final int file_info_title;
    public static final int file_name;
    public static final int file_size;
    public static final int file_time;
    public static final int file_type;
    public static final int flingRemove = 2131296755;
    public static final int folder_list_dialog_button_cancel;
    public static final int folder_list_dialog_button_ok;
    /**
     * This repeats the edit dialog layout. folder_list_dialog_button_ok is 2131296763 and
     * folder_list_item_remove is 2131296765 in the static block, and this inline 2131296764 lies
     * between them.
     */
    public static final int folder_list_dialog_buttons = 2131296764;
    public static final int folder_list_item_remove;
    public static final int folder_list_item_title;
    public static final int forever = 2131296774;
    public static final int gone = 2131296837;
    public static final int icon = 2131296865;
    public static final int icon_group = 2131296868;
    public static final int info = 2131296894;
    public static final int invisible = 2131296896;
    public static final int italic = 2131296934;
    public static final int iv_icon;
    public static final int iv_left_icon;
    public static final int iv_right_icon;
    public static final int iv_select_tag;
    public static final int iv_theme_1;
    public static final int iv_theme_2;
    public static final int iv_theme_3;
    public static final int iv_theme_4;
    public static final int iv_theme_5;
    public static final int left = 2131297135;
    public static final int library_tree_item_childrenlist;
    public static final int library_tree_item_icon;
    public static final int library_tree_item_name;
    public static final int library_tree_item_status;
    /**
     * line1 at 2131297146 comes right after library_tree_item_status at 2131297144, except for
     * 2131297145, which no field uses. line3 then takes 2131297148, and no field here holds
     * 2131297147.
     */
    public static final int line1 = 2131297146;
    public static final int line3 = 2131297148;
    public static final int ll_bottom;
    public static final int ll_settings;
    public static final int lr_auto_registration_action_change_email;
    public static final int lr_auto_registration_action_recover;
    public static final int lr_auto_registration_action_signin;
    public static final int lr_auto_registration_buttons;
    public static final int lr_auto_registration_email_control;
    public static final int lr_auto_registration_text;
    public static final int lr_email_button;
    public static final int lr_email_edit;
    public static final int lr_user_registration_buttons;
    public static final int lr_user_registration_confirm_password;
    public static final int lr_user_registration_confirm_password_text;
    public static final int lr_user_registration_email_control;
    public static final int lr_user_registration_email_text;
    public static final int lr_user_registration_error;
    public static final int lr_user_registration_login;
    public static final int lr_user_registration_login_text;
    public static final int lr_user_registration_password;
    public static final int lr_user_registration_password_text;
    public static final int main_view;
    public static final int media_actions = 2131297324;
    public static final int menu_item_title;
    public static final int message_textview = 2131297329;
    public static final int navigation_panel;
    public static final int navigation_slider;
    public static final int network_book_authors;
    public static final int network_book_button0;
    public static final int network_book_button1;
    public static final int network_book_button2;
    public static final int network_book_button3;
    /**
     * network_book_button_panel0 and panel1 hold 2131297433 and 2131297434. They follow
     * network_book_button3 at 2131297432 and come before network_book_catalog at 2131297435. With
     * the static-block values, network_book_authors (2131297428) through network_book_title
     * (2131297448) form one unbroken run of twenty-one numbers.
     */
    public static final int network_book_button_panel0 = 2131297433;
    public static final int network_book_button_panel1 = 2131297434;
    public static final int network_book_catalog;
    public static final int network_book_cover;
    public static final int network_book_description;
    public static final int network_book_description_title;
    public static final int network_book_extra_links;
    public static final int network_book_extra_links_title;
    public static final int network_book_info_title;
    public static final int network_book_left_spacer;
    public static final int network_book_right_spacer;
    public static final int network_book_root;
    public static final int network_book_series_index;
    public static final int network_book_series_title;
    public static final int network_book_tags;
    public static final int network_book_title;
    public static final int none = 2131297455;
    public static final int normal = 2131297457;
    public static final int notification_background = 2131297459;
    public static final int notification_main_column = 2131297461;
    public static final int notification_main_column_container = 2131297462;
    public static final int ok_button;
    /**
     * onDown, onLongPress and onMove take 2131297468, 2131297469 and 2131297470 inline. ok_button,
     * two numbers lower at 2131297466, is assigned in the static block, so code that matches these
     * three in a switch still has to compare ok_button with an if.
     */
    public static final int onDown = 2131297468;
    public static final int onLongPress = 2131297469;
    public static final int onMove = 2131297470;
    public static final int packed = 2131297476;
    public static final int parent = 2131297478;
    public static final int percent = 2131297494;
    public static final int plugin_item_icon;
    public static final int plugin_item_summary;
    public static final int plugin_item_title;
    public static final int progress_bar = 2131297531;
    public static final int report_text;
    public static final int right = 2131297557;
    public static final int right_icon = 2131297560;
    public static final int right_side = 2131297561;
    public static final int root_layout = 2131297607;
    public static final int root_view;
    public static final int sb_font_size;
    public static final int search_panel;
    public static final int search_panel_close;
    public static final int search_panel_next;
    public static final int search_panel_previous;
    public static final int selection_panel;
    public static final int selection_panel_bookmark;
    public static final int selection_panel_close;
    public static final int selection_panel_copy;
    public static final int selection_panel_share;
    public static final int selection_panel_translate;
    public static final int send_report;
    public static final int simple_dialog_buttons;
    public static final int simple_dialog_text;
    /**
     * spread and spread_inside are neighbours at 2131297744 and 2131297745, and start follows at
     * 2131297754. Both are inline constants, unlike status_bar, which is assigned 2131297763 just
     * before the inline status_bar_latest_event_content at 2131297764.
     */
    public static final int spread = 2131297744;
    public static final int spread_inside = 2131297745;
    public static final int start = 2131297754;
    public static final int status_bar;
    public static final int status_bar_latest_event_content = 2131297764;
    public static final int string_preference_editor;
    public static final int string_preference_hint;
    public static final int style_item_checkbox;
    public static final int style_item_color;
    public static final int style_item_edit_button;
    public static final int style_item_title;
    /**
     * The three tag_ fields run 2131297797, 2131297798, 2131297799 with no gap, and text and text2
     * follow at 2131297805 and 2131297806.
     */
    public static final int tag_transition_group = 2131297797;
    public static final int tag_unhandled_key_event_manager = 2131297798;
    public static final int tag_unhandled_key_listeners = 2131297799;
    public static final int text = 2131297805;
    public static final int text2 = 2131297806;
    public static final int time = 2131297839;
    public static final int tip_buttons;
    public static final int tip_checkbox;
    public static final int tip_text;
    public static final int title = 2131297844;
    public static final int toc_tree_item_icon;
    public static final int toc_tree_item_text;
    public static final int top = 2131297861;
    public static final int tv_big_a;
    /**
     * tv_font_size at 2131298305 lies between tv_big_a at 2131298243 and tv_msg at 2131298375,
     * both from the static block. Across the tv_ stretch the numbers rise in the same order as the
     * names, up to tv_theme at 2131298511 and tv_title at 2131298515.
     */
    public static final int tv_font_size = 2131298305;
    public static final int tv_msg;
    public static final int tv_next;
    public static final int tv_previous;
    public static final int tv_small_a;
    public static final int tv_text;
    public static final int tv_theme = 2131298511;
    public static final int tv_title;
    /**
     * wrap, at 2131298820, is the last field declared and the largest value in the class.
     */
    public static final int wrap = 2131298820;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The block runs once, when the class is first initialized, for example on the first read
        // of a blank final such as book_title. Code that reads only inline fields such as action0
        // or title never runs it, because those reads were resolved when that code was compiled.
        // No assignment here reads another field, so their order does not matter. The fields
        // remain final after the block, and any later assignment is rejected at compile time.
        add_custom_catalog_buttons = 2131296357;
        add_custom_catalog_error = 2131296358;
        add_custom_catalog_summary = 2131296359;
        add_custom_catalog_summary_example = 2131296360;
        add_custom_catalog_summary_group = 2131296361;
        add_custom_catalog_summary_label = 2131296362;
        add_custom_catalog_title = 2131296363;
        add_custom_catalog_title_example = 2131296364;
        add_custom_catalog_title_group = 2131296365;
        add_custom_catalog_title_label = 2131296366;
        add_custom_catalog_url = 2131296368;
        add_custom_catalog_url_example = 2131296369;
        add_custom_catalog_url_label = 2131296370;
        animation_speed_slider = 2131296434;
        authentication_buttons = 2131296443;
        authentication_error = 2131296444;
        authentication_password = 2131296445;
        authentication_password_label = 2131296446;
        authentication_subtitle = 2131296447;
        authentication_unencrypted_warning = 2131296448;
        authentication_username = 2131296449;
        authentication_username_label = 2131296450;
        background_chooser_item_title = 2131296457;
        background_predefined_item_preview = 2131296458;
        background_predefined_item_title = 2131296459;
        background_preference_summary = 2131296460;
        background_preference_title = 2131296461;
        background_preference_widget = 2131296462;
        book_authors = 2131296476;
        book_cover = 2131296477;
        book_info_annotation_body = 2131296479;
        book_info_annotation_title = 2131296480;
        book_info_button_edit = 2131296481;
        book_info_button_open = 2131296482;
        book_info_button_reload = 2131296484;
        book_info_key = 2131296485;
        book_info_root = 2131296486;
        book_info_title = 2131296487;
        book_info_value = 2131296488;
        book_language = 2131296489;
        book_popup_buttons = 2131296490;
        book_popup_cover = 2131296491;
        book_popup_description_text = 2131296492;
        book_popup_header_text = 2131296493;
        book_series = 2131296495;
        book_series_index = 2131296496;
        book_tags = 2131296497;
        book_title = 2131296498;
        bookmark_item_booktitle = 2131296499;
        bookmark_item_color = 2131296500;
        bookmark_item_color_container = 2131296501;
        bookmark_item_icon = 2131296502;
        bookmark_item_text = 2131296503;
        bookmarks_all_books = 2131296504;
        bookmarks_search = 2131296505;
        bookmarks_search_results = 2131296506;
        bookmarks_tabhost = 2131296507;
        bookmarks_this_book = 2131296508;
        books_directory_fix_buttons = 2131296509;
        books_directory_fix_directory = 2131296510;
        books_directory_fix_select_button = 2131296511;
        books_directory_fix_text = 2131296512;
        bt_catalog = 2131296519;
        bt_setting = 2131296522;
        bt_theme = 2131296524;
        cancel_button = 2131296537;
        cancel_item_summary = 2131296539;
        cancel_item_title = 2131296540;
        cancel_report = 2131296541;
        color_preference_title = 2131296599;
        color_preference_widget = 2131296600;
        download_notification_progress_bar = 2131296657;
        download_notification_progress_text = 2131296658;
        download_notification_title = 2131296659;
        edit_authors_input_field = 2131296675;
        edit_bookmark_content_delete = 2131296676;
        edit_bookmark_content_style = 2131296677;
        edit_bookmark_content_text = 2131296678;
        edit_bookmark_delete_button = 2131296679;
        edit_bookmark_save_text_button = 2131296680;
        edit_bookmark_tabhost = 2131296681;
        edit_bookmark_text = 2131296682;
        edit_dialog_button_cancel = 2131296683;
        edit_dialog_button_ok = 2131296684;
        edit_item_remove = 2131296686;
        edit_item_title = 2131296687;
        edit_tags_input_field = 2131296689;
        extra_link_divider = 2131296717;
        extra_link_title = 2131296718;
        file_info_title = 2131296723;
        file_name = 2131296724;
        file_size = 2131296725;
        file_time = 2131296726;
        file_type = 2131296727;
        folder_list_dialog_button_cancel = 2131296762;
        folder_list_dialog_button_ok = 2131296763;
        folder_list_item_remove = 2131296765;
        folder_list_item_title = 2131296766;
        iv_icon = 2131297025;
        iv_left_icon = 2131297037;
        iv_right_icon = 2131297073;
        iv_select_tag = 2131297077;
        iv_theme_1 = 2131297093;
        iv_theme_2 = 2131297094;
        iv_theme_3 = 2131297095;
        iv_theme_4 = 2131297096;
        iv_theme_5 = 2131297097;
        library_tree_item_childrenlist = 2131297141;
        library_tree_item_icon = 2131297142;
        library_tree_item_name = 2131297143;
        library_tree_item_status = 2131297144;
        ll_bottom = 2131297181;
        ll_settings = 2131297246;
        lr_auto_registration_action_change_email = 2131297274;
        lr_auto_registration_action_recover = 2131297275;
        lr_auto_registration_action_signin = 2131297276;
        lr_auto_registration_buttons = 2131297277;
        lr_auto_registration_email_control = 2131297278;
        lr_auto_registration_text = 2131297279;
        lr_email_button = 2131297280;
        lr_email_edit = 2131297281;
        lr_user_registration_buttons = 2131297282;
        lr_user_registration_confirm_password = 2131297283;
        lr_user_registration_confirm_password_text = 2131297284;
        lr_user_registration_email_control = 2131297285;
        lr_user_registration_email_text = 2131297286;
        lr_user_registration_error = 2131297287;
        lr_user_registration_login = 2131297288;
        lr_user_registration_login_text = 2131297289;
        lr_user_registration_password = 2131297290;
        lr_user_registration_password_text = 2131297291;
        main_view = 2131297300;
        menu_item_title = 2131297326;
        navigation_panel = 2131297424;
        navigation_slider = 2131297426;
        network_book_authors = 2131297428;
        network_book_button0 = 2131297429;
        network_book_button1 = 2131297430;
        network_book_button2 = 2131297431;
        network_book_button3 = 2131297432;
        network_book_catalog = 2131297435;
        network_book_cover = 2131297436;
        network_book_description = 2131297437;
        network_book_description_title = 2131297438;
        network_book_extra_links = 2131297439;
        network_book_extra_links_title = 2131297440;
        network_book_info_title = 2131297441;
        network_book_left_spacer = 2131297442;
        network_book_right_spacer = 2131297443;
        network_book_root = 2131297444;
        network_book_series_index = 2131297445;
        network_book_series_title = 2131297446;
        network_book_tags = 2131297447;
        network_book_title = 2131297448;
        ok_button = 2131297466;
        plugin_item_icon = 2131297519;
        plugin_item_summary = 2131297520;
        plugin_item_title = 2131297521;
        report_text = 2131297555;
        root_view = 2131297608;
        sb_font_size = 2131297637;
        search_panel = 2131297688;
        search_panel_close = 2131297689;
        search_panel_next = 2131297690;
        search_panel_previous = 2131297691;
        selection_panel = 2131297701;
        selection_panel_bookmark = 2131297702;
        selection_panel_close = 2131297703;
        selection_panel_copy = 2131297704;
        selection_panel_share = 2131297705;
        selection_panel_translate = 2131297706;
        send_report = 2131297709;
        simple_dialog_buttons = 2131297717;
        simple_dialog_text = 2131297718;
        status_bar = 2131297763;
        string_preference_editor = 2131297769;
        string_preference_hint = 2131297770;
        style_item_checkbox = 2131297771;
        style_item_color = 2131297772;
        style_item_edit_button = 2131297773;
        style_item_title = 2131297774;
        tip_buttons = 2131297841;
        tip_checkbox = 2131297842;
        tip_text = 2131297843;
        toc_tree_item_icon = 2131297851;
        toc_tree_item_text = 2131297852;
        tv_big_a = 2131298243;
        tv_msg = 2131298375;
        tv_next = 2131298385;
        tv_previous = 2131298427;
        tv_small_a = 2131298476;
        tv_text = 2131298510;
        tv_title = 2131298515;
    }
}
