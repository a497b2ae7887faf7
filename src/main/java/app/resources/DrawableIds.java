/*
 * Publishes integer ids for drawables as public static final int fields, so other code can name a
 * drawable by a symbol instead of a raw number. Most fields get their value from an initializer on
 * their own line. A few are blank finals that the static initializer at the end of the class
 * assigns. Across the whole class, each value is larger than the one declared before it, so no two
 * fields share an id. The class has no methods and no mutable state; it only supplies numbers.
 */
package app.resources;

/**
 * The class is final and every member is static, so callers read the ids through the class name. A
 * field with an initializer on its own line is a constant variable: javac copies its value into
 * each class that reads it, it can be a switch case label or an annotation value, and reading it
 * does not initialize this class. Changing such a value therefore needs every reader recompiled. A
 * blank final is read as a real field access, runs the static initializer first, and cannot be a
 * case label.
 */
public final class DrawableIds {
  /**
   * This is the smallest id in the class. The ids are not contiguous overall, so a field's value
   * cannot be derived from its position and must be read by name.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material = 2131230729;
  public static final int abc_btn_check_material = 2131230730;
  /**
   * There is a gap here: 2131230730 is followed by 2131230732, and no field uses 2131230731. Code
   * that steps through ids by adding one would land on a number this class never defines.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material = 2131230734;
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  public static final int abc_btn_radio_material = 2131230736;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  /**
   * These two frames have consecutive ids, 2131230740 and 2131230741, although their names end in
   * 00001 and 00012. The numeric suffix of a name does not predict its id.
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
  public static final int abc_item_background_holo_dark = 2131230761;
  public static final int abc_item_background_holo_light = 2131230762;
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
  /**
   * Another gap: the spinner field above ends at 2131230789, and this one starts at 2131230792.
   */
  public static final int abc_switch_thumb_material = 2131230792;
  public static final int abc_switch_track_mtrl_alpha = 2131230793;
  public static final int abc_tab_indicator_material = 2131230794;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
  public static final int abc_text_cursor_material = 2131230796;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
  public static final int abc_textfield_default_mtrl_alpha = 2131230801;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
  public static final int abc_textfield_search_material = 2131230804;
  public static final int abc_vector_test = 2131230805;
  /**
   * A wide gap separates the last abc_ id, 2131230805, from badge at 2131230903. No field here has
   * a value in between.
   */
  public static final int badge = 2131230903;
  public static final int fab_bg_mini = 2131231037;
  public static final int fab_bg_normal = 2131231038;
  public static final int ic_arrow_back_black_24dp = 2131231096;
  public static final int ic_arrow_forward_black_24dp = 2131231106;
  public static final int ic_audiotrack_dark = 2131231121;
  public static final int ic_audiotrack_light = 2131231122;
  /**
   * Blank final, assigned 2131231169 in the static initializer. That value sits between
   * ic_audiotrack_light and ic_circle_black_24dp, so the rising order holds. It is not a constant
   * expression, so it cannot be a switch case label, and code that reads it sees this class's
   * current value without being recompiled.
   */
  public static final int ic_circle;
  public static final int ic_circle_black_24dp = 2131231170;
  public static final int ic_circle_white_24dp = 2131231171;
  public static final int ic_close_black_24dp = 2131231177;
  public static final int ic_dialog_close_dark = 2131231215;
  public static final int ic_dialog_close_light = 2131231216;
  /**
   * Blank final, assigned 2131231246 in the static initializer, between ic_dialog_close_light at
   * 2131231216 and ic_file. The same case-label limit as ic_circle applies.
   */
  public static final int ic_expand_more_black_24dp;
  /**
   * Blank final, assigned 2131231251, which places it after ic_expand_more_black_24dp and before
   * ic_folder.
   */
  public static final int ic_file;
  /**
   * Blank final, assigned 2131231293, which is below the first collapse frame at 2131231310.
   */
  public static final int ic_folder;
  /**
   * The collapse frames 00 to 15 take the run 2131231310 to 2131231325 with no gaps. Within this
   * run, frame n equals 2131231310 + n; for example, frame 07 is 2131231317. That relation holds
   * only while the run stays unbroken.
   */
  public static final int ic_group_collapse_00 = 2131231310;
  public static final int ic_group_collapse_01 = 2131231311;
  public static final int ic_group_collapse_02 = 2131231312;
  public static final int ic_group_collapse_03 = 2131231313;
  public static final int ic_group_collapse_04 = 2131231314;
  public static final int ic_group_collapse_05 = 2131231315;
  public static final int ic_group_collapse_06 = 2131231316;
  public static final int ic_group_collapse_07 = 2131231317;
  public static final int ic_group_collapse_08 = 2131231318;
  public static final int ic_group_collapse_09 = 2131231319;
  public static final int ic_group_collapse_10 = 2131231320;
  public static final int ic_group_collapse_11 = 2131231321;
  public static final int ic_group_collapse_12 = 2131231322;
  public static final int ic_group_collapse_13 = 2131231323;
  public static final int ic_group_collapse_14 = 2131231324;
  public static final int ic_group_collapse_15 = 2131231325;
  /**
   * The expand frames start right after the last collapse frame, at 2131231326. Frame n equals
   * 2131231326 + n, so frame 15 is 2131231341.
   */
  public static final int ic_group_expand_00 = 2131231326;
  public static final int ic_group_expand_01 = 2131231327;
  public static final int ic_group_expand_02 = 2131231328;
  public static final int ic_group_expand_03 = 2131231329;
  public static final int ic_group_expand_04 = 2131231330;
  public static final int ic_group_expand_05 = 2131231331;
  public static final int ic_group_expand_06 = 2131231332;
  public static final int ic_group_expand_07 = 2131231333;
  public static final int ic_group_expand_08 = 2131231334;
  public static final int ic_group_expand_09 = 2131231335;
  public static final int ic_group_expand_10 = 2131231336;
  public static final int ic_group_expand_11 = 2131231337;
  public static final int ic_group_expand_12 = 2131231338;
  public static final int ic_group_expand_13 = 2131231339;
  public static final int ic_group_expand_14 = 2131231340;
  public static final int ic_group_expand_15 = 2131231341;
  /**
   * Blank final, assigned 2131231350 in the static initializer, between the last expand frame at
   * 2131231341 and ic_media_pause_dark at 2131231418.
   */
  public static final int ic_image_black_24dp;
  public static final int ic_media_pause_dark = 2131231418;
  public static final int ic_media_pause_light = 2131231419;
  public static final int ic_media_play_dark = 2131231420;
  public static final int ic_media_play_light = 2131231421;
  public static final int ic_media_stop_dark = 2131231422;
  public static final int ic_media_stop_light = 2131231423;
  /**
   * Connected frames come in dark and light pairs on consecutive ids. Frame n dark is 2131231446 +
   * 2n, and the light one is one higher. For example, frame 03 dark is 2131231446 + 6 =
   * 2131231452, and frame 22 light is 2131231446 + 44 + 1 = 2131231491.
   */
  public static final int ic_mr_button_connected_00_dark = 2131231446;
  public static final int ic_mr_button_connected_00_light = 2131231447;
  public static final int ic_mr_button_connected_01_dark = 2131231448;
  public static final int ic_mr_button_connected_01_light = 2131231449;
  public static final int ic_mr_button_connected_02_dark = 2131231450;
  public static final int ic_mr_button_connected_02_light = 2131231451;
  public static final int ic_mr_button_connected_03_dark = 2131231452;
  public static final int ic_mr_button_connected_03_light = 2131231453;
  public static final int ic_mr_button_connected_04_dark = 2131231454;
  public static final int ic_mr_button_connected_04_light = 2131231455;
  public static final int ic_mr_button_connected_05_dark = 2131231456;
  public static final int ic_mr_button_connected_05_light = 2131231457;
  public static final int ic_mr_button_connected_06_dark = 2131231458;
  public static final int ic_mr_button_connected_06_light = 2131231459;
  public static final int ic_mr_button_connected_07_dark = 2131231460;
  public static final int ic_mr_button_connected_07_light = 2131231461;
  public static final int ic_mr_button_connected_08_dark = 2131231462;
  public static final int ic_mr_button_connected_08_light = 2131231463;
  public static final int ic_mr_button_connected_09_dark = 2131231464;
  public static final int ic_mr_button_connected_09_light = 2131231465;
  public static final int ic_mr_button_connected_10_dark = 2131231466;
  public static final int ic_mr_button_connected_10_light = 2131231467;
  public static final int ic_mr_button_connected_11_dark = 2131231468;
  public static final int ic_mr_button_connected_11_light = 2131231469;
  public static final int ic_mr_button_connected_12_dark = 2131231470;
  public static final int ic_mr_button_connected_12_light = 2131231471;
  public static final int ic_mr_button_connected_13_dark = 2131231472;
  public static final int ic_mr_button_connected_13_light = 2131231473;
  public static final int ic_mr_button_connected_14_dark = 2131231474;
  public static final int ic_mr_button_connected_14_light = 2131231475;
  public static final int ic_mr_button_connected_15_dark = 2131231476;
  public static final int ic_mr_button_connected_15_light = 2131231477;
  public static final int ic_mr_button_connected_16_dark = 2131231478;
  public static final int ic_mr_button_connected_16_light = 2131231479;
  public static final int ic_mr_button_connected_17_dark = 2131231480;
  public static final int ic_mr_button_connected_17_light = 2131231481;
  public static final int ic_mr_button_connected_18_dark = 2131231482;
  public static final int ic_mr_button_connected_18_light = 2131231483;
  public static final int ic_mr_button_connected_19_dark = 2131231484;
  public static final int ic_mr_button_connected_19_light = 2131231485;
  public static final int ic_mr_button_connected_20_dark = 2131231486;
  public static final int ic_mr_button_connected_20_light = 2131231487;
  public static final int ic_mr_button_connected_21_dark = 2131231488;
  public static final int ic_mr_button_connected_21_light = 2131231489;
  public static final int ic_mr_button_connected_22_dark = 2131231490;
  public static final int ic_mr_button_connected_22_light = 2131231491;
  /**
   * Connecting frames use the same pairing from 2131231508: frame n dark is 2131231508 + 2n and
   * light is one more. Frame 22 light is therefore 2131231508 + 44 + 1 = 2131231553. Ids
   * 2131231492 to 2131231507 lie between the two runs, and no field here uses them.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131231508;
  public static final int ic_mr_button_connecting_00_light = 2131231509;
  public static final int ic_mr_button_connecting_01_dark = 2131231510;
  public static final int ic_mr_button_connecting_01_light = 2131231511;
  public static final int ic_mr_button_connecting_02_dark = 2131231512;
  public static final int ic_mr_button_connecting_02_light = 2131231513;
  public static final int ic_mr_button_connecting_03_dark = 2131231514;
  public static final int ic_mr_button_connecting_03_light = 2131231515;
  public static final int ic_mr_button_connecting_04_dark = 2131231516;
  public static final int ic_mr_button_connecting_04_light = 2131231517;
  public static final int ic_mr_button_connecting_05_dark = 2131231518;
  public static final int ic_mr_button_connecting_05_light = 2131231519;
  public static final int ic_mr_button_connecting_06_dark = 2131231520;
  public static final int ic_mr_button_connecting_06_light = 2131231521;
  public static final int ic_mr_button_connecting_07_dark = 2131231522;
  public static final int ic_mr_button_connecting_07_light = 2131231523;
  public static final int ic_mr_button_connecting_08_dark = 2131231524;
  public static final int ic_mr_button_connecting_08_light = 2131231525;
  public static final int ic_mr_button_connecting_09_dark = 2131231526;
  public static final int ic_mr_button_connecting_09_light = 2131231527;
  public static final int ic_mr_button_connecting_10_dark = 2131231528;
  public static final int ic_mr_button_connecting_10_light = 2131231529;
  public static final int ic_mr_button_connecting_11_dark = 2131231530;
  public static final int ic_mr_button_connecting_11_light = 2131231531;
  public static final int ic_mr_button_connecting_12_dark = 2131231532;
  public static final int ic_mr_button_connecting_12_light = 2131231533;
  public static final int ic_mr_button_connecting_13_dark = 2131231534;
  public static final int ic_mr_button_connecting_13_light = 2131231535;
  public static final int ic_mr_button_connecting_14_dark = 2131231536;
  public static final int ic_mr_button_connecting_14_light = 2131231537;
  public static final int ic_mr_button_connecting_15_dark = 2131231538;
  public static final int ic_mr_button_connecting_15_light = 2131231539;
  public static final int ic_mr_button_connecting_16_dark = 2131231540;
  public static final int ic_mr_button_connecting_16_light = 2131231541;
  public static final int ic_mr_button_connecting_17_dark = 2131231542;
  public static final int ic_mr_button_connecting_17_light = 2131231543;
  public static final int ic_mr_button_connecting_18_dark = 2131231544;
  public static final int ic_mr_button_connecting_18_light = 2131231545;
  public static final int ic_mr_button_connecting_19_dark = 2131231546;
  public static final int ic_mr_button_connecting_19_light = 2131231547;
  public static final int ic_mr_button_connecting_20_dark = 2131231548;
  public static final int ic_mr_button_connecting_20_light = 2131231549;
  public static final int ic_mr_button_connecting_21_dark = 2131231550;
  public static final int ic_mr_button_connecting_21_light = 2131231551;
  public static final int ic_mr_button_connecting_22_dark = 2131231552;
  public static final int ic_mr_button_connecting_22_light = 2131231553;
  /**
   * The disabled, disconnected and grey states are single drawables, not numbered frames. Their
   * ids run without gaps from 2131231570 to 2131231574.
   */
  public static final int ic_mr_button_disabled_dark = 2131231570;
  public static final int ic_mr_button_disabled_light = 2131231571;
  public static final int ic_mr_button_disconnected_dark = 2131231572;
  public static final int ic_mr_button_disconnected_light = 2131231573;
  public static final int ic_mr_button_grey = 2131231574;
  public static final int ic_open_in_new_black_24dp = 2131231593;
  public static final int ic_refresh_black_24dp = 2131231653;
  public static final int ic_rotate_left_black_24dp = 2131231658;
  public static final int ic_rotate_right_black_24dp = 2131231659;
  public static final int ic_stop_black_24dp = 2131231709;
  /**
   * The volume-type ids run from 2131231814 to 2131231819 without gaps. The order follows the
   * names, so the speaker group pair sits between the two plain speaker entries.
   */
  public static final int ic_vol_type_speaker_dark = 2131231814;
  public static final int ic_vol_type_speaker_group_dark = 2131231815;
  public static final int ic_vol_type_speaker_group_light = 2131231816;
  public static final int ic_vol_type_speaker_light = 2131231817;
  public static final int ic_vol_type_tv_dark = 2131231818;
  public static final int ic_vol_type_tv_light = 2131231819;
  /**
   * The mr_ ids run from 2131231905 to 2131231924 with no gaps. Most names have a dark and a light
   * entry on adjacent ids. mr_group_collapse and mr_group_expand have one entry each.
   */
  public static final int mr_button_connected_dark = 2131231905;
  public static final int mr_button_connected_light = 2131231906;
  public static final int mr_button_connecting_dark = 2131231907;
  public static final int mr_button_connecting_light = 2131231908;
  public static final int mr_button_dark = 2131231909;
  public static final int mr_button_light = 2131231910;
  public static final int mr_dialog_close_dark = 2131231911;
  public static final int mr_dialog_close_light = 2131231912;
  public static final int mr_dialog_material_background_dark = 2131231913;
  public static final int mr_dialog_material_background_light = 2131231914;
  public static final int mr_group_collapse = 2131231915;
  public static final int mr_group_expand = 2131231916;
  public static final int mr_media_pause_dark = 2131231917;
  public static final int mr_media_pause_light = 2131231918;
  public static final int mr_media_play_dark = 2131231919;
  public static final int mr_media_play_light = 2131231920;
  public static final int mr_media_stop_dark = 2131231921;
  public static final int mr_media_stop_light = 2131231922;
  public static final int mr_vol_type_audiotrack_dark = 2131231923;
  public static final int mr_vol_type_audiotrack_light = 2131231924;
  /**
   * The notification ids form an unbroken run from 2131231938 to 2131231949, ending with
   * notify_panel_notification_icon_bg.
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
   * Blank final, assigned 2131231989 in the static initializer, above the last notification id at
   * 2131231949.
   */
  public static final int popup_round;
  /**
   * Blank final, assigned 2131231992, so it stays below progressbar_round at 2131232005.
   */
  public static final int popup_triangle;
  /**
   * The three progressbar ids are consecutive, 2131232005 to 2131232007.
   */
  public static final int progressbar_round = 2131232005;
  public static final int progressbar_round_dark = 2131232006;
  public static final int progressbar_round_light = 2131232007;
  /**
   * Blank final, assigned 2131232024, after the progressbar run and before the toolbar ids.
   */
  public static final int remoteview_btn_dark;
  /**
   * Blank final, assigned 2131232025, one above remoteview_btn_dark.
   */
  public static final int remoteview_btn_light;
  /**
   * The toolbar ids run from 2131232192 to 2131232196 without gaps. toolbar_icon_round_light holds
   * the largest id in the class.
   */
  public static final int toolbar_icon_bottom_bg = 2131232192;
  public static final int toolbar_icon_dark = 2131232193;
  public static final int toolbar_icon_light = 2131232194;
  public static final int toolbar_icon_round_dark = 2131232195;
  public static final int toolbar_icon_round_light = 2131232196;

  static {
    // The static initializer runs once, the first time this class is initialized, for example when
    // code reads one of the blank finals. It assigns each blank final exactly once, and the
    // compiler rejects the class if one is left unassigned or assigned twice. The order of the
    // assignments inside this block does not matter, because none of them reads another field.
    ic_circle = 2131231169;
    ic_expand_more_black_24dp = 2131231246;
    ic_file = 2131231251;
    ic_folder = 2131231293;
    ic_image_black_24dp = 2131231350;
    popup_round = 2131231989;
    popup_triangle = 2131231992;
    remoteview_btn_dark = 2131232024;
    remoteview_btn_light = 2131232025;
  }
}
