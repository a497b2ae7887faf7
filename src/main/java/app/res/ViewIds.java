/*
 * Holds int view ids that the dialogs pass to findViewById to reach the title, message, button,
 * checkbox, icon and divider views of their layouts. Each is a static final int with a literal
 * value, so Java treats it as a compile-time constant and copies the value into any class that
 * reads it; a changed value reaches callers only when they are recompiled. A lookup only finds a
 * view whose id in the inflated layout equals the constant; a layout without it yields null, and
 * the next call on that view throws NullPointerException.
 */
package app.res;

/**
 * Holds only static constants and cannot be subclassed; members are read as ViewIds.name.
 */
public final class ViewIds {
    public static final int action_bar = 2131296312;
    public static final int action_bar_activity_content = 2131296313;
    public static final int action_bar_container = 2131296314;
    public static final int action_bar_root = 2131296315;
    public static final int action_bar_spinner = 2131296316;
    public static final int action_bar_subtitle = 2131296317;
    public static final int action_bar_title = 2131296318;
    public static final int action_container = 2131296320;
    public static final int action_context_bar = 2131296321;
    public static final int action_divider = 2131296324;
    public static final int action_image = 2131296331;
    public static final int action_menu_divider = 2131296333;
    public static final int action_menu_presenter = 2131296334;
    public static final int action_mode_bar = 2131296336;
    public static final int action_mode_bar_stub = 2131296337;
    public static final int action_mode_close_button = 2131296338;
    public static final int action_text = 2131296349;
    public static final int actions = 2131296354;
    public static final int activity_chooser_view_content = 2131296355;
    public static final int add = 2131296356;
    public static final int alertTitle = 2131296416;
    public static final int async = 2131296442;
    public static final int auto = 2131296452;
    public static final int blocking = 2131296474;
    /**
     * bottom, center, end, fill, left, right, start and top here are view ids, not
     * android.view.Gravity flags, so they do not belong in CommonDialogBuilder.setGravity.
     */
    public static final int bottom = 2131296513;
    public static final int buttonPanel = 2131296532;
    /**
     * CheckboxDialog assigns this view to a CheckBox field; the generic findViewById casts on
     * assignment, so a view of another type under this id throws ClassCastException.
     */
    public static final int cb_switch = 2131296555;
    public static final int center = 2131296556;
    /**
     * Not the id CheckboxDialog looks up; its checkbox must carry cb_switch.
     */
    public static final int checkbox = 2131296565;
    public static final int chronometer = 2131296572;
    public static final int container = 2131296608;
    public static final int content = 2131296611;
    public static final int contentPanel = 2131296612;
    public static final int coordinator = 2131296618;
    public static final int custom = 2131296627;
    public static final int customPanel = 2131296628;
    public static final int decor_content_parent = 2131296635;
    public static final int default_activity_button = 2131296636;
    public static final int design_bottom_sheet = 2131296639;
    public static final int design_menu_item_action_area = 2131296640;
    public static final int design_menu_item_action_area_stub = 2131296641;
    public static final int design_menu_item_text = 2131296642;
    public static final int design_navigation_view = 2131296643;
    public static final int edit_query = 2131296688;
    public static final int end = 2131296692;
    public static final int expand_activities_button = 2131296713;
    public static final int expanded_menu = 2131296716;
    public static final int fill = 2131296728;
    public static final int filled = 2131296731;
    public static final int fixed = 2131296738;
    public static final int forever = 2131296774;
    public static final int ghost_view = 2131296834;
    public static final int group_divider = 2131296841;
    public static final int home = 2131296856;
    /**
     * IconDialog's ImageView; its drawable is replaced only for icon types 0 to 2.
     */
    public static final int ic_dialog_type = 2131296860;
    /**
     * IconDialog finds its icon by ic_dialog_type, not by this id or iv_icon.
     */
    public static final int icon = 2131296865;
    public static final int icon_group = 2131296868;
    public static final int image = 2131296875;
    public static final int info = 2131296894;
    public static final int italic = 2131296934;
    public static final int item_touch_helper_previous_elevation = 2131296941;
    public static final int iv_icon = 2131297025;
    public static final int iv_loading = 2131297040;
    public static final int labeled = 2131297129;
    public static final int left = 2131297135;
    /**
     * IconDialog hides this divider when the cancel button is hidden.
     */
    public static final int line1 = 2131297146;
    public static final int line2 = 2131297147;
    public static final int line3 = 2131297148;
    public static final int line_title = 2131297155;
    public static final int line_view = 2131297156;
    public static final int linear_add_area = 2131297161;
    public static final int linear_msg = 2131297163;
    public static final int listMode = 2131297165;
    public static final int list_item = 2131297166;
    public static final int masked = 2131297302;
    /**
     * The dialogs show their message through tv_msg, not through this id.
     */
    public static final int message = 2131297328;
    public static final int mini = 2131297332;
    public static final int mtrl_child_content_container = 2131297397;
    public static final int mtrl_internal_children_alpha_tag = 2131297398;
    public static final int multiply = 2131297410;
    public static final int navigation_header_container = 2131297423;
    public static final int none = 2131297455;
    public static final int normal = 2131297457;
    public static final int notification_background = 2131297459;
    public static final int notification_main_column = 2131297461;
    public static final int notification_main_column_container = 2131297462;
    public static final int outline = 2131297473;
    public static final int parallax = 2131297477;
    public static final int parentPanel = 2131297479;
    public static final int parent_matrix = 2131297481;
    public static final int pin = 2131297510;
    public static final int progressBar = 2131297530;
    public static final int progress_circular = 2131297532;
    public static final int progress_horizontal = 2131297533;
    public static final int radio = 2131297537;
    public static final int recycler_view = 2131297551;
    public static final int relative_top_area = 2131297553;
    public static final int right = 2131297557;
    public static final int right_icon = 2131297560;
    public static final int right_side = 2131297561;
    public static final int rv_actions = 2131297617;
    public static final int rv_controls = 2131297618;
    public static final int save_non_transition_alpha = 2131297628;
    public static final int screen = 2131297656;
    public static final int scrollIndicatorDown = 2131297658;
    public static final int scrollIndicatorUp = 2131297659;
    public static final int scrollView = 2131297660;
    public static final int scroll_view = 2131297662;
    public static final int scrollable = 2131297663;
    public static final int search_badge = 2131297664;
    public static final int search_bar = 2131297665;
    public static final int search_button = 2131297666;
    public static final int search_close_btn = 2131297667;
    public static final int search_edit_frame = 2131297675;
    public static final int search_go_btn = 2131297680;
    public static final int search_mag_icon = 2131297687;
    public static final int search_plate = 2131297692;
    public static final int search_src_text = 2131297693;
    public static final int search_voice_btn = 2131297694;
    public static final int select_dialog_listview = 2131297699;
    public static final int selected = 2131297700;
    public static final int share_title = 2131297710;
    public static final int shortcut = 2131297713;
    public static final int snackbar_action = 2131297725;
    public static final int snackbar_text = 2131297726;
    public static final int spacer = 2131297739;
    public static final int split_action_bar = 2131297743;
    public static final int src_atop = 2131297748;
    public static final int src_in = 2131297749;
    public static final int src_over = 2131297750;
    public static final int start = 2131297754;
    public static final int stretch = 2131297768;
    public static final int submenuarrow = 2131297775;
    public static final int submit_area = 2131297776;
    public static final int tabMode = 2131297785;
    public static final int tag_transition_group = 2131297797;
    public static final int tag_unhandled_key_event_manager = 2131297798;
    public static final int tag_unhandled_key_listeners = 2131297799;
    public static final int text = 2131297805;
    public static final int text2 = 2131297806;
    public static final int textSpacerNoButtons = 2131297808;
    public static final int textSpacerNoTitle = 2131297809;
    public static final int textinput_counter = 2131297830;
    public static final int textinput_error = 2131297831;
    public static final int textinput_helper_text = 2131297832;
    public static final int time = 2131297839;
    /**
     * Likewise the dialogs' title goes to tv_title, not here.
     */
    public static final int title = 2131297844;
    public static final int titleDividerNoCustom = 2131297845;
    public static final int title_template = 2131297850;
    public static final int top = 2131297861;
    public static final int topPanel = 2131297862;
    public static final int touch_outside = 2131297867;
    public static final int transition_current_scene = 2131297871;
    public static final int transition_layout_save = 2131297872;
    public static final int transition_position = 2131297873;
    public static final int transition_scene_layoutid_cache = 2131297874;
    public static final int transition_transform = 2131297875;
    public static final int tv_bottom = 2131298248;
    /**
     * Cancel button in all three dialogs: CommonDialog needs a CornerTextView here, the other two
     * any TextView, so the same id must sit on different view types in different layouts.
     */
    public static final int tv_cancel = 2131298251;
    /**
     * Confirm button in all three dialogs, with the same type needs as tv_cancel; if the layout
     * lacks this view, setOnClickListener fails even when no confirm text is given.
     */
    public static final int tv_confirm = 2131298263;
    public static final int tv_middle = 2131298373;
    /**
     * Message view; hidden for a null message, and in CommonDialog given the caller's gravity even
     * then.
     */
    public static final int tv_msg = 2131298375;
    public static final int tv_progress = 2131298430;
    public static final int tv_text = 2131298510;
    /**
     * Title view; written both in onCreate and in each dialog's setTitle override.
     */
    public static final int tv_title = 2131298515;
    public static final int tv_top = 2131298518;
    public static final int uniform = 2131298777;
    public static final int unlabeled = 2131298778;
    public static final int up = 2131298779;
    public static final int view_offset_helper = 2131298798;
    public static final int visible = 2131298808;
    /**
     * A positive id like the rest, not the negative ViewGroup.LayoutParams.WRAP_CONTENT used for
     * sizing, so it cannot stand in for that value.
     */
    public static final int wrap_content = 2131298821;
}
