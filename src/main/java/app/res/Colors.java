/*
 * Holds a flat table of int constants, one per name, with no methods and no state beyond the
 * values themselves. Each field is a static final int set from a literal, so javac treats it as a
 * compile-time constant and copies the number into every class that reads it. Editing a value here
 * therefore does not reach callers that were already compiled until they are rebuilt. Values rise
 * strictly from the first field to the last, in the order the names sort as plain strings, so no
 * two fields share a value.
 */
package app.res;

/**
 * Every member is static, so callers read the values through the class name and never need an
 * instance; being final, the class cannot be subclassed to add or shadow fields.
 */
public final class Colors {
  /**
   * Lowest value in the class, 2131099652; the next field is exactly one higher, and many
   * neighbours keep that step of one, though not all do.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099652;
  
  public static final int abc_background_cache_hint_selector_material_light = 2131099653;
  
  public static final int abc_btn_colored_borderless_text_material = 2131099654;
  
  public static final int abc_btn_colored_text_material = 2131099655;
  
  public static final int abc_color_highlight_material = 2131099656;
  
  /**
   * The step from abc_color_highlight_material (2131099656) to this field (2131099659) is three,
   * not one, so the values are not packed and no field can be derived from another by adding an
   * offset.
   */
  public static final int abc_hint_foreground_material_dark = 2131099659;
  
  public static final int abc_hint_foreground_material_light = 2131099660;
  
  public static final int abc_primary_text_disable_only_material_dark = 2131099661;
  
  public static final int abc_primary_text_disable_only_material_light = 2131099662;
  
  public static final int abc_primary_text_material_dark = 2131099663;
  
  public static final int abc_primary_text_material_light = 2131099664;
  
  public static final int abc_search_url_text = 2131099665;
  
  /**
   * The four abc_search_url_text names sit on consecutive values, 2131099665 to 2131099668,
   * because a name that is a prefix of another sorts ahead of it, so the bare name comes before
   * its suffixed forms.
   */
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
   * Six above accent_material_light (2131099678 to 2131099684), another gap inside the ascending
   * run.
   */
  public static final int background_floating_material_dark = 2131099684;
  
  public static final int background_floating_material_light = 2131099685;
  
  public static final int background_material_dark = 2131099686;
  
  public static final int background_material_light = 2131099687;
  
  /**
   * Twenty above background_material_light (2131099687 to 2131099707), so any code that walks the
   * values in a range has to expect holes.
   */
  public static final int bright_foreground_disabled_material_dark = 2131099707;
  
  public static final int bright_foreground_disabled_material_light = 2131099708;
  
  public static final int bright_foreground_inverse_material_dark = 2131099709;
  
  public static final int bright_foreground_inverse_material_light = 2131099710;
  
  public static final int bright_foreground_material_dark = 2131099711;
  
  public static final int bright_foreground_material_light = 2131099712;
  
  public static final int button_material_dark = 2131099714;
  
  public static final int button_material_light = 2131099715;
  
  public static final int cardview_dark_background = 2131099722;
  
  public static final int cardview_light_background = 2131099723;
  
  public static final int cardview_shadow_end_color = 2131099724;
  
  public static final int cardview_shadow_start_color = 2131099725;
  
  /**
   * The names that start with ct_ hold 25 fields with no gap, from 2131099756 here to 2131099780
   * at ct_transparent_background, one value per field.
   */
  public static final int ct_black = 2131099756;
  
  public static final int ct_check_box = 2131099757;
  
  public static final int ct_colorPrimary = 2131099758;
  
  public static final int ct_dark_line_color = 2131099759;
  
  public static final int ct_dark_line_color_1AF = 2131099760;
  
  public static final int ct_dialog_bg = 2131099761;
  
  public static final int ct_f7To00 = 2131099762;
  
  public static final int ct_ffTo00 = 2131099763;
  
  public static final int ct_grayAA = 2131099764;
  
