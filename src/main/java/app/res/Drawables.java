/*
 * Holds a second flat table of int constants, one per name. It is built like the first: every
 * field is a static final int compile-time constant that javac inlines into reading classes, and
 * values rise strictly in plain string order of the names. Its lowest value, 2131230727, is above
 * the highest value of the other table, 2131100260, so the two ranges do not overlap and no int
 * appears in both classes.
 */
package app.res;

/**
 * All 131 members are static constants, so no instance is needed; being final, the class cannot be
 * extended.
 */
public final class Drawables {
  /**
   * Lowest value in the class. The last field, tooltip_frame_light, holds 2131232198, a spread of
   * 1471 across 131 fields, so the gaps are far wider than in the other table.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  
  public static final int abc_action_bar_item_background_material = 2131230728;
  
  public static final int abc_btn_borderless_material = 2131230729;
  
  public static final int abc_btn_check_material = 2131230730;
  
  /**
   * One value, 2131230731, is skipped after abc_btn_check_material (2131230730), and the two
   * check_to_on names then take 2131230732 and 2131230733.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  
  public static final int abc_btn_colored_material = 2131230734;
  
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  
  public static final int abc_btn_radio_material = 2131230736;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  
  /**
   * The zero-padded suffixes 00001 and 00012 keep the text order the same as the numeric order, so
   * these two sit on 2131230740 and 2131230741; without the padding, "12" would still sort after
   * "1", but "2" would sort after "12".
   */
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
  
  /**
   * The suffixes _000 and _005 follow each other on 2131230781 and 2131230782, again relying on
   * equal-width zero-padded numbers.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
  
  public static final int abc_seekbar_thumb_material = 2131230785;
  
  public static final int abc_seekbar_tick_mark_material = 2131230786;
  
  public static final int abc_seekbar_track_material = 2131230787;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230788;
  
  public static final int abc_spinner_textfield_background_material = 2131230789;
  
  /**
   * Three above abc_spinner_textfield_background_material (2131230789 to 2131230792).
   */
  public static final int abc_switch_thumb_material = 2131230792;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230793;
  
  public static final int abc_tab_indicator_material = 2131230794;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
  
  public static final int abc_text_cursor_material = 2131230796;
  
  /**
   * Four above abc_text_cursor_material (2131230796 to 2131230800); "text_cursor" sorts before
   * "textfield" because '_' is lower than 'f'.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230801;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
  
  public static final int abc_textfield_search_material = 2131230804;
  
  public static final int abc_vector_test = 2131230805;
  
  /**
   * Eighty above abc_vector_test (2131230805 to 2131230885).
   */
  public static final int avd_hide_password = 2131230885;
  
  public static final int avd_show_password = 2131230886;
  
  public static final int bg_progress_bar = 2131230905;
  
  public static final int card_dark_shadow_radius_10 = 2131230976;
  
  public static final int card_light_shadow_radius_10 = 2131230977;
  
  public static final int ct_popup_menu_bg = 2131230989;
  
  public static final int design_fab_background = 2131231000;
  
  public static final int design_ic_visibility = 2131231001;
  
  /**
   * The bare design_ic_visibility (2131231001) comes one before this field (2131231002) because a
   * name that is a prefix of another sorts first.
   */
  public static final int design_ic_visibility_off = 2131231002;
  
  public static final int design_password_eye = 2131231003;
  
  public static final int design_snackbar_background = 2131231004;
  
  /**
   * 213 above design_snackbar_background (2131231004 to 2131231217).
   */
  public static final int ic_dialog_error = 2131231217;
  
  public static final int ic_dialog_success = 2131231218;
  
  public static final int ic_dialog_warning = 2131231219;
  
  public static final int ic_edit_clean = 2131231234;
  
  public static final int ic_loading_1 = 2131231380;
  
  /**
   * 196 above ic_loading_1 (2131231380 to 2131231576).
   */
  public static final int ic_mtrl_chip_checked_black = 2131231576;
  
  public static final int ic_mtrl_chip_checked_circle = 2131231577;
  
  public static final int ic_mtrl_chip_close_circle = 2131231578;
  
  public static final int ic_share_to_dd = 2131231680;
  
  public static final int ic_share_to_wx_friend = 2131231683;
  
  /**
   * The three ic_share_to fields have uneven steps: 2131231680, 2131231683 and 2131231685, gaps of
   * three and two.
   */
  public static final int ic_share_to_wx_timeline = 2131231685;
  
  /**
   * 249 above ic_share_to_wx_timeline (2131231685 to 2131231934), the widest gap in the class.
   */
  public static final int mtrl_tabs_default_indicator = 2131231934;
  
  public static final int navigation_empty_icon = 2131231937;
  
  /**
   * The twelve fields from here to notify_panel_notification_icon_bg take 2131231938 to 2131231949
   * with no gap; notification_bg, notification_bg_low and notification_bg_low_normal follow the
   * rule that a prefix sorts first.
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
  
  public static final int selector_confirm_text_color = 2131232035;
  
  public static final int selector_shape_dialog_bottom_half = 2131232061;
  
  public static final int selector_shape_dialog_left_bottom = 2131232062;
  
  public static final int selector_shape_dialog_middle = 2131232063;
  
  public static final int selector_shape_dialog_right_bottom = 2131232064;
  
  public static final int selector_shape_dialog_top_half = 2131232065;
  
  /**
   * The thirteen shape_dialog_ fields run from 2131232095 to 2131232107 with no gap; within each
   * group, a name ending in dark_normal sorts before the one ending in normal because 'd' is lower
   * than 'n'.
   */
  public static final int shape_dialog_bg = 2131232095;
  
  public static final int shape_dialog_bottom_half_dark_normal = 2131232096;
  
  public static final int shape_dialog_bottom_half_normal = 2131232097;
  
  public static final int shape_dialog_bottom_half_pressed = 2131232098;
  
  public static final int shape_dialog_cancel_dark_normal = 2131232099;
  
  public static final int shape_dialog_cancel_normal = 2131232100;
  
  public static final int shape_dialog_cancel_pressed = 2131232101;
  
  public static final int shape_dialog_confirm_dark_normal = 2131232102;
  
  public static final int shape_dialog_confirm_normal = 2131232103;
  
  public static final int shape_dialog_confirm_pressed = 2131232104;
  
  public static final int shape_dialog_top_half_dark_normal = 2131232105;
  
  public static final int shape_dialog_top_half_normal = 2131232106;
  
  public static final int shape_dialog_top_half_pressed = 2131232107;
  
  /**
   * Five above shape_dialog_top_half_pressed (2131232107 to 2131232112), so 2131232108 to
   * 2131232111 are skipped.
   */
  public static final int shape_ios_loading_dialog_bg = 2131232112;
  
  public static final int shape_stroke_gray_solid_white = 2131232142;
  
  public static final int tooltip_frame_dark = 2131232197;
  
  /**
   * Last and highest value, one above tooltip_frame_dark (2131232197).
   */
  public static final int tooltip_frame_light = 2131232198;
}
