/*
 * Maps names for text entries to fixed int identifiers, using the same layout as the drawable
 * list: public static final int fields and no behaviour. Most values are set where they are
 * declared and become compile-time constants copied into readers. Eighteen fields are blank finals
 * that receive their values in the closing static block, so readers fetch those from this class at
 * run time, which first triggers its static initialization. The values increase in declaration
 * order with gaps, and each is used only once.
 */
package solvira.b;

/**
 * Final with only the implicit constructor, so it cannot be extended and is used through its
 * static fields alone.
 */
public final class Strings {

    /**
     * Lowest value here, 2131689472. The next field is 2131689473, and every later field,
     * including those set in the static block, holds a larger number.
     */
    public static final int Account = 2131689472;

    public static final int AccountErr = 2131689473;

    /**
     * Blank final assigned 2131689475 in the static block, so it is not a constant expression. It
     * cannot appear as a switch case label, and callers see a change to it without being
     * recompiled.
     */
    public static final int AppName;

    public static final int AppVolume;

    public static final int ClickExit = 2131689479;

    /**
     * With ErrPasswordToShort it is set in the static block, to 2131689484 and 2131689485. They
     * sit between ClickExit's 2131689479 and GPSNotEnabled's 2131689487.
     */
    public static final int ErrEmailFormat;

    public static final int ErrPasswordToShort;

    public static final int GPSNotEnabled = 2131689487;

    public static final int GPSSettings = 2131689488;

    public static final int Login = 2131689491;

    public static final int PrivacyAndTerms = 2131689497;

    /**
     * Set to 2131689498 in the static block, which fills the slot between PrivacyAndTerms
     * (2131689497) and PrivacyAndTerms_approve (2131689499).
     */
    public static final int PrivacyAndTerms_alert;

    public static final int PrivacyAndTerms_approve = 2131689499;

    public static final int PrivacyAndTerms_content = 2131689500;

    /**
     * The abc_ entries from here through abc_toolbar_collapse_description run without gaps from
     * 2131689507 to 2131689533.
     */
    public static final int abc_action_bar_home_description = 2131689507;

    public static final int abc_action_bar_up_description = 2131689508;

    public static final int abc_action_menu_overflow_description = 2131689509;

    public static final int abc_action_mode_done = 2131689510;

    public static final int abc_activity_chooser_view_see_all = 2131689511;

    public static final int abc_activitychooserview_choose_application = 2131689512;

    public static final int abc_capital_off = 2131689513;

    public static final int abc_capital_on = 2131689514;

    public static final int abc_menu_alt_shortcut_label = 2131689515;

    public static final int abc_menu_ctrl_shortcut_label = 2131689516;

    public static final int abc_menu_delete_shortcut_label = 2131689517;

    public static final int abc_menu_enter_shortcut_label = 2131689518;

    public static final int abc_menu_function_shortcut_label = 2131689519;

    public static final int abc_menu_meta_shortcut_label = 2131689520;

    public static final int abc_menu_shift_shortcut_label = 2131689521;

    public static final int abc_menu_space_shortcut_label = 2131689522;

    public static final int abc_menu_sym_shortcut_label = 2131689523;

    public static final int abc_prepend_shortcut_label = 2131689524;

    public static final int abc_search_hint = 2131689525;

    public static final int abc_searchview_description_clear = 2131689526;

    public static final int abc_searchview_description_query = 2131689527;

    public static final int abc_searchview_description_search = 2131689528;

    public static final int abc_searchview_description_submit = 2131689529;

    public static final int abc_searchview_description_voice = 2131689530;

    public static final int abc_shareactionprovider_share_with = 2131689531;

    public static final int abc_shareactionprovider_share_with_application = 2131689532;

    public static final int abc_toolbar_collapse_description = 2131689533;

    public static final int add = 2131689534;

    public static final int alert_title;

    public static final int allFileType = 2131689536;

    public static final int alphaValue = 2131689537;

    public static final int appbar_scrolling_view_behavior = 2131689539;

    /**
     * The run-time assignments to approve (2131689540), atRoot (2131689542) and cancel
     * (2131689549) keep the ascending order with their constant neighbours.
     */
    public static final int approve;

    public static final int approve_permission = 2131689541;

    public static final int atRoot;

    public static final int back = 2131689544;

    public static final int bottom_sheet_behavior = 2131689548;

    public static final int cancel;

    public static final int character_counter_content_description = 2131689551;

    public static final int character_counter_overflowed_content_description = 2131689552;

    public static final int character_counter_pattern = 2131689553;

    public static final int chip_text = 2131689554;

    public static final int clear_text_end_icon_content_description = 2131689555;

    public static final int colorValue = 2131689556;

    public static final int common_google_play_services_unknown_issue = 2131689565;

    public static final int del = 2131689578;

    public static final int edit = 2131689582;

    public static final int error = 2131689586;

    public static final int error_icon_content_description = 2131689587;

    public static final int exposed_dropdown_menu_content_description = 2131689589;

    public static final int fab_transformation_scrim_behavior = 2131689590;

    public static final int fab_transformation_sheet_behavior = 2131689591;

    public static final int fileNoFound;

    public static final int fileSelectCaption;

    public static final int filename = 2131689600;

    public static final int folderSelectCaption;

    public static final int hide_bottom_view_on_scroll_behavior = 2131689609;

    public static final int icon_content_description = 2131689610;

