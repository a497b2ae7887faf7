/*
 * Defines a fixed table of named int constants, one for each DrawableId entry, so other code can
 * refer to an id by name instead of writing the number. Loading the class only assigns constant
 * expressions, so there is no shared mutable state and no call order to follow. Entries are
 * declared in alphabetical order of name, and their values rise strictly in that same order, from
 * 2131230727 to 2131232198. Because the values rise strictly, no two names share a value, and a
 * given int matches at most one name here.
 */
package app.res2;

/**
 * Every member is a static final int with a literal initializer, so each one is a compile-time
 * constant that javac copies into every class that refers to it. After a value here changes, each
 * dependent class must be recompiled, or it keeps the old number. The class is final and declares
 * no constructor, so only the implicit public one exists. An instance holds no state, and the
 * fields are read through the class name.
 */
public final class DrawableId {
    /**
     * The first 79 entries, from this one through abc_vector_test, have consecutive values
     * 2131230727 through 2131230805 (805 - 727 + 1 = 79). Within that run, each name is exactly
     * one more than the name declared before it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

    public static final int abc_action_bar_item_background_material = 2131230728;

    public static final int abc_btn_borderless_material = 2131230729;

    public static final int abc_btn_check_material = 2131230730;

    public static final int abc_btn_check_material_anim = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

    public static final int abc_btn_colored_material = 2131230734;

    public static final int abc_btn_default_mtrl_shape = 2131230735;

    public static final int abc_btn_radio_material = 2131230736;

    public static final int abc_btn_radio_material_anim = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

    /**
     * The values are compared as plain ints. A switch whose case labels are these names compiles
     * only while every value is distinct, because the compiler rejects a duplicate value as a
     * duplicate case label.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

    public static final int abc_cab_background_internal_bg = 2131230742;

    public static final int abc_cab_background_top_material = 2131230743;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

    public static final int abc_control_background_material = 2131230745;

    public static final int abc_dialog_material_background = 2131230746;

    public static final int abc_edit_text_material = 2131230747;

    public static final int abc_ic_ab_back_material = 2131230748;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

    public static final int abc_ic_clear_material = 2131230750;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

    public static final int abc_ic_go_search_api_material = 2131230752;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

    public static final int abc_ic_menu_overflow_material = 2131230755;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

    public static final int abc_ic_search_api_material = 2131230759;

    public static final int abc_ic_voice_search_api_material = 2131230760;

    /**
     * The dark variant comes first here: abc_item_background_holo_dark is 2131230761 and the light
     * variant is 2131230762. So the order of a dark and light pair follows the name text, not a
     * rule that dark is the larger value.
     */
    public static final int abc_item_background_holo_dark = 2131230761;

    public static final int abc_item_background_holo_light = 2131230762;

    public static final int abc_list_divider_material = 2131230763;

    public static final int abc_list_divider_mtrl_alpha = 2131230764;

    public static final int abc_list_focused_holo = 2131230765;

    public static final int abc_list_longpressed_holo = 2131230766;

    public static final int abc_list_pressed_holo_dark = 2131230767;

    public static final int abc_list_pressed_holo_light = 2131230768;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;

    public static final int abc_list_selector_background_transition_holo_light = 2131230770;

    public static final int abc_list_selector_disabled_holo_dark = 2131230771;

    public static final int abc_list_selector_disabled_holo_light = 2131230772;

    public static final int abc_list_selector_holo_dark = 2131230773;

    public static final int abc_list_selector_holo_light = 2131230774;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;

    public static final int abc_popup_background_mtrl_mult = 2131230776;

    public static final int abc_ratingbar_indicator_material = 2131230777;

    public static final int abc_ratingbar_material = 2131230778;

    public static final int abc_ratingbar_small_material = 2131230779;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;

    public static final int abc_seekbar_thumb_material = 2131230785;

    public static final int abc_seekbar_tick_mark_material = 2131230786;

