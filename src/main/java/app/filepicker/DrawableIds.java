/*
 * Gives each drawable name a fixed int identifier, as public static final fields of one final
 * class with no methods. Most fields are initialized inline and are compile-time constants, which
 * javac copies into every class that reads them. Seven are blank finals, set in the static block
 * at the end, so other classes read them from this class at run time and cannot use them as switch
 * case labels. Every value is strictly greater than the one declared before it, and the
 * declaration order is also the ASCII order of the names, so no two fields share a value. The only
 * shared state is these fields, fixed once class initialization has run the inline initializers
 * and then the static block.
 */
package app.filepicker;

/**
 * Because the class is final, it cannot be subclassed. With no declared constructor it keeps
 * Java's implicit public no-argument one, but an instance adds nothing, since every member is
 * static. No field can change after class initialization, because each is final and assigned
 * exactly once.
 */
public final class DrawableIds {
  /**
   * From here down to abc_vector_test, 79 names take the 79 consecutive values 2131230727 through
   * 2131230805. This is the longest run without gaps, so no unused value lies between any two
   * neighbours inside it.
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
   * The sequence jumps here, from 2131230805 to 2131230863, a step of 58. Later fields rise by
   * uneven steps, so the difference between two neighbouring fields is not a fixed stride, and no
   * field's value can be worked out from another's.
   */
  public static final int album_popup_item_select_bg = 2131230863;
  public static final int avaiable_storage_progress_bar = 2131230884;
  public static final int avd_hide_password = 2131230885;
  public static final int avd_show_password = 2131230886;
  public static final int bg_progress_bar = 2131230905;
  /**
   * The four btn_checkbox_ values run 2131230960 to 2131230963. The btn_radio_ group below then
   * resumes at 2131230967, leaving three values between the two groups unused by any field here.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230960;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230961;
  public static final int btn_checkbox_unchecked_mtrl = 2131230962;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230963;
  public static final int btn_radio_off_mtrl = 2131230967;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230968;
  public static final int btn_radio_on_mtrl = 2131230969;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230970;
  public static final int buybuybuy = 2131230974;
  public static final int card_dark_shadow_radius_10 = 2131230976;
  public static final int card_light_shadow_radius_10 = 2131230977;
  public static final int card_translucent_top_radius_36 = 2131230979;
  public static final int card_white_night_top_radius_36 = 2131230980;
  public static final int card_white_radius_12 = 2131230981;
  public static final int card_white_radius_8 = 2131230982;
  public static final int coupon_bg = 2131230987;
  public static final int ct_popup_menu_bg = 2131230989;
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
  public static final int gif_tag = 2131231073;
  /**
   * Blank final with no initializer, so the compiler requires the static block to assign it
   * exactly once. Its value there, 2131231100, falls between gif_tag (2131231073) and ic_back
   * (2131231123), which keeps the ascending order that the inline fields follow.
   */
  public static final int ic_arrow_down;
  /**
   * Blank final, set to 2131231111 in the static block. That is above ic_arrow_down's 2131231100
   * and below ic_back's 2131231123, so the alphabetical and numeric orders still agree.
   */
  public static final int ic_arrow_up;
  public static final int ic_back = 2131231123;
  public static final int ic_banner_bottom = 2131231126;
  /**
   * Blank final, set to 2131231138 in the static block. That lies between ic_banner_bottom
   * (2131231126) and ic_checkbox_selector (2131231167).
   */
  public static final int ic_big_dir_arrow;
  public static final int ic_checkbox_selector = 2131231167;
  public static final int ic_clock_black_24dp = 2131231175;
  public static final int ic_coupon_will_expire_tag = 2131231195;
  public static final int ic_crumb_arrow = 2131231209;
  public static final int ic_dialog_error = 2131231217;
  public static final int ic_dialog_success = 2131231218;
  public static final int ic_dialog_warning = 2131231219;
  public static final int ic_dot_disable = 2131231230;
  public static final int ic_dot_normal = 2131231231;
  public static final int ic_dot_select = 2131231232;
  public static final int ic_edit_clean = 2131231234;
  public static final int ic_edit_text_clear = 2131231237;
  public static final int ic_error_red_tag = 2131231242;
  public static final int ic_explorer_down = 2131231247;
  public static final int ic_explorer_qq = 2131231248;
  public static final int ic_explorer_wx = 2131231249;
  /**
   * From ic_file_share_copylinke to ic_file_zip, 25 names hold the consecutive values 2131231268
   * through 2131231292. The 19 ic_file_type_ names inside that run take 2131231271 through
   * 2131231289.
   */
  public static final int ic_file_share_copylinke = 2131231268;
  public static final int ic_file_share_list_empty = 2131231269;
  public static final int ic_file_share_wx_moments = 2131231270;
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
  public static final int ic_file_uploaded = 2131231290;
  public static final int ic_file_video = 2131231291;
  public static final int ic_file_zip = 2131231292;
  public static final int ic_gray_right_arrow = 2131231308;
  public static final int ic_keyboard_black_24dp = 2131231356;
  public static final int ic_loading_1 = 2131231380;
  /**
   * The step from ic_loading_1 (2131231380) to this field (2131231575) is 195, the widest gap
   * among the ic_ names.
   */
  public static final int ic_mtrl_checked_circle = 2131231575;
  public static final int ic_mtrl_chip_checked_black = 2131231576;
  public static final int ic_mtrl_chip_checked_circle = 2131231577;
  public static final int ic_mtrl_chip_close_circle = 2131231578;
  public static final int ic_new_loading = 2131231584;
  public static final int ic_previous_node_tag = 2131231628;
  public static final int ic_qr_bg_1 = 2131231638;
  public static final int ic_qr_bg_2 = 2131231639;
  public static final int ic_qr_bg_3 = 2131231640;
  public static final int ic_rights_empty = 2131231657;
  public static final int ic_setting_white = 2131231669;
  public static final int ic_share_my_friends = 2131231678;
  public static final int ic_share_to_dd = 2131231680;
  public static final int ic_share_to_wx_friend = 2131231683;
  public static final int ic_share_to_wx_timeline = 2131231685;
  public static final int ic_sort_down = 2131231700;
  /**
   * Blank final, set to 2131231701 in the static block. With ic_sort_down (2131231700) and
   * ic_sort_down_selected (2131231702) it makes three consecutive values. So the static block
   * fills holes inside the sequence rather than adding values after the last field.
   */
  public static final int ic_sort_down_arrow_selector;
  public static final int ic_sort_down_selected = 2131231702;
  public static final int ic_sort_up = 2131231703;
  /**
   * Blank final, set to 2131231704 in the static block. Together with ic_sort_up (2131231703) and
   * ic_sort_up_selected (2131231705) it repeats the three-value pattern of the down variants.
   */
  public static final int ic_sort_up_arrow_selector;
  public static final int ic_sort_up_selected = 2131231705;
  public static final int ic_team_list_page_banner = 2131231736;
  public static final int ic_tip_close = 2131231751;
  public static final int ic_viewpager_dot_normal = 2131231782;
  public static final int ic_viewpager_dot_selected = 2131231783;
  public static final int item_bg_selector = 2131231854;
  public static final int join_vip_item_bottom = 2131231874;
  public static final int join_vip_item_normal = 2131231875;
  public static final int join_vip_item_selected = 2131231876;
  public static final int join_vip_item_selector = 2131231877;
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
  public static final int pdf_preview_progress = 2131231955;
  /**
   * Blank final, set to 2131231956 in the static block, exactly one above pdf_preview_progress
   * (2131231955).
   */
  public static final int picker_checkbox_selector;
  /**
   * Blank final, set to 2131231959 in the static block, one below picker_ic_back (2131231960). No
   * field here holds 2131231957 or 2131231958.
   */
  public static final int picker_default_img;
  /**
   * The ten picker_ic_ names from here to picker_ic_wechat take the consecutive values 2131231960
   * through 2131231969.
   */
  public static final int picker_ic_back = 2131231960;
  public static final int picker_ic_back_white = 2131231961;
  public static final int picker_ic_back_white1 = 2131231962;
  public static final int picker_ic_dot_disable = 2131231963;
  public static final int picker_ic_dot_normal = 2131231964;
  public static final int picker_ic_dot_select = 2131231965;
  public static final int picker_ic_dot_select_bigger = 2131231966;
  public static final int picker_ic_down = 2131231967;
  public static final int picker_ic_qq = 2131231968;
  public static final int picker_ic_wechat = 2131231969;
  public static final int reader_draw_bg = 2131232014;
  public static final int reader_draw_bg_dark = 2131232015;
  public static final int selector_confirm_text_color = 2131232035;
  public static final int selector_file_share_generate_qrcode = 2131232043;
  public static final int selector_select_location_button_bg = 2131232060;
  public static final int selector_shape_dialog_bottom_half = 2131232061;
  public static final int selector_shape_dialog_left_bottom = 2131232062;
  public static final int selector_shape_dialog_middle = 2131232063;
  public static final int selector_shape_dialog_right_bottom = 2131232064;
  public static final int selector_shape_dialog_top_half = 2131232065;
  public static final int selector_upload_button_bg = 2131232080;
  public static final int shape_banner_card = 2131232085;
  /**
   * The 13 shape_dialog_ names from here to shape_dialog_top_half_pressed hold the consecutive
   * values 2131232095 through 2131232107. The selector_shape_dialog_ names above use a separate
   * block, 2131232061 to 2131232065.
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
  public static final int shape_ios_loading_dialog_bg = 2131232112;
  public static final int shape_item_line = 2131232113;
  public static final int shape_item_line_dark = 2131232114;
  public static final int shape_red_dot = 2131232129;
  public static final int shape_select_loacation_button_normal_bg = 2131232136;
  public static final int shape_select_loacation_button_selected_bg = 2131232137;
  public static final int shape_stroke_gray_99_solid_white = 2131232138;
  public static final int shape_stroke_gray_d8_solid_white = 2131232139;
  public static final int shape_stroke_gray_solid_white = 2131232142;
  public static final int shape_toast_bg = 2131232153;
  public static final int shape_top_corner_solid_white = 2131232155;
  public static final int shape_top_corner_solid_yellow = 2131232156;
  public static final int shape_upload_button_enable_bg = 2131232161;
  public static final int shape_upload_button_normal_bg = 2131232162;
  public static final int shape_upload_button_selected_bg = 2131232163;
  public static final int test_custom_background = 2131232191;
  public static final int tooltip_frame_dark = 2131232197;
  public static final int tooltip_frame_light = 2131232198;
  /**
   * This is the largest value in the class, 362 above tooltip_frame_light's 2131232198. As the
   * last inline initializer, it runs just before the static block, because static field
   * initializers and static blocks execute in source order. None of the inline values depends on
   * the seven blank finals, so that order has no effect on their results.
   */
  public static final int video_icon = 2131232560;

  // Assigned here rather than inline so these are not compile-time constants.
  static {
    // Runs once, during class initialization. A read of any of these seven fields from another
    // class triggers that initialization. A read of an inline constant does not, because javac has
    // already copied its value into the reading class. Because these seven are not constant
    // expressions, a changed value here reaches other classes without recompiling them. They also
    // cannot appear as switch case labels or annotation element values.
    ic_arrow_down = 2131231100;
    ic_arrow_up = 2131231111;
    // Each blank final must be definitely assigned exactly once by the end of this block. Dropping
    // one of these seven assignments, or assigning a field twice, is a compile error rather than a
    // silent zero.
    ic_big_dir_arrow = 2131231138;
    ic_sort_down_arrow_selector = 2131231701;
    ic_sort_up_arrow_selector = 2131231704;
    // Keeps the ascending order intact: 2131231956 comes after pdf_preview_progress's 2131231955
    // and before picker_default_img's 2131231959 on the next line.
    picker_checkbox_selector = 2131231956;
    picker_default_img = 2131231959;
  }
}
