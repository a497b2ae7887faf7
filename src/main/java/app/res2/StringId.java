/*
 * Defines named int constants for StringId entries, declared in alphabetical order with values
 * rising strictly from 2131820571 to 2131821137, so each value belongs to at most one name. The
 * highest DrawableId value, 2131232198, is below the lowest value here. A value from one class
 * therefore never equals a value from the other, and its range alone shows which class it came
 * from.
 */
package app.res2;

/**
 * As in DrawableId, every field is a compile-time constant that is inlined into the classes that
 * use it. Changing a value has no effect on those classes until they are recompiled.
 */
public final class StringId {
    /**
     * The 27 abc entries, from this one through abc_toolbar_collapse_description, are consecutive:
     * 2131820571 through 2131820597.
     */
    public static final int abc_action_bar_home_description = 2131820571;

    public static final int abc_action_bar_up_description = 2131820572;

    public static final int abc_action_menu_overflow_description = 2131820573;

    public static final int abc_action_mode_done = 2131820574;

    public static final int abc_activity_chooser_view_see_all = 2131820575;

    public static final int abc_activitychooserview_choose_application = 2131820576;

    public static final int abc_capital_off = 2131820577;

    public static final int abc_capital_on = 2131820578;

    public static final int abc_menu_alt_shortcut_label = 2131820579;

    public static final int abc_menu_ctrl_shortcut_label = 2131820580;

    public static final int abc_menu_delete_shortcut_label = 2131820581;

    public static final int abc_menu_enter_shortcut_label = 2131820582;

    public static final int abc_menu_function_shortcut_label = 2131820583;

    public static final int abc_menu_meta_shortcut_label = 2131820584;

    public static final int abc_menu_shift_shortcut_label = 2131820585;

    public static final int abc_menu_space_shortcut_label = 2131820586;

    public static final int abc_menu_sym_shortcut_label = 2131820587;

    public static final int abc_prepend_shortcut_label = 2131820588;

    public static final int abc_search_hint = 2131820589;

    public static final int abc_searchview_description_clear = 2131820590;

    public static final int abc_searchview_description_query = 2131820591;

    public static final int abc_searchview_description_search = 2131820592;

    public static final int abc_searchview_description_submit = 2131820593;

    public static final int abc_searchview_description_voice = 2131820594;

    public static final int abc_shareactionprovider_share_with = 2131820595;

    public static final int abc_shareactionprovider_share_with_application = 2131820596;

    public static final int abc_toolbar_collapse_description = 2131820597;

    /**
     * app_name is 2131820671, a jump of 74 from the end of the abc run. Offsets computed inside
     * that run do not carry past it.
     */
    public static final int app_name = 2131820671;

    public static final int appbar_scrolling_view_behavior = 2131820673;

    public static final int bottom_sheet_behavior = 2131820690;

    public static final int bottomsheet_action_expand_halfway = 2131820691;

    /**
     * cancel (2131820698) and confirm (2131820712) are 14 apart, not adjacent. They are also
     * different values from mtrl_picker_cancel and mtrl_picker_confirm, so each pair must be
     * matched by its own names.
     */
    public static final int cancel = 2131820698;

    public static final int character_counter_content_description = 2131820701;

    public static final int character_counter_overflowed_content_description = 2131820702;

    public static final int character_counter_pattern = 2131820703;

    public static final int chip_text = 2131820707;

    public static final int clear_text_end_icon_content_description = 2131820708;

    public static final int confirm = 2131820712;

    public static final int default_empty_msg = 2131820731;

    public static final int empty_error_msg = 2131820741;

    public static final int error_icon_content_description = 2131820744;

    public static final int exposed_dropdown_menu_content_description = 2131820761;

    public static final int fab_transformation_scrim_behavior = 2131820762;

    public static final int fab_transformation_sheet_behavior = 2131820763;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820793;

    public static final int icon_content_description = 2131820819;

    public static final int item_view_role_description = 2131820827;

    /**
     * The 20 material entries, from here through material_timepicker_text_input_mode_description,
     * are consecutive: 2131820851 through 2131820870. This includes the five easing entries at
     * 2131820857 through 2131820861.
     */
    public static final int material_clock_display_divider = 2131820851;

    public static final int material_clock_toggle_content_description = 2131820852;

    public static final int material_hour_selection = 2131820853;