    public static final int abc_seekbar_track_material = 2131230787;

    public static final int abc_spinner_mtrl_am_alpha = 2131230788;

    public static final int abc_spinner_textfield_background_material = 2131230789;

    public static final int abc_star_black_48dp = 2131230790;

    public static final int abc_star_half_black_48dp = 2131230791;

    public static final int abc_switch_thumb_material = 2131230792;

    public static final int abc_switch_track_mtrl_alpha = 2131230793;

    public static final int abc_tab_indicator_material = 2131230794;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

    public static final int abc_text_cursor_material = 2131230796;

    public static final int abc_text_select_handle_left_mtrl = 2131230797;

    public static final int abc_text_select_handle_middle_mtrl = 2131230798;

    public static final int abc_text_select_handle_right_mtrl = 2131230799;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

    public static final int abc_textfield_default_mtrl_alpha = 2131230801;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

    public static final int abc_textfield_search_material = 2131230804;

    public static final int abc_vector_test = 2131230805;

    /**
     * Values jump from 2131230805 to 2131230885 here, a gap of 80. The numbering is dense only
     * inside runs, so adding an offset to one id gives another valid id only within a run shown
     * here to be consecutive.
     */
    public static final int avd_hide_password = 2131230885;

    public static final int avd_show_password = 2131230886;

    /**
     * The four btn_checkbox entries run consecutively from 2131230960 to 2131230963.
     * btn_radio_off_mtrl then starts at 2131230967, so it is 4 more than the last checkbox entry,
     * not 1 more.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230960;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230961;

    public static final int btn_checkbox_unchecked_mtrl = 2131230962;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230963;

    public static final int btn_radio_off_mtrl = 2131230967;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230968;

    public static final int btn_radio_on_mtrl = 2131230969;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230970;

    /**
     * These four card entries are consecutive, 2131230979 through 2131230982. card_white_radius_12
     * sorts before card_white_radius_8 because the character '1' comes before '8'. So the values
     * follow the text of the name, not the number written inside it.
     */
    public static final int card_translucent_top_radius_36 = 2131230979;

    public static final int card_white_night_top_radius_36 = 2131230980;

    public static final int card_white_radius_12 = 2131230981;

    public static final int card_white_radius_8 = 2131230982;

    public static final int coupon_bg = 2131230987;

    public static final int design_fab_background = 2131231000;

    public static final int design_ic_visibility = 2131231001;

    public static final int design_ic_visibility_off = 2131231002;

    public static final int design_password_eye = 2131231003;

    public static final int design_snackbar_background = 2131231004;

    public static final int draw_bg = 2131231013;

    public static final int empty_common_dark_icon = 2131231024;

    public static final int empty_common_icon = 2131231025;

    public static final int encrypted_setting_bubble = 2131231026;

    public static final int encrypted_setting_item_bg_1 = 2131231027;

    public static final int encrypted_setting_item_bg_2 = 2131231028;

    public static final int encrypted_setting_item_bg_3 = 2131231029;

    public static final int encrypted_setting_item_content_1 = 2131231030;

    public static final int encrypted_setting_item_content_2 = 2131231031;

    public static final int encrypted_setting_item_content_3 = 2131231032;

    public static final int etab_text_color = 2131231035;

    public static final int explain_popup_layout = 2131231036;

    public static final int file_list_search_bar_bg = 2131231051;

    public static final int ic_banner_bottom = 2131231126;

    public static final int ic_checkbox_selector = 2131231167;

    public static final int ic_clock_black_24dp = 2131231175;

    public static final int ic_coupon_will_expire_tag = 2131231195;

    public static final int ic_crumb_arrow = 2131231209;

    /**
     * The three ic_dot entries are adjacent, 2131231230 through 2131231232, in the order disable,
     * normal, select.
     */
    public static final int ic_dot_disable = 2131231230;