  /**
   * ct_grayAA comes before this field because the comparison is by character code, and 'A' (65) is
   * lower than '_' (95); a case-insensitive order would compare 'a' (97) with '_' and swap the
   * two.
   */
  public static final int ct_gray_enable = 2131099765;
  
  public static final int ct_hintTextColor = 2131099766;
  
  public static final int ct_inputBorderColor = 2131099767;
  
  public static final int ct_line_color = 2131099768;
  
  public static final int ct_line_color_1 = 2131099769;
  
  public static final int ct_line_color_e0 = 2131099770;
  
  public static final int ct_line_color_e5 = 2131099771;
  
  public static final int ct_popup_bg = 2131099772;
  
  public static final int ct_popup_bg_30 = 2131099773;
  
  public static final int ct_progress_bar_color = 2131099774;
  
  public static final int ct_red = 2131099775;
  
  public static final int ct_share_cancel_item_bg = 2131099776;
  
  public static final int ct_textColorBlack = 2131099777;
  
  public static final int ct_translucent_black = 2131099778;
  
  public static final int ct_translucent_white = 2131099779;
  
  public static final int ct_transparent_background = 2131099780;
  
  public static final int dark_menu_popup_item_text_color = 2131099786;
  
  public static final int design_bottom_navigation_shadow_color = 2131099791;
  
  public static final int design_default_color_primary = 2131099813;
  
  public static final int design_default_color_primary_dark = 2131099814;
  
  public static final int design_error = 2131099819;
  
  public static final int design_fab_shadow_end_color = 2131099820;
  
  public static final int design_fab_shadow_mid_color = 2131099821;
  
  public static final int design_fab_shadow_start_color = 2131099822;
  
  public static final int design_fab_stroke_end_inner_color = 2131099823;
  
  public static final int design_fab_stroke_end_outer_color = 2131099824;
  
  public static final int design_fab_stroke_top_inner_color = 2131099825;
  
  public static final int design_fab_stroke_top_outer_color = 2131099826;
  
  public static final int design_snackbar_background_color = 2131099828;
  
  public static final int dialog_dark = 2131099830;
  
  public static final int dim_foreground_disabled_material_dark = 2131099831;
  
  public static final int dim_foreground_disabled_material_light = 2131099832;
  
  public static final int dim_foreground_material_dark = 2131099833;
  
  public static final int dim_foreground_material_light = 2131099834;
  
  public static final int error_color_material_dark = 2131099844;
  
  public static final int error_color_material_light = 2131099845;
  
  public static final int foreground_material_dark = 2131099858;
  
  public static final int foreground_material_light = 2131099859;
  
  public static final int gray_666 = 2131099864;
  
  public static final int gray_999 = 2131099866;
  
  public static final int gray_f2 = 2131099879;
  
  public static final int highlighted_text_material_dark = 2131099886;
  
  public static final int highlighted_text_material_light = 2131099887;
  
  /**
   * material_blue_grey_800, 900 and 950 take 2131099914 to 2131099916; the next field,
   * material_deep_teal_200, is at 2131099918, skipping 2131099917.
   */
  public static final int material_blue_grey_800 = 2131099914;
  
  public static final int material_blue_grey_900 = 2131099915;
  
  public static final int material_blue_grey_950 = 2131099916;
  
  public static final int material_deep_teal_200 = 2131099918;
  
  public static final int material_deep_teal_500 = 2131099919;
  
  public static final int material_grey_100 = 2131099920;
  
  public static final int material_grey_300 = 2131099921;
  
  /**
   * material_grey_50 (2131099922) lies between material_grey_300 (2131099921) and
   * material_grey_600 (2131099923) because "50" sorts after "300" as text even though it is
   * smaller as a number.
   */
  public static final int material_grey_50 = 2131099922;
  
  public static final int material_grey_600 = 2131099923;
  
  public static final int material_grey_800 = 2131099924;
  
  public static final int material_grey_850 = 2131099925;
  
  public static final int material_grey_900 = 2131099926;
  
  public static final int menu_popup_item_text_color = 2131099948;
  
  public static final int mtrl_btn_bg_color_selector = 2131099949;
  