    public static final int material_hour_suffix = 2131820854;

    public static final int material_minute_selection = 2131820855;

    public static final int material_minute_suffix = 2131820856;

    public static final int material_motion_easing_accelerated = 2131820857;

    public static final int material_motion_easing_decelerated = 2131820858;

    public static final int material_motion_easing_emphasized = 2131820859;

    public static final int material_motion_easing_linear = 2131820860;

    public static final int material_motion_easing_standard = 2131820861;

    public static final int material_slider_range_end = 2131820862;

    public static final int material_slider_range_start = 2131820863;

    public static final int material_timepicker_am = 2131820864;

    public static final int material_timepicker_clock_mode_description = 2131820865;

    public static final int material_timepicker_hour = 2131820866;

    public static final int material_timepicker_minute = 2131820867;

    public static final int material_timepicker_pm = 2131820868;

    public static final int material_timepicker_select_time = 2131820869;

    public static final int material_timepicker_text_input_mode_description = 2131820870;

    /**
     * From here through mtrl_picker_toggle_to_year_selection, 35 entries are consecutive:
     * 2131820924 through 2131820958. Within them, mtrl_picker_cancel and mtrl_picker_confirm are
     * adjacent, at 2131820931 and 2131820932.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820924;

    public static final int mtrl_chip_close_icon_content_description = 2131820925;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131820926;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131820927;

    public static final int mtrl_picker_a11y_next_month = 2131820928;

    public static final int mtrl_picker_a11y_prev_month = 2131820929;

    public static final int mtrl_picker_announce_current_selection = 2131820930;

    public static final int mtrl_picker_cancel = 2131820931;

    public static final int mtrl_picker_confirm = 2131820932;

    public static final int mtrl_picker_date_header_selected = 2131820933;

    public static final int mtrl_picker_date_header_title = 2131820934;

    public static final int mtrl_picker_date_header_unselected = 2131820935;

    public static final int mtrl_picker_day_of_week_column_header = 2131820936;

    public static final int mtrl_picker_invalid_format = 2131820937;

    public static final int mtrl_picker_invalid_format_example = 2131820938;

    public static final int mtrl_picker_invalid_format_use = 2131820939;

    public static final int mtrl_picker_invalid_range = 2131820940;

    public static final int mtrl_picker_navigate_to_year_description = 2131820941;

    public static final int mtrl_picker_out_of_range = 2131820942;

    public static final int mtrl_picker_range_header_only_end_selected = 2131820943;

    public static final int mtrl_picker_range_header_only_start_selected = 2131820944;

    public static final int mtrl_picker_range_header_selected = 2131820945;

    public static final int mtrl_picker_range_header_title = 2131820946;

    public static final int mtrl_picker_range_header_unselected = 2131820947;

    public static final int mtrl_picker_save = 2131820948;

    public static final int mtrl_picker_text_input_date_hint = 2131820949;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820950;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820951;

    public static final int mtrl_picker_text_input_day_abbr = 2131820952;

    public static final int mtrl_picker_text_input_month_abbr = 2131820953;

    public static final int mtrl_picker_text_input_year_abbr = 2131820954;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820955;

    public static final int mtrl_picker_toggle_to_day_selection = 2131820956;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820957;

    public static final int mtrl_picker_toggle_to_year_selection = 2131820958;

    /**
     * The password toggle entry and the four path_password entries are consecutive, 2131820985
     * through 2131820989.
     */
    public static final int password_toggle_content_description = 2131820985;

    public static final int path_password_eye = 2131820986;

    public static final int path_password_eye_mask_strike_through = 2131820987;

    public static final int path_password_eye_mask_visible = 2131820988;

    public static final int path_password_strike_through = 2131820989;

    /**
     * The values here are not adjacent: search_menu_title is 2131821074, select_all is 2131821078
     * and select_none is 2131821080. So select_none is select_all + 2, not + 1.
     */
    public static final int search_menu_title = 2131821074;

    public static final int select_all = 2131821078;

    public static final int select_none = 2131821080;

    public static final int status_bar_notification_info_overflow = 2131821102;

    /**
     * teamAlpha is the only name that mixes cases. It still sorts after
     * status_bar_notification_info_overflow because 't' follows 's', and it holds the highest
     * value in the class, 2131821137.
     */
    public static final int teamAlpha = 2131821137;

}