    public static final int ic_dot_normal = 2131231231;

    public static final int ic_dot_select = 2131231232;

    public static final int ic_error_red_tag = 2131231242;

    public static final int ic_file_share_list_empty = 2131231269;

    /**
     * The 19 ic_file_type entries, from ai through zip, have consecutive values 2131231271 through
     * 2131231289. Subtracting ic_file_type_ai from any of them gives an index from 0 to 18 in
     * declaration order. For example, ic_file_type_pdf gives 2131231281 - 2131231271 = 10.
     */
    public static final int ic_file_type_ai = 2131231271;

    public static final int ic_file_type_apk = 2131231272;

    public static final int ic_file_type_audio = 2131231273;

    public static final int ic_file_type_default = 2131231274;

    public static final int ic_file_type_dir = 2131231275;

    public static final int ic_file_type_ebook = 2131231276;

    public static final int ic_file_type_excel = 2131231277;

    public static final int ic_file_type_image = 2131231278;

    public static final int ic_file_type_markdown = 2131231279;

    public static final int ic_file_type_mind = 2131231280;

    public static final int ic_file_type_pdf = 2131231281;

    public static final int ic_file_type_ppt = 2131231282;

    public static final int ic_file_type_ps = 2131231283;

    public static final int ic_file_type_quqi_doc = 2131231284;

    public static final int ic_file_type_quqi_excel = 2131231285;

    public static final int ic_file_type_text = 2131231286;

    public static final int ic_file_type_video = 2131231287;

    public static final int ic_file_type_word = 2131231288;

    public static final int ic_file_type_zip = 2131231289;

    /**
     * ic_file_video and ic_file_zip are names distinct from ic_file_type_video and
     * ic_file_type_zip, with different values (2131231291 against 2131231287, and 2131231292
     * against 2131231289). A comparison by value between the two forms is therefore false.
     */
    public static final int ic_file_video = 2131231291;

    public static final int ic_file_zip = 2131231292;

    public static final int ic_gray_right_arrow = 2131231308;

    public static final int ic_keyboard_black_24dp = 2131231356;

    public static final int ic_mtrl_checked_circle = 2131231575;

    public static final int ic_mtrl_chip_checked_black = 2131231576;

    public static final int ic_mtrl_chip_checked_circle = 2131231577;

    public static final int ic_mtrl_chip_close_circle = 2131231578;

    public static final int ic_new_loading = 2131231584;

    /**
     * The suffixes 1 to 3 map to consecutive values, so suffix n equals ic_qr_bg_1 + (n - 1). For
     * example, n = 3 gives 2131231638 + 2 = 2131231640.
     */
    public static final int ic_qr_bg_1 = 2131231638;

    public static final int ic_qr_bg_2 = 2131231639;

    public static final int ic_qr_bg_3 = 2131231640;

    public static final int ic_rights_empty = 2131231657;

    public static final int ic_setting_white = 2131231669;

    public static final int ic_team_list_page_banner = 2131231736;

    public static final int ic_tip_close = 2131231751;

    /**
     * The normal and selected viewpager dots are adjacent, at 2131231782 and 2131231783. They are
     * separate ids from ic_dot_normal and ic_dot_select above, so one pair cannot stand in for the
     * other in a value comparison.
     */
    public static final int ic_viewpager_dot_normal = 2131231782;

    public static final int ic_viewpager_dot_selected = 2131231783;

    public static final int item_bg_selector = 2131231854;

    /**
     * The four join_vip_item entries run consecutively from 2131231874 to 2131231877. The selector
     * is the last of them, one above the selected entry.
     */
    public static final int join_vip_item_bottom = 2131231874;

    public static final int join_vip_item_normal = 2131231875;

    public static final int join_vip_item_selected = 2131231876;

    public static final int join_vip_item_selector = 2131231877;