    public static final int input = 2131689614;

    public static final int loading = 2131689616;

    /**
     * The entries from mtrl_badge_numberless_content_description through
     * mtrl_picker_toggle_to_year_selection are consecutive, 2131689620 to 2131689653.
     * must_input_filename then takes 2131689654 from the static block.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689620;

    public static final int mtrl_chip_close_icon_content_description = 2131689621;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131689622;

    public static final int mtrl_picker_a11y_next_month = 2131689623;

    public static final int mtrl_picker_a11y_prev_month = 2131689624;

    public static final int mtrl_picker_announce_current_selection = 2131689625;

    public static final int mtrl_picker_cancel = 2131689626;

    public static final int mtrl_picker_confirm = 2131689627;

    public static final int mtrl_picker_date_header_selected = 2131689628;

    public static final int mtrl_picker_date_header_title = 2131689629;

    public static final int mtrl_picker_date_header_unselected = 2131689630;

    public static final int mtrl_picker_day_of_week_column_header = 2131689631;

    public static final int mtrl_picker_invalid_format = 2131689632;

    public static final int mtrl_picker_invalid_format_example = 2131689633;

    public static final int mtrl_picker_invalid_format_use = 2131689634;

    public static final int mtrl_picker_invalid_range = 2131689635;

    public static final int mtrl_picker_navigate_to_year_description = 2131689636;

    public static final int mtrl_picker_out_of_range = 2131689637;

    public static final int mtrl_picker_range_header_only_end_selected = 2131689638;

    public static final int mtrl_picker_range_header_only_start_selected = 2131689639;

    public static final int mtrl_picker_range_header_selected = 2131689640;

    public static final int mtrl_picker_range_header_title = 2131689641;

    public static final int mtrl_picker_range_header_unselected = 2131689642;

    public static final int mtrl_picker_save = 2131689643;

    public static final int mtrl_picker_text_input_date_hint = 2131689644;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689645;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689646;

    public static final int mtrl_picker_text_input_day_abbr = 2131689647;

    public static final int mtrl_picker_text_input_month_abbr = 2131689648;

    public static final int mtrl_picker_text_input_year_abbr = 2131689649;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689650;

    public static final int mtrl_picker_toggle_to_day_selection = 2131689651;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689652;

    public static final int mtrl_picker_toggle_to_year_selection = 2131689653;

    public static final int must_input_filename;

    public static final int nav_header_subtitle = 2131689656;

    public static final int nav_header_title = 2131689657;

    public static final int navigation_drawer_close;

    public static final int navigation_drawer_open;

    public static final int noInternet = 2131689660;

    public static final int open = 2131689662;

    public static final int paranetDir;

    public static final int passwd = 2131689666;

    public static final int passwdErr = 2131689667;

    public static final int passwd_again = 2131689668;

    public static final int password_toggle_content_description = 2131689669;

    public static final int path_password_eye = 2131689670;

    public static final int path_password_eye_mask_strike_through = 2131689671;

    public static final int path_password_eye_mask_visible = 2131689672;

    public static final int path_password_strike_through = 2131689673;

    public static final int requirePermissionACCESS_FINE_LOCATION = 2131689690;

    public static final int requirePermissionCALL_PHONE = 2131689691;

    public static final int requirePermissionCAMERA = 2131689692;

    public static final int requirePermissionTitle = 2131689693;

    public static final int requirePermissionWRITE_EXTERNAL_STORAGE = 2131689694;

    public static final int require_input;

    /**
     * s1 through s7 have consecutive values 2131689725 to 2131689731. The digits are part of each
     * name only, and nothing in the class indexes them as a set.
     */
    public static final int s1 = 2131689725;

    public static final int s2 = 2131689726;

    public static final int s3 = 2131689727;

    public static final int s4 = 2131689728;

    public static final int s5 = 2131689729;

    public static final int s6 = 2131689730;

    public static final int s7 = 2131689731;

    /**
     * Blank final set to 2131689733 in the static block, between s7's 2131689731 and
     * search_menu_title's 2131689734.
     */
    public static final int saveFileCaption;

    public static final int search_menu_title = 2131689734;

    /**
     * Highest value in the class, 2131689740.
     */
    public static final int status_bar_notification_info_overflow = 2131689740;

    static {
        // Runs once during class initialization and gives each blank final declared above its one
        // assignment. Until it completes, no other class can read these fields. Leaving one out
        // fails compilation with an uninitialized final, and assigning one twice does too.
        AppName = 2131689475;
        AppVolume = 2131689476;
        ErrEmailFormat = 2131689484;
        ErrPasswordToShort = 2131689485;
        PrivacyAndTerms_alert = 2131689498;
        alert_title = 2131689535;
        approve = 2131689540;
        atRoot = 2131689542;
        // Any switch in a caller that needs a case label for cancel or another field here must
        // compare in an if chain instead, because none of these are constant expressions.
        cancel = 2131689549;
        fileNoFound = 2131689598;
        fileSelectCaption = 2131689599;
        folderSelectCaption = 2131689604;
        must_input_filename = 2131689654;
        navigation_drawer_close = 2131689658;
        navigation_drawer_open = 2131689659;
        paranetDir = 2131689665;
        require_input = 2131689695;
        // Last assignment, 2131689733. Adding a new run-time field means declaring it above
        // without a value and assigning it once in this block.
        saveFileCaption = 2131689733;
    }

}
