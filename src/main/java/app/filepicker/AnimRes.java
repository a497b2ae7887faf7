/*
 * Holds integer identifiers for animation and interpolator resources, one public static final int
 * per name, for code that needs an animation id. All but two fields get literal initializers, so
 * they are compile-time constants that the compiler copies into each class that reads them. The
 * other two get their values in the static block at the end. The class is final and declares no
 * constructor or methods, so it only groups these constants under one name.
 */
package app.filepicker;

public final class AnimRes {
    /**
     * Values rise in the same order as the names are listed, including the two set in the static
     * block, and no value appears twice; a new entry should keep both properties so that ids stay
     * distinct.
     */
    public static final int abc_fade_in = 0x7f010002;
    public static final int abc_fade_out = 0x7f010003;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010004;
    public static final int abc_popup_enter = 0x7f010005;
    public static final int abc_popup_exit = 0x7f010006;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010007;
    public static final int abc_slide_in_bottom = 0x7f010008;
    public static final int abc_slide_in_top = 0x7f010009;
    public static final int abc_slide_out_bottom = 0x7f01000a;
    public static final int abc_slide_out_top = 0x7f01000b;
    public static final int abc_tooltip_enter = 0x7f01000c;
    public static final int abc_tooltip_exit = 0x7f01000d;
    public static final int anim_marquee = 0x7f01000e;
    public static final int bk_anticipate_interpolator = 0x7f010012;
    public static final int bk_popup_fade_in = 0x7f010013;
    public static final int bk_popup_fade_out = 0x7f010014;
    /**
     * This field and the next have no initializer and are assigned in the static block, so they
     * are not constant variables. They cannot serve as switch case labels or annotation values,
     * and each read is a run-time field load that first triggers initialization of this class.
     */
    public static final int bk_push_top_in;
    public static final int bk_push_top_out;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010017;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010018;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010019;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001a;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001b;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001c;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001d;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001e;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001f;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010020;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010021;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010022;
    public static final int ct_loading = 0x7f010026;
    public static final int ct_push_bottom_in = 0x7f010027;
    public static final int ct_push_bottom_out = 0x7f010028;
    public static final int design_bottom_sheet_slide_in = 0x7f010029;
    public static final int design_bottom_sheet_slide_out = 0x7f01002a;
    public static final int design_snackbar_in = 0x7f01002b;
    public static final int design_snackbar_out = 0x7f01002c;
    public static final int dialog_in = 0x7f01002d;
    public static final int dialog_none = 0x7f01002e;
    public static final int dialog_out = 0x7f01002f;
    public static final int fade_in = 0x7f010034;
    public static final int fade_none = 0x7f010035;
    public static final int fade_out = 0x7f010036;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010037;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01003a;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01003b;
    public static final int mtrl_card_lowers_interpolator = 0x7f01003c;
    public static final int popup_none = 0x7f010045;
    public static final int push_bottom_in = 0x7f010046;
    public static final int push_bottom_out = 0x7f010048;
    public static final int push_left_in = 0x7f01004a;
    public static final int push_left_out = 0x7f01004b;

    static {
        // Runs once, when the class is first initialized, so both fields hold their values before
        // any reader can see them.
        bk_push_top_in = 0x7f010015;
        bk_push_top_out = 0x7f010016;
    }
}