    /**
     * material_cursor_drawable and the nine material_ic entries after it form a run of 10
     * consecutive values, 2131231888 through 2131231897.
     */
    public static final int material_cursor_drawable = 2131231888;

    public static final int material_ic_calendar_black_24dp = 2131231889;

    public static final int material_ic_clear_black_24dp = 2131231890;

    public static final int material_ic_edit_black_24dp = 2131231891;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231892;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231893;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231894;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231895;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231896;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231897;

    /**
     * The mtrl entries run from 2131231925 to 2131231934. mtrl_popupmenu_background_dark is
     * exactly one above mtrl_popupmenu_background (2131231933 against 2131231932).
     */
    public static final int mtrl_dialog_background = 2131231925;

    public static final int mtrl_dropdown_arrow = 2131231926;

    public static final int mtrl_ic_arrow_drop_down = 2131231927;

    public static final int mtrl_ic_arrow_drop_up = 2131231928;

    public static final int mtrl_ic_cancel = 2131231929;

    public static final int mtrl_ic_error = 2131231930;

    public static final int mtrl_navigation_bar_item_background = 2131231931;

    public static final int mtrl_popupmenu_background = 2131231932;

    public static final int mtrl_popupmenu_background_dark = 2131231933;

    public static final int mtrl_tabs_default_indicator = 2131231934;

    public static final int navigation_empty_icon = 2131231937;

    /**
     * From here through notify_panel_notification_icon_bg, 12 entries have consecutive values
     * 2131231938 through 2131231949. navigation_empty_icon, just before them at 2131231937,
     * extends the run to 13.
     */
    public static final int notification_action_background = 2131231938;

    public static final int notification_bg = 2131231939;

    public static final int notification_bg_low = 2131231940;

    public static final int notification_bg_low_normal = 2131231941;

    public static final int notification_bg_low_pressed = 2131231942;

    public static final int notification_bg_normal = 2131231943;

    public static final int notification_bg_normal_pressed = 2131231944;

    public static final int notification_icon_background = 2131231945;

    public static final int notification_template_icon_bg = 2131231946;

    public static final int notification_template_icon_low_bg = 2131231947;

    public static final int notification_tile_bg = 2131231948;

    public static final int notify_panel_notification_icon_bg = 2131231949;

    /**
     * Here the dark entry is one above its base (2131232015 against 2131232014), as with
     * shape_item_line_dark and mtrl_popupmenu_background_dark. abc_item_background_holo shows the
     * reverse order, so the +1 relation holds only for these pairs.
     */
    public static final int reader_draw_bg = 2131232014;

    public static final int reader_draw_bg_dark = 2131232015;

    public static final int shape_banner_card = 2131232085;

    /**
     * The line and line_dark entries are adjacent, at 2131232113 and 2131232114.
     */
    public static final int shape_item_line = 2131232113;

    public static final int shape_item_line_dark = 2131232114;

    public static final int shape_red_dot = 2131232129;

    /**
     * The two stroke shapes are adjacent, at 2131232138 and 2131232139. Their names differ only in
     * the gray code, and that code decides their order.
     */
    public static final int shape_stroke_gray_99_solid_white = 2131232138;

    public static final int shape_stroke_gray_d8_solid_white = 2131232139;

    public static final int shape_toast_bg = 2131232153;

    public static final int shape_top_corner_solid_white = 2131232155;

    public static final int shape_top_corner_solid_yellow = 2131232156;

    public static final int test_custom_background = 2131232191;

    /**
     * The dark and light tooltip frames are adjacent, and dark comes first: 2131232197 and
     * 2131232198.
     */
    public static final int tooltip_frame_dark = 2131232197;

    /**
     * This is the highest value in the class. It is positive and well below Integer.MAX_VALUE
     * (2147483647), so every value fits in a signed int. A name that sorts after this one keeps
     * both the alphabetical order and the rising-value order only if its value exceeds 2131232198.
     */
    public static final int tooltip_frame_light = 2131232198;

}