  public static final int mtrl_btn_ripple_color = 2131099950;
  
  public static final int mtrl_btn_stroke_color_selector = 2131099951;
  
  /**
   * This field is two above mtrl_btn_stroke_color_selector (2131099951 to 2131099953), and it
   * sorts ahead of mtrl_btn_text_color_disabled because 'b' comes before 'c'.
   */
  public static final int mtrl_btn_text_btn_ripple_color = 2131099953;
  
  public static final int mtrl_btn_text_color_disabled = 2131099954;
  
  public static final int mtrl_btn_text_color_selector = 2131099955;
  
  public static final int mtrl_btn_transparent_bg_color = 2131099956;
  
  public static final int mtrl_chip_background_color = 2131099961;
  
  public static final int mtrl_chip_close_icon_tint = 2131099962;
  
  public static final int mtrl_chip_text_color = 2131099964;
  
  public static final int mtrl_fab_ripple_color = 2131099971;
  
  public static final int mtrl_scrim_color = 2131099988;
  
  public static final int mtrl_tabs_colored_ripple_color = 2131099989;
  
  public static final int mtrl_tabs_icon_color_selector = 2131099990;
  
  public static final int mtrl_tabs_icon_color_selector_colored = 2131099991;
  
  public static final int mtrl_tabs_legacy_text_color_selector = 2131099992;
  
  public static final int mtrl_tabs_ripple_color = 2131099993;
  
  public static final int mtrl_text_btn_text_color_selector = 2131099994;
  
  public static final int mtrl_textinput_default_box_stroke_color = 2131099995;
  
  /**
   * mtrl_text_btn_text_color_selector (2131099994) comes before
   * mtrl_textinput_default_box_stroke_color (2131099995) because '_' (95) is lower than 'i' (105)
   * in the same position.
   */
  public static final int mtrl_textinput_disabled_color = 2131099996;
  
  public static final int mtrl_textinput_filled_box_default_background_color = 2131099997;
  
  /**
   * Two above mtrl_textinput_filled_box_default_background_color (2131099997 to 2131099999), so
   * 2131099998 is skipped.
   */
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131099999;
  
  public static final int notification_action_color_filter = 2131100002;
  
  public static final int notification_icon_bg_color = 2131100003;
  
  public static final int primary_dark_material_dark = 2131100020;
  
  public static final int primary_dark_material_light = 2131100021;
  
  public static final int primary_material_dark = 2131100022;
  
  public static final int primary_material_light = 2131100023;
  
  public static final int primary_text_default_material_dark = 2131100024;
  
  public static final int primary_text_default_material_light = 2131100025;
  
  public static final int primary_text_disabled_material_dark = 2131100026;
  
  public static final int primary_text_disabled_material_light = 2131100027;
  
  /**
   * Thirteen above primary_text_disabled_material_light (2131100027 to 2131100040).
   */
  public static final int ripple_material_dark = 2131100040;
  
  public static final int ripple_material_light = 2131100041;
  
  public static final int secondary_text_default_material_dark = 2131100043;
  
  public static final int secondary_text_default_material_light = 2131100044;
  
  public static final int secondary_text_disabled_material_dark = 2131100045;
  
  public static final int secondary_text_disabled_material_light = 2131100046;
  
  public static final int switch_thumb_disabled_material_dark = 2131100053;
  
  public static final int switch_thumb_disabled_material_light = 2131100054;
  
  public static final int switch_thumb_material_dark = 2131100055;
  
  public static final int switch_thumb_material_light = 2131100056;
  
  public static final int switch_thumb_normal_material_dark = 2131100057;
  
  public static final int switch_thumb_normal_material_light = 2131100058;
  
  public static final int tooltip_background_dark = 2131100078;
  
  public static final int tooltip_background_light = 2131100079;
  
  public static final int transparent = 2131100084;
  
  /**
   * Last and highest value, 2131100260, which is 176 above transparent (2131100084), the widest
   * gap in the class. From the first to the last field the values span 608 while the class
   * declares 154 fields.
   */
  public static final int white = 2131100260;
}
