/*
 * Defines one public static final int per name, with no methods or state beyond these constants.
 * Names run in alphabetical order and the values rise with them, in contiguous runs separated by
 * jumps, so no value can be derived from an entry's position. Every field is a constant set from a
 * literal, so other classes get the number copied in when they compile, and a changed value
 * reaches them only after they are compiled again.
 */
package material.res;

public final class ColorRes2 {
    /**
     * Entries from here to accent_material_light form one contiguous run, 2131099652 to
     * 2131099678, 27 values for 27 names; in each dark/light pair the _dark name sorts first and
     * takes the lower value, as 2131099652 and 2131099653 show.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099652;
    public static final int abc_background_cache_hint_selector_material_light = 2131099653;
    public static final int abc_btn_colored_borderless_text_material = 2131099654;
    public static final int abc_btn_colored_text_material = 2131099655;
    public static final int abc_color_highlight_material = 2131099656;
    public static final int abc_decor_view_status_guard = 2131099657;
    public static final int abc_decor_view_status_guard_light = 2131099658;
    public static final int abc_hint_foreground_material_dark = 2131099659;
    public static final int abc_hint_foreground_material_light = 2131099660;
    public static final int abc_primary_text_disable_only_material_dark = 2131099661;
    public static final int abc_primary_text_disable_only_material_light = 2131099662;
    public static final int abc_primary_text_material_dark = 2131099663;
    public static final int abc_primary_text_material_light = 2131099664;
    /**
     * The bare abc_search_url_text sorts before its _normal, _pressed and _selected variants
     * because a name that is a prefix of another comes first, giving 2131099665 through
     * 2131099668.
     */
    public static final int abc_search_url_text = 2131099665;
    public static final int abc_search_url_text_normal = 2131099666;
    public static final int abc_search_url_text_pressed = 2131099667;
    public static final int abc_search_url_text_selected = 2131099668;
    public static final int abc_secondary_text_material_dark = 2131099669;
    public static final int abc_secondary_text_material_light = 2131099670;
    public static final int abc_tint_btn_checkable = 2131099671;
    public static final int abc_tint_default = 2131099672;
    public static final int abc_tint_edittext = 2131099673;
    public static final int abc_tint_seek_thumb = 2131099674;
    public static final int abc_tint_spinner = 2131099675;
    public static final int abc_tint_switch_track = 2131099676;
    public static final int accent_material_dark = 2131099677;
    public static final int accent_material_light = 2131099678;
    /**
     * The run breaks here: accent_material_light is 2131099678 and this entry is 2131099680, a
     * step of two.
     */
    public static final int androidx_core_ripple_material_light = 2131099680;
    public static final int androidx_core_secondary_text_default_material_light = 2131099681;
    /**
     * The background pairs are each one apart, and the next jump, from 2131099687 to 2131099707
     * before bright_foreground_disabled_material_dark, is twenty.
     */
    public static final int background_floating_material_dark = 2131099684;
    public static final int background_floating_material_light = 2131099685;
    public static final int background_material_dark = 2131099686;
    public static final int background_material_light = 2131099687;
    public static final int bright_foreground_disabled_material_dark = 2131099707;
    public static final int bright_foreground_disabled_material_light = 2131099708;
    public static final int bright_foreground_inverse_material_dark = 2131099709;
    public static final int bright_foreground_inverse_material_light = 2131099710;
    public static final int bright_foreground_material_dark = 2131099711;
    public static final int bright_foreground_material_light = 2131099712;
    public static final int button_material_dark = 2131099714;
    public static final int button_material_light = 2131099715;
    /**
     * The cardview names pair as dark_background and light_background rather than by suffix, yet
     * still take adjacent values 2131099722 and 2131099723 because d sorts before l.
     */
    public static final int cardview_dark_background = 2131099722;
    public static final int cardview_light_background = 2131099723;
    public static final int cardview_shadow_end_color = 2131099724;
    public static final int cardview_shadow_start_color = 2131099725;
    /**
     * Between this entry at 2131099736 and the first design_ entry at 2131099791 the values jump
     * by 55; the design_ entries then run without a gap up to design_snackbar_background_color at
     * 2131099828.
     */
    public static final int checkbox_themeable_attribute_color = 2131099736;
    public static final int design_bottom_navigation_shadow_color = 2131099791;
    public static final int design_box_stroke_color = 2131099792;
    /**
     * The thirteen design_dark_default_color_ names, 2131099793 to 2131099805, mirror the thirteen
     * design_default_color_ names that follow, so each sits exactly 13 below its counterpart:
     * primary is 2131099800 here and 2131099813 below, surface 2131099805 and 2131099818.
     */
    public static final int design_dark_default_color_background = 2131099793;
    public static final int design_dark_default_color_error = 2131099794;
    public static final int design_dark_default_color_on_background = 2131099795;
    public static final int design_dark_default_color_on_error = 2131099796;
    public static final int design_dark_default_color_on_primary = 2131099797;
    public static final int design_dark_default_color_on_secondary = 2131099798;
    public static final int design_dark_default_color_on_surface = 2131099799;
    public static final int design_dark_default_color_primary = 2131099800;
    public static final int design_dark_default_color_primary_dark = 2131099801;
    public static final int design_dark_default_color_primary_variant = 2131099802;
    public static final int design_dark_default_color_secondary = 2131099803;
    public static final int design_dark_default_color_secondary_variant = 2131099804;
    public static final int design_dark_default_color_surface = 2131099805;
    public static final int design_default_color_background = 2131099806;
    public static final int design_default_color_error = 2131099807;
    public static final int design_default_color_on_background = 2131099808;
    public static final int design_default_color_on_error = 2131099809;
    public static final int design_default_color_on_primary = 2131099810;
    public static final int design_default_color_on_secondary = 2131099811;
    public static final int design_default_color_on_surface = 2131099812;
    public static final int design_default_color_primary = 2131099813;
    public static final int design_default_color_primary_dark = 2131099814;
    public static final int design_default_color_primary_variant = 2131099815;
    public static final int design_default_color_secondary = 2131099816;
    public static final int design_default_color_secondary_variant = 2131099817;
    public static final int design_default_color_surface = 2131099818;
    public static final int design_error = 2131099819;
    /**
     * The fab shadow names order as end, mid, start and the stroke names put end before top,
     * following the alphabet rather than the meaning of the words, with values 2131099820 to
     * 2131099826.
     */
    public static final int design_fab_shadow_end_color = 2131099820;
    public static final int design_fab_shadow_mid_color = 2131099821;
    public static final int design_fab_shadow_start_color = 2131099822;
    public static final int design_fab_stroke_end_inner_color = 2131099823;
    public static final int design_fab_stroke_end_outer_color = 2131099824;
    public static final int design_fab_stroke_top_inner_color = 2131099825;
    public static final int design_fab_stroke_top_outer_color = 2131099826;
    public static final int design_icon_tint = 2131099827;
    public static final int design_snackbar_background_color = 2131099828;
    /**
     * The dim_foreground pairs resume after a step of three from 2131099828 and run 2131099831 to
     * 2131099834.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099831;
    public static final int dim_foreground_disabled_material_light = 2131099832;
    public static final int dim_foreground_material_dark = 2131099833;
    public static final int dim_foreground_material_light = 2131099834;
    /**
     * The error_color pair at 2131099844 and 2131099845 follows a jump of ten, and the foreground
     * pair at 2131099858 and 2131099859 follows a jump of thirteen.
     */
    public static final int error_color_material_dark = 2131099844;
    public static final int error_color_material_light = 2131099845;
    public static final int foreground_material_dark = 2131099858;
    public static final int foreground_material_light = 2131099859;
    public static final int highlighted_text_material_dark = 2131099886;
    public static final int highlighted_text_material_light = 2131099887;
    /**
     * From here to material_timepicker_modebutton_tint the 34 entries take the 34 values
     * 2131099914 to 2131099947 with no gap.
     */
    public static final int material_blue_grey_800 = 2131099914;
    public static final int material_blue_grey_900 = 2131099915;
    public static final int material_blue_grey_950 = 2131099916;
    public static final int material_cursor_color = 2131099917;
    public static final int material_deep_teal_200 = 2131099918;
    public static final int material_deep_teal_500 = 2131099919;
    /**
     * Numeric suffixes sort as text, so material_grey_50 at 2131099922 comes after
     * material_grey_300 at 2131099921; a higher suffix does not mean a higher value.
     */
    public static final int material_grey_100 = 2131099920;
    public static final int material_grey_300 = 2131099921;
    public static final int material_grey_50 = 2131099922;
    public static final int material_grey_600 = 2131099923;
    public static final int material_grey_800 = 2131099924;
    public static final int material_grey_850 = 2131099925;
    public static final int material_grey_900 = 2131099926;
    public static final int material_on_background_disabled = 2131099927;
    public static final int material_on_background_emphasis_high_type = 2131099928;
    public static final int material_on_background_emphasis_medium = 2131099929;
    public static final int material_on_primary_disabled = 2131099930;
    public static final int material_on_primary_emphasis_high_type = 2131099931;
    public static final int material_on_primary_emphasis_medium = 2131099932;
    public static final int material_on_surface_disabled = 2131099933;
    public static final int material_on_surface_emphasis_high_type = 2131099934;
    public static final int material_on_surface_emphasis_medium = 2131099935;
    public static final int material_on_surface_stroke = 2131099936;
    public static final int material_slider_active_tick_marks_color = 2131099937;
    public static final int material_slider_active_track_color = 2131099938;
    public static final int material_slider_halo_color = 2131099939;
    public static final int material_slider_inactive_tick_marks_color = 2131099940;
    public static final int material_slider_inactive_track_color = 2131099941;
    public static final int material_slider_thumb_color = 2131099942;
    public static final int material_timepicker_button_background = 2131099943;
    public static final int material_timepicker_button_stroke = 2131099944;
    public static final int material_timepicker_clock_text_color = 2131099945;
    public static final int material_timepicker_clockface = 2131099946;
    public static final int material_timepicker_modebutton_tint = 2131099947;
    /**
     * After a step of two from 2131099947, the mtrl_ entries fill 2131099949 to 2131099999 without
     * a gap, 51 values for 51 names.
     */
    public static final int mtrl_btn_bg_color_selector = 2131099949;
    public static final int mtrl_btn_ripple_color = 2131099950;
    public static final int mtrl_btn_stroke_color_selector = 2131099951;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131099952;
    public static final int mtrl_btn_text_btn_ripple_color = 2131099953;
    public static final int mtrl_btn_text_color_disabled = 2131099954;
    public static final int mtrl_btn_text_color_selector = 2131099955;
    public static final int mtrl_btn_transparent_bg_color = 2131099956;
    public static final int mtrl_calendar_item_stroke_color = 2131099957;
    public static final int mtrl_calendar_selected_range = 2131099958;
    public static final int mtrl_card_view_foreground = 2131099959;
    public static final int mtrl_card_view_ripple = 2131099960;
    public static final int mtrl_chip_background_color = 2131099961;
    public static final int mtrl_chip_close_icon_tint = 2131099962;
    public static final int mtrl_chip_surface_color = 2131099963;
    public static final int mtrl_chip_text_color = 2131099964;
    public static final int mtrl_choice_chip_background_color = 2131099965;
    public static final int mtrl_choice_chip_ripple_color = 2131099966;
    public static final int mtrl_choice_chip_text_color = 2131099967;
    public static final int mtrl_error = 2131099968;
    public static final int mtrl_fab_bg_color_selector = 2131099969;
    public static final int mtrl_fab_icon_text_color_selector = 2131099970;
    public static final int mtrl_fab_ripple_color = 2131099971;
    public static final int mtrl_filled_background_color = 2131099972;
    public static final int mtrl_filled_icon_tint = 2131099973;
    public static final int mtrl_filled_stroke_color = 2131099974;
    public static final int mtrl_indicator_text_color = 2131099975;
    public static final int mtrl_navigation_bar_colored_item_tint = 2131099976;
    public static final int mtrl_navigation_bar_colored_ripple_color = 2131099977;
    public static final int mtrl_navigation_bar_item_tint = 2131099978;
    public static final int mtrl_navigation_bar_ripple_color = 2131099979;
    public static final int mtrl_navigation_item_background_color = 2131099980;
    public static final int mtrl_navigation_item_icon_tint = 2131099981;
    public static final int mtrl_navigation_item_text_color = 2131099982;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099983;
    public static final int mtrl_on_surface_ripple_color = 2131099984;
    public static final int mtrl_outlined_icon_tint = 2131099985;
    public static final int mtrl_outlined_stroke_color = 2131099986;
    public static final int mtrl_popupmenu_overlay_color = 2131099987;
    public static final int mtrl_scrim_color = 2131099988;
    public static final int mtrl_tabs_colored_ripple_color = 2131099989;
    public static final int mtrl_tabs_icon_color_selector = 2131099990;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131099991;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131099992;
    public static final int mtrl_tabs_ripple_color = 2131099993;
    /**
     * mtrl_text_btn sorts before mtrl_textinput because the underscore ranks below letters in
     * character order, so 2131099994 precedes 2131099995.
     */
    public static final int mtrl_text_btn_text_color_selector = 2131099994;
    public static final int mtrl_textinput_default_box_stroke_color = 2131099995;
    public static final int mtrl_textinput_disabled_color = 2131099996;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131099997;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131099998;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099999;
    /**
     * The notification entries, 2131100002 and 2131100003, follow a jump of three from 2131099999.
     */
    public static final int notification_action_color_filter = 2131100002;
    public static final int notification_icon_bg_color = 2131100003;
    /**
     * The eight primary_ entries run contiguously from 2131100020 to 2131100027 as four dark/light
     * pairs.
     */
    public static final int primary_dark_material_dark = 2131100020;
    public static final int primary_dark_material_light = 2131100021;
    public static final int primary_material_dark = 2131100022;
    public static final int primary_material_light = 2131100023;
    public static final int primary_text_default_material_dark = 2131100024;
    public static final int primary_text_default_material_light = 2131100025;
    public static final int primary_text_disabled_material_dark = 2131100026;
    public static final int primary_text_disabled_material_light = 2131100027;
    /**
     * This entry sits at 2131100035, eight above primary_text_disabled_material_light, between the
     * primary_ and ripple_ names.
     */
    public static final int radiobutton_themeable_attribute_color = 2131100035;
    public static final int ripple_material_dark = 2131100040;
    public static final int ripple_material_light = 2131100041;
    public static final int secondary_text_default_material_dark = 2131100043;
    public static final int secondary_text_default_material_light = 2131100044;
    public static final int secondary_text_disabled_material_dark = 2131100045;
    public static final int secondary_text_disabled_material_light = 2131100046;
    /**
     * The three switch_thumb pairs take 2131100053 to 2131100058 in the alphabetical order of
     * their middle word: disabled, material, normal.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100053;
    public static final int switch_thumb_disabled_material_light = 2131100054;
    public static final int switch_thumb_material_dark = 2131100055;
    public static final int switch_thumb_material_light = 2131100056;
    public static final int switch_thumb_normal_material_dark = 2131100057;
    public static final int switch_thumb_normal_material_light = 2131100058;
    public static final int test_mtrl_calendar_day = 2131100065;
    public static final int test_mtrl_calendar_day_selected = 2131100066;
    /**
     * The tooltip pair closes the table with its two highest values, 2131100078 and 2131100079.
     */
    public static final int tooltip_background_dark = 2131100078;
    public static final int tooltip_background_light = 2131100079;
}
