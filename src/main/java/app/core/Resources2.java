/*
 * Assigns a fixed integer identifier to each named animation, size, style, flag, color, image,
 * view, text, preference screen, layout, number, array and attribute, one nested class per kind.
 * Nothing here runs or changes: every field is static final, and the only non-int fields are the
 * int arrays in Styleable. Styleable and Attr depend on each other: each Attr value appears in at
 * least one Styleable array, and each Styleable index constant gives an attribute's position in
 * its array. Int fields set from literals are compile-time constants, so Java copies their values
 * into every class that uses them, and a changed value reaches those classes only when they are
 * recompiled.
 */
package app.core;

/**
 * Resource identifiers, grouped by resource type.
 */
public final class Resources2 {

    /**
     * Animation ids. Each value is exactly one more than the one declared before it, and the
     * declaration order is also the alphabetical order of the names. The thirty-eight entries
     * therefore run without gaps from 2130968576 to 2130968613.
     */
    public static final class Anim {
        /**
         * This is the lowest Anim value. Like every field in this class, it is a handle through
         * which the animation is found, not the animation itself.
         */
        public static final int animate_launch_activity = 2130968576;

        public static final int animate_obscure_activity = 2130968577;

        public static final int app_bounce_down = 2130968578;

        public static final int app_bounce_up = 2130968579;

        public static final int app_enter_down = 2130968580;

        public static final int app_enter_up = 2130968581;

        public static final int app_exit_down = 2130968582;

        public static final int app_exit_up = 2130968583;

        /**
         * bgfadein sits between app_exit_up (2130968583) and boost_popup_enter (2130968585)
         * because values follow name order, so its value is 2130968584.
         */
        public static final int bgfadein = 2130968584;

        /**
         * All fields in this document are plain ints. Passing a Dimen or Style id where an Anim id
         * is expected therefore compiles without complaint and names a different kind of resource.
         */
        public static final int boost_popup_enter = 2130968585;

        public static final int boost_popup_exit = 2130968586;

        public static final int fadeindrop = 2130968587;

        public static final int new_content_app_anim_in = 2130968588;

        public static final int new_content_app_anim_out = 2130968589;

        public static final int translate_from_left_100pct = 2130968590;

        public static final int translate_from_right_100pct = 2130968591;

        public static final int translate_to_left_100pct = 2130968592;

        public static final int translate_to_right_100pct = 2130968593;

        public static final int wallpaper_thumbnail_enter = 2130968594;

        public static final int wallpaper_thumbnail_exit = 2130968595;

        /**
         * welcometour_appsscroll and welcometour_appsscroll_below differ by exactly one, because a
         * name that is a prefix of another sorts directly before it.
         */
        public static final int welcometour_appsscroll = 2130968596;

        public static final int welcometour_appsscroll_below = 2130968597;

        public static final int welcometour_appswitch_in = 2130968598;

        public static final int welcometour_appswitch_out = 2130968599;

        public static final int welcometour_complete_pull = 2130968600;

        public static final int welcometour_fadein = 2130968601;

        public static final int welcometour_fadein_long = 2130968602;

        public static final int welcometour_fadeout = 2130968603;

        public static final int welcometour_fadeout_long = 2130968604;

        public static final int welcometour_fadeoutfromhalfway = 2130968605;

        public static final int welcometour_fadeouthalfway = 2130968606;

        public static final int welcometour_flingupwards = 2130968607;

        public static final int welcometour_init_phone = 2130968608;

        public static final int welcometour_scaleupbounce = 2130968609;

        public static final int welcometour_scaleupbounce_oversize = 2130968610;

        public static final int welcometour_throb = 2130968611;

        public static final int welcometour_translate_right_100pct = 2130968612;

        /**
         * welcometour_translateup (2130968613) comes after welcometour_translate_right_100pct
         * (2130968612) because the underscore sorts before lower-case letters. It is the highest
         * Anim value.
         */
        public static final int welcometour_translateup = 2130968613;
    }

    /**
     * Dimension resource ids.
     */
    public static final class Dimen {
        /**
         * Dimension ids, not sizes: a number of pixels or similar is only obtained by resolving
         * the id through the resource lookup. The forty-seven values cover 2131361792 to
         * 2131361838 with no gap and no repeat. Unlike Anim, they do not follow declaration order,
         * as the drawer and toast entries below show.
         */
        public static final int pullbar_offset =
            2131361792;

        public static final int clock_time_size =
            2131361793;

        public static final int clock_date_size =
            2131361794;

        public static final int environment_text_size =
            2131361795;

        public static final int environment_drawable_padding =
            2131361796;

        public static final int environment_panel_button_padding =
            2131361797;

        public static final int environment_item_padding =
            2131361798;

        public static final int app_icon_left_padding = 2131361799;

        public static final int app_icon_vertical_padding = 2131361800;

        public static final int env_panel_touch_padding = 2131361801;

        public static final int env_button_touch_padding = 2131361802;

        /**
         * horizontal_movement_override, minimum_fling_distance, minimum_scroll_distance and
         * responsive_touch_slop are four consecutive ids, from 2131361803 to 2131361806. None of
         * them is a distance, so a touch delta compared directly against one of these ints is
         * compared against an id of about two billion.
         */
        public static final int horizontal_movement_override = 2131361803;

        public static final int minimum_fling_distance = 2131361804;

        public static final int minimum_scroll_distance = 2131361805;

        public static final int responsive_touch_slop = 2131361806;

        public static final int welcometour_pull_finishedpos = 2131361807;

        public static final int standard_input_padding = 2131361808;

        public static final int pin_mode_launch_distance = 2131361809;

        public static final int gradient_width = 2131361810;

        public static final int minimum_pull_for_alpha_change = 2131361811;

        public static final int settings_preference_summary_top_margin = 2131361812;

        public static final int settings_preference_summary_left_padding = 2131361813;

        public static final int settings_autocomplete_height = 2131361814;

        public static final int wallpaper_thumbnail_frame = 2131361815;

        public static final int wallpaper_thumbnail_thumb = 2131361816;

        public static final int wallpaper_selection_overlay_padding = 2131361817;

        /**
         * The drawer_ ids are not one run. drawer_hotspot_width, drawer_hotspot_height,
         * drawer_hotspot_height_sch and drawer_width take 2131361818 to 2131361821, while
         * drawer_hotspot_resizerange, declared next, takes 2131361825.
         */
        public static final int drawer_hotspot_width = 2131361818;

        public static final int drawer_hotspot_height = 2131361819;

        public static final int drawer_hotspot_height_sch = 2131361820;

        public static final int drawer_width = 2131361821;

        /**
         * Its value, 2131361825, is four above drawer_width's 2131361821. The three ids declared
         * after it fill the gap with 2131361822 to 2131361824, so position in the source says
         * nothing about the number.
         */
        public static final int drawer_hotspot_resizerange = 2131361825;

        public static final int touch_indicator_radius = 2131361822;

        public static final int unhandled_dpi_icon_size = 2131361823;

        public static final int unhandled_dpi_icon_padding_vertical = 2131361824;

        /**
         * clickable_toast_y_offset is declared before clickable_toast_x_offset yet holds the
         * larger value: 2131361830 against 2131361829. Code that needs the x or the y id has to
         * name it rather than step from one to the other.
         */
        public static final int clickable_toast_y_offset = 2131361830;

        public static final int clickable_toast_x_offset = 2131361829;

        /**
         * toast_padding_x, toast_padding_top and toast_padding_bottom are consecutive, from
         * 2131361826 to 2131361828, and sit just below the two clickable_toast ids even though
         * they are declared after them.
         */
        public static final int toast_padding_x = 2131361826;

        public static final int toast_padding_top = 2131361827;

        public static final int toast_padding_bottom = 2131361828;

        /**
         * From welcome_drawer_width at 2131361831 onward, values again rise by one per declaration
         * up to boost_popup_left.
         */
        public static final int welcome_drawer_width = 2131361831;

        public static final int settings_hiddenapps_iconsize = 2131361832;

        public static final int music_artwork_width = 2131361833;

        public static final int music_artwork_height = 2131361834;

        public static final int music_controls_text_min_padding_right = 2131361835;

        /**
         * The boost_popup_ dimension ids are width 2131361836, height 2131361837 and left
         * 2131361838. They are distinct from Layout.boost_popup and Style.boostPopupAnimation,
         * even though the names overlap.
         */
        public static final int boost_popup_width = 2131361836;

        public static final int boost_popup_height = 2131361837;

        /**
         * boost_popup_left holds the highest Dimen value, closing the gap-free block that begins
         * with pullbar_offset.
         */
        public static final int boost_popup_left = 2131361838;
    }

    /**
     * Style ids. The thirty-two values cover 2131558400 to 2131558431 without gaps, but
     * declaration order differs from numeric order. The CustomTheme and Settings entries declared
     * first hold 2131558423 to 2131558430.
     */
    public static final class Style {
        public static final int CustomTheme = 2131558423;

        /**
         * CustomTheme_Settings (2131558424) and the SettingsTextAppearance_ ids each name a
         * separate style. This class records only the id of each, with no link from one style to
         * another.
         */
        public static final int CustomTheme_Settings = 2131558424;

        public static final int SettingsTextAppearance = 2131558425;

        public static final int SettingsTextAppearance_Small = 2131558426;

        public static final int SettingsTextAppearance_Medium = 2131558427;

        public static final int SettingsTextAppearance_Large = 2131558428;

        public static final int SettingsButton = 2131558429;

        public static final int SettingsListViewSeparatorTextView = 2131558430;

        /**
         * Theme_Transparent holds the lowest Style value, 2131558400, although eight styles are
         * declared before it.
         */
        public static final int Theme_Transparent = 2131558400;

        public static final int clockText = 2131558401;

        public static final int environmentButton = 2131558402;

        public static final int environmentButtonSelected = 2131558403;

        public static final int welcomeSlideshowButton = 2131558404;

        public static final int welcomeButton = 2131558405;

        /**
         * promoTextLarge (2131558407) and welcomeTextRegular (2131558406) are declared in the
         * opposite order to their values. The same is true of welcomeTextLabel (2131558411) and
         * welcomeTextSmall (2131558410) below. Adding one to an id from this group can therefore
         * land on the style declared before it.
         */
        public static final int promoTextLarge = 2131558407;

        public static final int welcomeTextRegular = 2131558406;

        public static final int welcomeTextLarge = 2131558408;

        public static final int welcomeTextHuge = 2131558409;

        public static final int welcomeTextLabel = 2131558411;

        public static final int welcomeTextSmall = 2131558410;

        public static final int welcomeTextHint = 2131558412;

        public static final int welcomeTextDisclosure = 2131558413;

        public static final int welcomeTextRed = 2131558414;

        public static final int welcomeTextGreen = 2131558415;

        public static final int welcomeTextBlue = 2131558416;

        public static final int inputTextBox = 2131558417;

        public static final int listItemStyle = 2131558418;

        public static final int spinnerItemStyle = 2131558419;

        public static final int welcomeTextBlack = 2131558420;

        public static final int lsLightText = 2131558421;

        public static final int lsWhiteText = 2131558422;

        /**
         * boostPopupAnimation, the highest Style value at 2131558431, is a style id. It is a
         * different number from Anim.boost_popup_enter and Anim.boost_popup_exit.
         */
        public static final int boostPopupAnimation = 2131558431;
    }

    /**
     * Ids of boolean resources. Each field is the number used to look a flag up, not the flag
     * itself, so both fields are non-zero ints whatever the flags hold.
     */
    public static final class Bool {
        public static final int alpha_build = 2131296257;

        /**
         * release_build is one below alpha_build (2131296256 against 2131296257), even though it
         * is declared second.
         */
        public static final int release_build = 2131296256;
    }

    /**
     * Color ids. The twenty-eight values span 2131099648 to 2131099675 without gaps. Entries for
     * the welcome screens, settings, text and sign-in button share the block, and declaration
     * order differs from numeric order.
     */
    public static final class Color {
        public static final int welcome_lctext = 2131099661;

        public static final int welcome_lctextlight = 2131099662;

        public static final int welcome_lightbgcolor = 2131099660;

        public static final int slight_offwhite = 2131099658;

        public static final int welcome_blacktext = 2131099663;

        public static final int welcome_redtext = 2131099664;

        public static final int welcome_greentext = 2131099665;

        public static final int welcome_bluetext = 2131099666;

        /**
         * hint_colorstatelist and settings_primary_colorstatelist take the two highest Color
         * values, 2131099674 and 2131099675. A color state list and a plain color both get ids in
         * this class, so the field alone does not show which kind of resource lies behind an id.
         */
        public static final int hint_colorstatelist = 2131099674;

        public static final int settings_primary_colorstatelist = 2131099675;

        public static final int header_button_pressed = 2131099668;

        public static final int text_shadow_color = 2131099659;

        public static final int link_light_blue = 2131099671;

        public static final int logo_mark_color_transparent = 2131099670;

        public static final int logo_mark_color = 2131099669;

        public static final int ls_offwhite_transparent = 2131099667;

        /**
         * The common_signin_btn_ color ids from dark_text_default to default_background run
         * consecutively from 2131099648 to 2131099656. These are the lowest values in this class.
         */
        public static final int common_signin_btn_dark_text_default = 2131099648;

        public static final int common_signin_btn_dark_text_pressed = 2131099649;

        public static final int common_signin_btn_dark_text_disabled = 2131099650;

        public static final int common_signin_btn_dark_text_focused = 2131099651;

        public static final int common_signin_btn_light_text_default = 2131099652;

        public static final int common_signin_btn_light_text_pressed = 2131099653;

        public static final int common_signin_btn_light_text_disabled = 2131099654;

        public static final int common_signin_btn_light_text_focused = 2131099655;

        public static final int common_signin_btn_default_background = 2131099656;

        /**
         * This field (2131099672) and Drawable.common_signin_btn_text_dark (2130837544) share a
         * name but not a value. Outside these nested classes the name must be qualified, and the
         * qualifier decides which resource is meant.
         */
        public static final int common_signin_btn_text_dark = 2131099672;

        public static final int common_signin_btn_text_light = 2131099673;

        /**
         * common_action_bar_splitter, declared last, holds 2131099657, one above the end of the
         * sign-in block.
         */
        public static final int common_action_bar_splitter = 2131099657;
    }

    /**
     * Drawable ids. The values run without gaps from 2130837504 (actionbar_bg) to 2130837674
     * (wt_switch_youtube) in the alphabetical order of the names, not in declaration order. For
     * example, arrow_left is 2130837505 and battery_lightning is 2130837506, though they are
     * declared far apart.
     */
    public static final class Drawable {

        /**
         * header_button_background (2130837569) and header_selection_shape (2130837570) are
         * adjacent and follow green_circle (2130837568), which matches name order even though
         * green_circle is declared after them.
         */
        public static final int header_button_background = 2130837569;

        public static final int header_selection_shape = 2130837570;

        public static final int green_circle = 2130837568;

        public static final int welcome_background = 2130837634;

        public static final int welcome_background_home_no_apps = 2130837635;

        public static final int welcome_btn_green = 2130837636;

        public static final int welcome_button_background = 2130837638;

        public static final int welcome_btn_green_active = 2130837637;

        public static final int welcome_button_background_green = 2130837639;

        /**
         * welcome_phoneoutline (2130837651) sits after welcome_logo (2130837650) and before the
         * welcome_screenshot_ ids. Its value is set by its name, not by being declared just before
         * the welcome_learn entries.
         */
        public static final int welcome_phoneoutline = 2130837651;

        /**
         * welcome_learn1 to welcome_learn5 are consecutive, from 2130837645 to 2130837649. Here
         * the trailing digit and the value step together: welcome_learn1 plus 2 gives 2130837647,
         * which is welcome_learn3.
         */
        public static final int welcome_learn1 = 2130837645;

        public static final int welcome_learn2 = 2130837646;

        public static final int welcome_learn3 = 2130837647;

        public static final int welcome_learn4 = 2130837648;

        public static final int welcome_learn5 = 2130837649;

        public static final int welcome_textfield_x = 2130837657;

        public static final int welcome_textinput_background = 2130837658;

        public static final int welcome_logo = 2130837650;

        /**
         * blue_circle_secondicon (2130837527) and red_circle_topicon (2130837619) are declared
         * together but lie far apart in value, because b and r are far apart alphabetically.
         */
        public static final int blue_circle_secondicon = 2130837527;

        public static final int red_circle_topicon = 2130837619;

        public static final int welcome_work = 2130837659;

        public static final int welcome_home = 2130837644;

        public static final int welcome_car = 2130837640;

        public static final int welcome_gray_icons1 = 2130837642;

        public static final int welcome_gray_icons2 = 2130837643;

        public static final int welcome_arrow_blue = 2130837631;

        public static final int welcome_arrow_red = 2130837633;

        public static final int welcome_arrow_green = 2130837632;

        /**
         * The cover_flyout_ ids take these values: right 2130837559, right_withlogo 2130837560,
         * side 2130837561 and top 2130837562. That is name order, not the side, top, right order
         * of declaration.
         */
        public static final int cover_flyout_side = 2130837561;

        public static final int cover_flyout_top = 2130837562;

        public static final int cover_flyout_right = 2130837559;

        public static final int cover_flyout_right_withlogo = 2130837560;

        public static final int transparent_separator = 2130837628;

        public static final int settings_header_background = 2130837620;

        public static final int wpc_preview = 2130837662;

        public static final int wpc_selected = 2130837663;

        public static final int wpc_channel = 2130837661;

        public static final int wpc_upload_bg = 2130837664;

        public static final int wallpaper_upload_icon = 2130837630;

        public static final int wpc_upload_normal = 2130837665;

        public static final int wpc_upload_pressed = 2130837666;

        public static final int wallpaper_blank = 2130837629;

        public static final int input_field = 2130837607;

        public static final int input_field_active = 2130837608;

        /**
         * Each background set has five consecutive ids, ordered driving, home_day, home_night,
         * out, work. For bg_cr_abs that is 2130837507 to 2130837511, so out is 2130837510 and work
         * is 2130837511 even though both are declared first.
         */
        public static final int bg_cr_abs_out = 2130837510;
        public static final int bg_cr_abs_work = 2130837511;
        public static final int bg_cr_abs_home_day = 2130837508;
        public static final int bg_cr_abs_home_night = 2130837509;
        public static final int bg_cr_abs_driving = 2130837507;

        /**
         * bg_cr_lit follows directly after bg_cr_abs, so each of its ids is its bg_cr_abs
         * counterpart plus 5. For example, bg_cr_abs_driving 2130837507 plus 5 gives
         * bg_cr_lit_driving, 2130837512.
         */
        public static final int bg_cr_lit_out = 2130837515;
        public static final int bg_cr_lit_work = 2130837516;
        public static final int bg_cr_lit_home_day = 2130837513;
        public static final int bg_cr_lit_home_night = 2130837514;
        public static final int bg_cr_lit_driving = 2130837512;

        public static final int bg_jordi_out = 2130837520;
        public static final int bg_jordi_work = 2130837521;
        public static final int bg_jordi_home_day = 2130837518;
        public static final int bg_jordi_home_night = 2130837519;
        public static final int bg_jordi_driving = 2130837517;

        /**
         * bg_outdoors takes 2130837522 to 2130837526, again five above the set before it. This
         * completes twenty consecutive background ids that end just below blue_circle_secondicon
         * at 2130837527.
         */
        public static final int bg_outdoors_out = 2130837525;
        public static final int bg_outdoors_work = 2130837526;
        public static final int bg_outdoors_home_day = 2130837523;
        public static final int bg_outdoors_home_night = 2130837524;
        public static final int bg_outdoors_driving = 2130837522;

        /**
         * list_background_pressed (2130837609) is below list_background_regular (2130837610)
         * although it is declared after it. list_background_selected, declared further down, is
         * 2130837611.
         */
        public static final int list_background_regular = 2130837610;

        public static final int list_background_pressed = 2130837609;

        public static final int environment_panel_background = 2130837565;

        public static final int arrow_left = 2130837505;

        public static final int ic_env_settings_transparent = 2130837575;

        public static final int spinner_bg = 2130837624;

        public static final int flatblack = 2130837566;

        public static final int toast_cover_logo = 2130837625;

        public static final int toast_x_out = 2130837626;

        public static final int transparent_rect = 2130837627;

        public static final int drop_shadow_top = 2130837564;

        public static final int list_background_selected = 2130837611;

        public static final int settings_textview_x = 2130837621;

        public static final int logo_small = 2130837615;

        public static final int wordmark = 2130837660;

        public static final int actionbar_bg = 2130837504;

        public static final int generic_listview_item = 2130837567;

        /**
         * The ic_settings_ ids are ordered by name: car 2130837588, home 2130837589, out
         * 2130837590, work 2130837591. The declarations list out and work first.
         */
        public static final int ic_settings_out = 2130837590;

        public static final int ic_settings_work = 2130837591;

        public static final int ic_settings_home = 2130837589;

        public static final int ic_settings_car = 2130837588;

        public static final int locate = 2130837612;

        public static final int button_semimodal_mask = 2130837530;

        public static final int button_background_active = 2130837529;

        public static final int button_background = 2130837528;

        public static final int powered_by_google_on_white = 2130837617;

        public static final int ic_lockscreen_camera_normal = 2130837580;

        public static final int ic_lockscreen_camera_highlight = 2130837579;

        public static final int slide_arrow = 2130837622;

        public static final int battery_lightning = 2130837506;

        public static final int corner_arrow = 2130837556;

        /**
         * ic_launcher at 2130837578 lies between ic_env_work (2130837577) and
         * ic_lockscreen_camera_highlight (2130837579), which shows that unrelated images
         * interleave by name.
         */
        public static final int ic_launcher = 2130837578;

        public static final int ic_ringer_silent = 2130837586;

        public static final int ic_ringer_loud = 2130837585;

        public static final int ic_ringer_vibrate = 2130837587;

        /**
         * The ic_env_ ids run from ic_env_driving at 2130837571 to ic_env_work at 2130837577.
         * ic_env_settings_transparent (2130837575), declared much earlier, is placed directly
         * after ic_env_settings.
         */
        public static final int ic_env_home = 2130837572;

        public static final int ic_env_work = 2130837577;

        public static final int ic_env_driving = 2130837571;

        public static final int ic_env_out = 2130837573;

        public static final int ic_env_settings = 2130837574;

        public static final int ic_env_wallpapers = 2130837576;

        /**
         * The icn_ ids span 2130837592 (icn_boost) to 2130837606 (icn_work). icn_home_unlock is
         * one above icn_home because a name that extends another sorts right after it.
         */
        public static final int icn_driving = 2130837593;

        public static final int icn_home = 2130837595;

        public static final int icn_home_unlock = 2130837596;

        public static final int icn_boost = 2130837592;

        public static final int icn_drop = 2130837594;

        public static final int icn_work = 2130837606;

        public static final int icn_night = 2130837601;

        public static final int icn_out = 2130837602;

        public static final int icn_settings_circle = 2130837604;

        public static final int icn_settings_trash = 2130837605;

        /**
         * The wt_switch_ ids close the Drawable block. wt_switch_glow (2130837671), declared last
         * of the group, sits in its middle by name order, and the final wt_switch_ entry holds
         * 2130837674, the highest Drawable value.
         */
        public static final int wt_switch_appdrawer = 2130837667;

        public static final int wt_switch_espn = 2130837668;

        public static final int wt_switch_facebook = 2130837669;

        public static final int wt_switch_flipboard = 2130837670;

        public static final int wt_switch_netflix = 2130837672;

        public static final int wt_switch_twitter = 2130837673;

        public static final int wt_switch_youtube = 2130837674;

        public static final int wt_switch_glow = 2130837671;

        public static final int social_icons = 2130837623;

        public static final int ic_plusone_medium_off_client = 2130837581;

        public static final int ic_plusone_small_off_client = 2130837582;

        public static final int ic_plusone_standard_off_client = 2130837583;

        public static final int ic_plusone_tall_off_client = 2130837584;

        public static final int promo_pin_video = 2130837618;

        public static final int cover_btn = 2130837558;

        public static final int cover_bdg = 2130837557;

        public static final int music_controls_bg = 2130837616;

        /**
         * icn_music_play (2130837599) is above icn_music_pause (2130837598) and icn_music_next
         * (2130837597), the reverse of their declaration order, because next, pause, play,
         * previous is the name order.
         */
        public static final int icn_music_play = 2130837599;

        public static final int icn_music_pause = 2130837598;

        public static final int icn_music_next = 2130837597;

        public static final int icn_music_previous = 2130837600;

        public static final int lockscreen_new_bg = 2130837613;

        public static final int lockscreen_old = 2130837614;

        public static final int welcome_gmail_color = 2130837641;

        public static final int camera_icon = 2130837531;

        /**
         * The common_signin_btn_ drawable ids fill 2130837532 to 2130837555 in name order, with
         * icon forms before text forms. As a result, dark and light forms of one state are not
         * always adjacent: disabled_dark is 2130837533 and disabled_light is 2130837536.
         */
        public static final int common_signin_btn_icon_dark = 2130837532;

        public static final int common_signin_btn_icon_disabled_dark = 2130837533;

        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837534;

        public static final int common_signin_btn_icon_disabled_focus_light = 2130837535;

        public static final int common_signin_btn_icon_disabled_light = 2130837536;

        public static final int common_signin_btn_icon_focus_dark = 2130837537;

        public static final int common_signin_btn_icon_focus_light = 2130837538;

        public static final int common_signin_btn_icon_light = 2130837539;

        public static final int common_signin_btn_icon_normal_dark = 2130837540;

        public static final int common_signin_btn_icon_normal_light = 2130837541;

        public static final int common_signin_btn_icon_pressed_dark = 2130837542;

        public static final int common_signin_btn_icon_pressed_light = 2130837543;

        public static final int common_signin_btn_text_dark = 2130837544;

        public static final int common_signin_btn_text_disabled_dark = 2130837545;

        public static final int common_signin_btn_text_disabled_focus_dark = 2130837546;

        public static final int common_signin_btn_text_disabled_focus_light = 2130837547;

        public static final int common_signin_btn_text_disabled_light = 2130837548;

        public static final int common_signin_btn_text_focus_dark = 2130837549;

        public static final int common_signin_btn_text_focus_light = 2130837550;

        public static final int common_signin_btn_text_light = 2130837551;

        public static final int common_signin_btn_text_normal_dark = 2130837552;

        public static final int common_signin_btn_text_normal_light = 2130837553;

        public static final int common_signin_btn_text_pressed_dark = 2130837554;

        public static final int common_signin_btn_text_pressed_light = 2130837555;

        public static final int cover_toast = 2130837563;

        public static final int icn_settings_add = 2130837603;

        /**
         * The welcome_screenshot_ ids are consecutive, from driving at 2130837652 to work at
         * 2130837656. The view ids with similar names in Id, such as screenshotDriving at
         * 2131165391, belong to another class and have different values.
         */
        public static final int welcome_screenshot_driving = 2130837652;

        public static final int welcome_screenshot_gmail = 2130837653;

        public static final int welcome_screenshot_home = 2130837654;

        public static final int welcome_screenshot_twitter = 2130837655;

        public static final int welcome_screenshot_work = 2130837656;
    }

    /**
     * ids of various views.
     */
    public static final class Id {
        /**
         * View ids. Values here follow neither declaration order nor name order, so position in
         * the source gives no clue to a value. app_icon_0 to app_icon_5 are consecutive
         * (2131165199 to 2131165204), so app_icon_0 plus n gives app_icon_n for n from 0 to 5. For
         * example, 2131165199 plus 3 is 2131165202, app_icon_3.
         */
        public static final int app_icon_0 = 2131165199;

        public static final int app_icon_1 = 2131165200;

        public static final int app_icon_2 = 2131165201;

        public static final int app_icon_3 = 2131165202;

        public static final int app_icon_4 = 2131165203;

        public static final int app_icon_5 = 2131165204;

        /**
         * logo_pullbar, at 2131165198, is one below app_icon_0 even though it is declared after
         * all six app_icon_ ids. app_icon_edge follows the run at 2131165205.
         */
        public static final int logo_pullbar = 2131165198;

        public static final int app_icon_edge = 2131165205;

        public static final int wallpaper_upload_button_tag = 2131165209;

        public static final int app_attached_view_key = 2131165207;

        public static final int interaction_type_key = 2131165206;

        public static final int side_arrow_view = 2131165208;

        /**
         * bottom_to_top (2131165192), top_to_bottom (2131165191), left_to_right (2131165189) and
         * right_to_left (2131165190) are declared in a different order from their values. none,
         * normal, satellite, terrain and hybrid below take 2131165184 to 2131165188.
         */
        public static final int bottom_to_top = 2131165192;

        public static final int top_to_bottom = 2131165191;

        public static final int left_to_right = 2131165189;

        public static final int right_to_left = 2131165190;

        public static final int normal = 2131165185;

        public static final int satellite = 2131165186;

        public static final int terrain = 2131165187;

        public static final int hybrid = 2131165188;

        public static final int none = 2131165184;

        /**
         * center (2131165196) and left (2131165197) come directly after the three ease_ ids
         * declared far below, which end at 2131165195.
         */
        public static final int center = 2131165196;

        public static final int left = 2131165197;

        /**
         * logo, title and summary are consecutive (2131165297 to 2131165299). Just below them,
         * arrowLeft, titleBar, appIcon and circle count down from 2131165296 to 2131165293 in
         * declaration order.
         */
        public static final int logo = 2131165297;

        public static final int title = 2131165298;

        public static final int summary = 2131165299;

        public static final int arrowLeft = 2131165296;

        public static final int titleBar = 2131165295;

        public static final int appIcon = 2131165294;

        public static final int badge_count_view_key = 2131165210;

        public static final int circle = 2131165293;

        public static final int appLayout = 2131165240;

        public static final int touchIndicatorView = 2131165239;

        public static final int drawerLayout = 2131165238;

        public static final int enablePowerTimeout = 2131165237;

        /**
         * resetTips (2131165235) is declared before testCrash (2131165233) and testBackup
         * (2131165234), so these entries are listed out of numeric order. deviceSleepHistory holds
         * 2131165236 and enablePowerTimeout holds 2131165237.
         */
        public static final int resetTips = 2131165235;

        public static final int testCrash = 2131165233;

        public static final int testBackup = 2131165234;

        public static final int deviceSleepHistory = 2131165236;

        public static final int welcomeButton = 2131165228;

        public static final int force_upload = 2131165231;

        public static final int delayedKillButton = 2131165230;

        public static final int forceKillButton = 2131165229;

        public static final int setBoostDecayFactor = 2131165227;

        public static final int clearBoosts = 2131165226;

        public static final int dumpButton = 2131165224;

        public static final int queryButton = 2131165223;

        public static final int buildNumberTextView = 2131165222;

        public static final int scrollView2 = 2131165221;

        public static final int queryResults = 2131165220;

        public static final int crossfade_background = 2131165211;

        public static final int imageView = 2131165212;

        public static final int addressLine1 = 2131165213;

        public static final int addressLine2 = 2131165214;

        public static final int scrollView1 = 2131165219;

        public static final int queryBoosts = 2131165225;

        public static final int boostPopupBoost = 2131165215;

        public static final int boostPopupBoostText = 2131165216;

        public static final int boostPopupDrop = 2131165217;

        public static final int boostPopupDropText = 2131165218;

        public static final int widget_frame = 2131165277;

        public static final int cameraImageView = 2131165276;

        public static final int iconView = 2131165278;

        public static final int headerLayout = 2131165304;

        public static final int backgroundPagerScrollView = 2131165309;

        public static final int backgroundPager = 2131165310;

        public static final int backgroundChooserScrollView = 2131165311;

        public static final int buttonLabel = 2131165315;

        public static final int previewSelected = 2131165314;

        public static final int ready = 2131165318;

        public static final int great = 2131165317;

        /**
         * explain1 to explain3 are consecutive (2131165342 to 2131165344), but explain4 is
         * 2131165350 and explain5 and explain6 are 2131165384 and 2131165385. So explain1 plus 3
         * is 2131165345, which is prompt1, not explain4: numbered names here cannot be reached by
         * adding to the first.
         */
        public static final int explain1 = 2131165342;

        public static final int explain2 = 2131165343;

        public static final int explain3 = 2131165344;

        public static final int explain4 = 2131165350;

        public static final int explain5 = 2131165384;

        public static final int explain6 = 2131165385;

        public static final int explainTray = 2131165346;

        /**
         * prompt1, prompt3 and prompt7 to prompt11 skip numbers in their names and also in their
         * values. prompt7 and prompt8 (2131165351 and 2131165352) sit just above explain4, and
         * prompt9 to prompt11 (2131165386 to 2131165388) sit just above explain6.
         */
        public static final int prompt1 = 2131165345;

        public static final int prompt3 = 2131165349;

        public static final int prompt7 = 2131165351;

        public static final int prompt8 = 2131165352;

        public static final int prompt9 = 2131165386;

        public static final int prompt10 = 2131165387;

        public static final int prompt11 = 2131165388;

        public static final int lastThing = 2131165334;

        public static final int subheader = 2131165321;

        public static final int homePrompt = 2131165322;

        public static final int homeAddress = 2131165323;

        /**
         * workPrompt (2131165325) is larger than workAddress (2131165324). The home pair is the
         * other way round: homePrompt is 2131165322 and homeAddress is 2131165323.
         */
        public static final int workPrompt = 2131165325;

        public static final int workAddress = 2131165324;

        public static final int slideshowHome = 2131165326;

        public static final int slideshowWork = 2131165327;

        public static final int slideshowDriving = 2131165328;

        public static final int sloganHome = 2131165331;

        public static final int sloganWork = 2131165332;

        public static final int sloganCar = 2131165333;

        public static final int oldLockscreen = 2131165358;

        public static final int screenshotTwitter = 2131165357;

        public static final int oldLSLock = 2131165359;

        public static final int plainBG = 2131165371;

        public static final int newLSApp1 = 2131165372;

        public static final int newLSApp2 = 2131165373;

        public static final int gmailIcon = 2131165374;

        public static final int gmailCircle = 2131165375;

        public static final int redArrow = 2131165376;

        public static final int greenArrow = 2131165377;

        public static final int disclosures = 2131165338;

        public static final int privacy = 2131165340;

        public static final int terms = 2131165339;

        public static final int emailOptionLayout = 2131165335;

        public static final int emailAddress = 2131165336;

        public static final int emailSelectionSpinner = 2131165337;

        public static final int swipeToUnlock = 2131165271;

        /**
         * iconSlot0 to iconSlot4 are consecutive, from 2131165394 to 2131165398, so iconSlot0 plus
         * n gives the id of slot n for n up to 4.
         */
        public static final int iconSlot0 = 2131165394;

        public static final int iconSlot1 = 2131165395;

        public static final int iconSlot2 = 2131165396;

        public static final int iconSlot3 = 2131165397;

        public static final int iconSlot4 = 2131165398;

        public static final int trayCircle = 2131165382;

        public static final int trayArrow = 2131165383;

        public static final int trayYoutube = 2131165363;

        public static final int trayEspn = 2131165364;

        public static final int trayTwitter = 2131165365;

        public static final int trayFacebook = 2131165368;

        public static final int appTrayLayout = 2131165361;

        public static final int plainBGforAppTray = 2131165381;

        public static final int touchHighlight = 2131165370;

        public static final int screenshotBgOnly = 2131165392;

        public static final int newLockscreen_fg = 2131165362;

        public static final int settingUp = 2131165400;

        public static final int settingUpProgress = 2131165401;

        public static final int settingUpError = 2131165402;

        public static final int retryButton = 2131165403;

        /**
         * music_controls (2131165262) lies far from the other music_ ids. Those run from
         * 2131165404 to 2131165410 in declaration order, music_albumArt to music_track.
         */
        public static final int music_controls = 2131165262;

        public static final int music_albumArt = 2131165404;

        public static final int music_buttons = 2131165405;

        public static final int music_previous = 2131165406;

        public static final int music_playpause = 2131165407;

        public static final int music_next = 2131165408;

        public static final int music_artist = 2131165409;

        public static final int music_track = 2131165410;

        public static final int centerAlignedView = 2131165329;

        public static final int addHiddenAppButton = 2131165302;

        public static final int appTrayHints = 2131165380;

        public static final int apptray_layout = 2131165287;

        public static final int backgroundContainer = 2131165253;

        public static final int bannerToastLayout = 2131165272;

        public static final int bannerToastMessage = 2131165274;

        public static final int bannerToastTitle = 2131165273;

        public static final int batteryIcon = 2131165261;

        public static final int batteryPercent = 2131165260;

        public static final int checkMovement = 2131165232;

        public static final int chooserTitle = 2131165305;

        public static final int clippingGroup = 2131165360;

        public static final int clockDate = 2131165259;

        public static final int clockPanel = 2131165257;

        public static final int clockTime = 2131165258;

        public static final int containerlayout = 2131165251;

        public static final int demoPhoneLayout = 2131165354;

        public static final int drivingDetectedTimeTextView = 2131165267;

        public static final int drivingReportPanel = 2131165266;

        /**
         * ease_in, ease_in_out and ease_out are declared alphabetically, but their values run in a
         * different order: ease_out 2131165193, ease_in 2131165194, ease_in_out 2131165195.
         */
        public static final int ease_in = 2131165194;

        public static final int ease_in_out = 2131165195;

        public static final int ease_out = 2131165193;

        public static final int envLayout = 2131165320;

        public static final int environmentCurrentButton = 2131165265;

        /**
         * environmentPanel (2131165263) is separate from the panel ids for each place:
         * environmentPanelHome 2131165243, Work 2131165244, Driving 2131165245, Out 2131165246 and
         * Settings 2131165248. wallpapersButton takes 2131165247, between Out and Settings.
         */
        public static final int environmentPanel = 2131165263;

        public static final int environmentPanelDriving = 2131165245;

        public static final int environmentPanelHome = 2131165243;

        public static final int environmentPanelOut = 2131165246;

        public static final int environmentPanelSettings = 2131165248;

        public static final int environmentPanelWork = 2131165244;

        public static final int greenCircle = 2131165378;

        public static final int hiddenAppLayout = 2131165300;

        public static final int holderSV = 2131165353;

        public static final int itemTitle = 2131165250;

        public static final int kitkatFakeStatusbar = 2131165252;

        public static final int learningIcons = 2131165393;

        public static final int mainWallpaper = 2131165254;

        public static final int movingLayout = 2131165341;

        public static final int newLockscreen_bg = 2131165355;

        public static final int nextButton = 2131165319;

        public static final int noButton = 2131165280;

        public static final int phoneOutline = 2131165379;

        public static final int previewLayout = 2131165306;

        public static final int previewThumbnail = 2131165313;

        public static final int previewUserThumbnail = 2131165316;

        public static final int progressBar = 2131165301;

        public static final int promoButton = 2131165285;

        public static final int promoMessage = 2131165284;

        public static final int promoSkip = 2131165286;

        public static final int promoTitle = 2131165282;

        public static final int promoVideoButton = 2131165283;

        public static final int promptTray = 2131165347;

        public static final int promptTrayNice = 2131165348;

        public static final int reportDrivingFpButton = 2131165269;

        public static final int resetDrivingButton = 2131165268;

        public static final int screenshotDriving = 2131165391;

        public static final int screenshotGmail = 2131165356;

        public static final int screenshotHome = 2131165389;

        public static final int screenshotWork = 2131165390;

        public static final int setWallpapersTip = 2131165264;

        public static final int sideGroup = 2131165290;

        public static final int sideLeftButton = 2131165291;

        public static final int sideRightButton = 2131165292;

        public static final int sizeSeekBar = 2131165288;

        public static final int skipButton = 2131165281;

        public static final int slogan = 2131165330;

        public static final int swipeToHome = 2131165270;

        public static final int textView = 2131165399;

        public static final int textView2 = 2131165289;

        public static final int thumbnailsLayout = 2131165312;

        public static final int toastCloseButton = 2131165275;

        public static final int transparentLayout = 2131165303;

        public static final int trayFlipboard = 2131165367;

        public static final int trayNetflix = 2131165369;

        public static final int trayTwitterCircle = 2131165366;

        public static final int tvDumpStr = 2131165241;

        public static final int uploadDumpButton = 2131165242;

        public static final int wallpaperGradient = 2131165255;

        public static final int wallpaperPagerIndicator = 2131165308;

        public static final int wallpaperPagerIndicatorContainer = 2131165307;

        public static final int wallpaperStroke = 2131165256;

        public static final int wallpapersButton = 2131165247;

        public static final int webView = 2131165249;

        /**
         * yesButton, at 2131165279, is one below noButton at 2131165280 and is the last field
         * declared in Id.
         */
        public static final int yesButton = 2131165279;
    }

    /**
     * ids of string resources.
     */
    public static final class Strings {
        /**
         * String ids. From the PREF_ entries to the end of this class, declarations are in
         * alphabetical order of name, with upper-case before lower-case, while the values are
         * scattered.
         */
        public static final int service_name = 2131231007;

        public static final int findlocalbackup_failed = 2131231026;

        public static final int general_error_network = 2131230953;

        public static final int settings_deleteemail_title = 2131230920;

        public static final int welcometour_youcanswitch = 2131230954;

        /**
         * build_number, build_date and build_type (2131230745 to 2131230747) and the build id on
         * this line (2131230748) are string resource ids. The build details themselves are text
         * that has to be looked up through them.
         */
        public static final int com_crashlytics_android_build_id =
                2131230748;

        public static final int build_number = 2131230745;

        public static final int build_date = 2131230746;

        public static final int build_type = 2131230747;

        public static final int auth_client_requested_by_msg = 2131230744;

        public static final int auth_client_play_services_err_notification_msg =
                2131230743;

        public static final int auth_client_needs_update_title =
                2131230742;

        public static final int auth_client_needs_installation_title =
                2131230741;

        public static final int auth_client_needs_enabling_title =
                2131230740;

        public static final int auth_client_using_bad_version_title =
                2131230739;

        /**
         * The common_ text ids take 2131230720 to 2131230738, the lowest in this class.
         * enable_text (2131230725) is one above enable_title (2131230724) though it is declared
         * first, and update_button jumps to 2131230736 after update_text at 2131230728.
         */
        public static final int common_google_play_services_install_title =
                2131230720;

        public static final int common_google_play_services_install_text_phone =
                2131230721;

        public static final int common_google_play_services_install_text_tablet =
                2131230722;

        public static final int common_google_play_services_install_button =
                2131230723;

        public static final int common_google_play_services_enable_text =
                2131230725;

        public static final int common_google_play_services_enable_title =
                2131230724;

        public static final int common_google_play_services_enable_button =
                2131230726;

        public static final int common_google_play_services_update_title =
                2131230727;

        public static final int common_google_play_services_update_text =
                2131230728;

        public static final int common_google_play_services_update_button =
                2131230736;

        public static final int common_signin_button_text =
                2131230737;

        public static final int common_signin_button_text_long =
                2131230738;

        /**
         * The invalid_account, network_error, unknown_issue and unsupported ids (2131230729 to
         * 2131230735) fill the gap between update_text and update_button.
         */
        public static final int common_google_play_services_invalid_account_text = 2131230732;

        public static final int common_google_play_services_invalid_account_title = 2131230731;

        public static final int common_google_play_services_network_error_text = 2131230730;

        public static final int common_google_play_services_network_error_title = 2131230729;

        public static final int common_google_play_services_unknown_issue = 2131230733;

        public static final int common_google_play_services_unsupported_text = 2131230735;

        public static final int common_google_play_services_unsupported_title = 2131230734;

        /**
         * Each PREF_ field is the id of a string, not the preference key text, so it must be
         * resolved to its string before being used as a key. Except for two entries, these ids
         * fill the run 2131230749 to 2131230767 with no gap and no repeat.
         */
        public static final int PREF_ACCEL_DRIVING_DETECTION_ENABLED = 2131230766;
        /**
         * PREF_APPTRAY_CONFIG (2131230914) and PREF_WELCOME_TRAINING_DONE (2131230902) lie outside
         * the run that holds the other PREF_ ids.
         */
        public static final int PREF_APPTRAY_CONFIG = 2131230914;
        public static final int PREF_BT_DRIVING_DETECTION_ENABLED = 2131230765;
        public static final int PREF_COVER_SETUP_COMPLETE = 2131230759;
        public static final int PREF_DEFAULT_RINGER_MODE = 2131230755;
        public static final int PREF_DRIVING_RINGER_MODE = 2131230757;
        public static final int PREF_HOME_ADDRESS = 2131230751;
        public static final int PREF_HOME_LOCATION = 2131230750;
        public static final int PREF_HOME_RINGER_MODE = 2131230749;
        public static final int PREF_LATEST_VERSION_CODE = 2131230756;
        public static final int PREF_PIN_CODE_OVERRIDE = 2131230767;
        public static final int PREF_PREBIRD_ENABLED = 2131230758;
        public static final int PREF_SILENT_AT_NIGHT = 2131230760;
        /**
         * PREF_SILENT_END_TIME and its _LEGACY form are separate ids (2131230762 and 2131230764),
         * and so are the start-time pair (2131230761 and 2131230763). Each pair names two distinct
         * strings.
         */
        public static final int PREF_SILENT_END_TIME = 2131230762;
        public static final int PREF_SILENT_END_TIME_LEGACY = 2131230764;
        public static final int PREF_SILENT_START_TIME = 2131230761;
        public static final int PREF_SILENT_START_TIME_LEGACY = 2131230763;
        public static final int PREF_WELCOME_TRAINING_DONE = 2131230902;
        public static final int PREF_WORK_ADDRESS = 2131230754;
        public static final int PREF_WORK_LOCATION = 2131230753;
        public static final int PREF_WORK_RINGER_MODE = 2131230752;
        /**
         * Neighbours in this list are not neighbours in value. alert_confirm is 2131230928, while
         * app_name, declared next, is 2131230784.
         */
        public static final int alert_confirm = 2131230928;
        public static final int app_name = 2131230784;
        /**
         * The four font name ids follow a different order from their declarations: regular
         * 2131230785, thin 2131230786, bold 2131230787 and book 2131230788.
         */
        public static final int bold_font_name = 2131230787;
        public static final int book_font_name = 2131230788;
        public static final int boost_popup_boost = 2131230939;
        public static final int boost_popup_drop = 2131230940;
        public static final int button_debugging_key = 2131230777;
        public static final int button_default_key = 2131230774;
        public static final int button_delete_email_key = 2131230919;
        public static final int button_driving_key = 2131230775;
        public static final int button_faqs_key = 2131230941;
        /**
         * For button_faqs, the key is 2131230941, the title 2131230942 and the summary 2131230943.
         * The same key, title, summary order holds for button_help, button_hideapps,
         * button_licenses, button_notificationsettings, button_promo_pin and button_social.
         * button_feedback's key (2131230778) is far from its title and summary (2131230844 and
         * 2131230845).
         */
        public static final int button_faqs_summary = 2131230943;
        public static final int button_faqs_title = 2131230942;
        public static final int button_feedback_key = 2131230778;
        public static final int button_feedback_summary = 2131230845;
        public static final int button_feedback_title = 2131230844;
        public static final int button_help_key = 2131230944;
        public static final int button_help_subtitle = 2131230946;
        public static final int button_help_title = 2131230945;
        public static final int button_hideapps_key = 2131230992;
        public static final int button_hideapps_subtitle = 2131230994;
        public static final int button_hideapps_title = 2131230993;
        public static final int button_home_key = 2131230772;
        public static final int button_licenses_key = 2131230950;
        public static final int button_licenses_summary = 2131230952;
        public static final int button_licenses_title = 2131230951;
        public static final int button_notificationsettings_disabled = 2131231012;
        public static final int button_notificationsettings_key = 2131231008;
        public static final int button_notificationsettings_summary = 2131231010;
        public static final int button_notificationsettings_title = 2131231009;
        public static final int button_promo_pin_key = 2131230947;
        public static final int button_promo_pin_summary = 2131230949;
        public static final int button_promo_pin_title = 2131230948;
        /**
         * button_restore breaks the key, title, summary order: its title (2131230970) is the
         * lowest of the three and its key (2131230972) the highest.
         */
        public static final int button_restore_key = 2131230972;
        public static final int button_restore_summary = 2131230971;
        public static final int button_restore_title = 2131230970;
        public static final int button_social_key = 2131230958;
        public static final int button_social_subtitle = 2131230960;
        public static final int button_social_title = 2131230959;
        public static final int button_userprefs_key = 2131230776;
        public static final int button_work_key = 2131230773;
        public static final int cancel = 2131230927;
        public static final int car_wallpaper = 2131230782;
        public static final int delete_email_complete = 2131230924;
        public static final int delete_email_confirm_message = 2131230926;
        public static final int delete_email_confirm_title = 2131230925;
        public static final int delete_email_progressdialog_message = 2131230923;
        public static final int delete_email_progressdialog_title = 2131230922;
        public static final int disabled = 2131230840;
        public static final int dont_save_my_email = 2131230905;
        public static final int enable_gps = 2131231002;
        public static final int enabled = 2131230839;
        public static final int env_driving = 2131230794;
        public static final int env_home = 2131230792;
        public static final int env_out = 2131230795;
        public static final int env_settings = 2131230796;
        public static final int env_setup = 2131230789;
        public static final int env_setup_home = 2131230790;
        public static final int env_setup_work = 2131230791;
        public static final int env_work = 2131230793;
        public static final int error_cant_launch_app = 2131230909;
        public static final int error_custom_wallpaper = 2131230896;
        public static final int error_no_online_image = 2131230911;
        public static final int error_still_processing = 2131230965;
        public static final int error_unexpected_system = 2131230829;
        public static final int error_youtube_not_found = 2131230999;
        public static final int feedback_email_address = 2131230906;
        public static final int feedback_email_nointent = 2131230908;
        public static final int feedback_email_subject = 2131230907;
        public static final int findrestore_backup_progressdialog_title = 2131230973;
        public static final int general_error_cancelled = 2131230904;
        public static final int general_error_googleauth = 2131230903;
        public static final int general_error_playservices_availability = 2131230929;
        public static final int general_error_serverdown = 2131230899;
        public static final int general_error_tryagain = 2131230898;
        public static final int general_error_unrecoverable = 2131230901;
        public static final int general_ok = 2131230979;
        public static final int go_to_gps_settings = 2131231001;
        public static final int gps_required = 2131231000;
        public static final int home_day_wallpaper = 2131230779;
        public static final int home_night_wallpaper = 2131230780;
        public static final int home_wifi_setup_prompt = 2131230798;
        public static final int loading_app_prefix = 2131230888;
        public static final int loading_app_suffix = 2131230889;
        public static final int locating_message = 2131231003;
        public static final int location_timeout_message = 2131231005;
        public static final int location_timeout_title = 2131231004;
        public static final int message_apptray_disabled = 2131230917;
        public static final int message_apptray_enabled = 2131230918;
        public static final int ok = 2131231006;
        public static final int out_wallpaper = 2131230783;
        public static final int popup_social_title = 2131230969;
        public static final int preference_screen_default = 2131230797;
        public static final int promo_driving_movement_message = 2131231016;
        public static final int promo_musiccontrols_buttontitle = 2131231015;
        public static final int promo_musiccontrols_message = 2131231014;
        public static final int promo_musiccontrols_title = 2131231013;
        public static final int promo_musiccontrols_videoid = 2131231019;
        public static final int promo_pintimeout_buttontitle = 2131230937;
        public static final int promo_pintimeout_message = 2131230935;
        public static final int promo_pintimeout_title = 2131230934;
        public static final int promo_pintimeout_videoid = 2131230936;
        public static final int promo_video_skip = 2131230931;
        public static final int rateprompt_doyoulike = 2131230983;
        public static final int rateprompt_helpusgrow = 2131230984;
        public static final int rateprompt_itneedswork = 2131230986;
        public static final int rateprompt_nobutton = 2131230988;
        public static final int rateprompt_skipthis = 2131230989;
        public static final int rateprompt_yesbutton = 2131230987;
        public static final int rateprompt_yesithink = 2131230985;
        public static final int regular_font_name = 2131230785;
        public static final int restore_backup_confirm_message_prefix = 2131230977;
        public static final int restore_backup_confirm_message_suffix = 2131230978;
        public static final int restore_backup_confirm_title = 2131230976;
        public static final int restore_backup_progressdialog_message = 2131230975;
        public static final int restore_backup_progressdialog_title = 2131230974;
        public static final int restore_backup_success = 2131230980;
        /**
         * ringer_mode_ring, vibrate, silent and none are 2131230768 to 2131230771 in that order.
         * Each names a single string, separate from Array.ringer_mode_entries and
         * Array.ringer_mode_values, which name whole arrays.
         */
        public static final int ringer_mode_none = 2131230771;
        public static final int ringer_mode_ring = 2131230768;
        public static final int ringer_mode_silent = 2131230770;
        public static final int ringer_mode_vibrate = 2131230769;
        public static final int saved_locations_header_title = 2131230842;
        public static final int settings_apptrayconfig_subtitle = 2131230913;
        public static final int settings_apptrayconfig_title = 2131230912;
        public static final int settings_button_title_driving = 2131230848;
        public static final int settings_button_title_home = 2131230846;
        public static final int settings_button_title_out = 2131230849;
        public static final int settings_button_title_userprefs = 2131230915;
        public static final int settings_button_title_work = 2131230847;
        public static final int settings_car_prompt = 2131230836;
        public static final int settings_debugging_title = 2131230878;
        public static final int settings_deleteemail_subtitle = 2131230921;
        public static final int settings_deleteemail_subtitle_disabled = 2131230930;
        public static final int settings_driving_bt_title = 2131230853;
        public static final int settings_driving_movement_dialog_message = 2131230857;
        public static final int settings_driving_movement_dialog_title = 2131230856;
        public static final int settings_driving_movement_disabled = 2131231011;
        public static final int settings_driving_movement_summary = 2131230855;
        public static final int settings_driving_movement_title = 2131230854;
        public static final int settings_driving_ringer_mode_dialog_title = 2131230851;
        public static final int settings_driving_ringer_mode_summary = 2131230850;
        public static final int settings_driving_screen_summary = 2131230852;
        public static final int settings_endtime_summary = 2131230869;
        public static final int settings_hiddenapps_dialog_hidebutton = 2131230998;
        public static final int settings_hiddenapps_dialog_title = 2131230997;
        public static final int settings_hiddenapps_summary = 2131230996;
        public static final int settings_hiddenapps_title = 2131230995;
        public static final int settings_home_address_prompt = 2131230832;
        public static final int settings_home_address_title = 2131230860;
        public static final int settings_home_prompt = 2131230834;
        public static final int settings_home_ringer_mode_dialog_title = 2131230864;
        public static final int settings_home_ringer_mode_summary = 2131230863;
        public static final int settings_more_title = 2131230843;
        public static final int settings_out_prompt = 2131230837;
        public static final int settings_out_ringer_preference_dialog_title = 2131230872;
        public static final int settings_out_ringer_preference_summary = 2131230871;
        public static final int settings_out_screen_summary = 2131230870;
        public static final int settings_pincode_title = 2131230838;
        public static final int settings_ringer_mode_work_dialog_title = 2131230877;
        public static final int settings_ringer_mode_work_summary = 2131230876;
        public static final int settings_ringer_preference_title = 2131230858;
        public static final int settings_silentatnight_disabled_summary = 2131230867;
        public static final int settings_silentatnight_summary = 2131230866;
        public static final int settings_silentatnight_title = 2131230865;
        public static final int settings_starttime_title = 2131230868;
        public static final int settings_usecover_title = 2131230859;
        public static final int settings_userprefs_screen_summary = 2131230916;
        public static final int settings_wifi_setup_plea = 2131230862;
        public static final int settings_wifi_setup_title = 2131230861;
        public static final int settings_wifi_setup_work_dialog_title = 2131230875;
        public static final int settings_wifi_setup_work_summary = 2131230874;
        public static final int settings_work_address_prompt = 2131230833;
        public static final int settings_work_address_title = 2131230873;
        public static final int settings_work_prompt = 2131230835;
        public static final int share_message_screenshot = 2131230968;
        public static final int share_subject = 2131230967;
        public static final int share_with = 2131230966;
        /**
         * These are string ids (2131231024 and 2131231025). Integers declares fields with the same
         * names but values 2131427331 and 2131427332, so the enclosing class decides whether a
         * string or an integer resource is looked up.
         */
        public static final int silent_at_night_start_hour = 2131231024;
        public static final int silent_at_night_stop_hour = 2131231025;
        public static final int social_popup_facebook = 2131230963;
        public static final int social_popup_googleplus = 2131230964;
        public static final int social_popup_screenshot = 2131230961;
        public static final int social_popup_twitter = 2131230962;
        public static final int swipe_to_unlock = 2131230841;
        public static final int thin_font_name = 2131230786;
        public static final int tip_activatemusic_desc = 2131231018;
        public static final int tip_activatemusic_title = 2131231017;
        public static final int tip_pintimeout_desc = 2131230933;
        public static final int tip_pintimeout_title = 2131230932;
        public static final int tip_reviewprompt_desc = 2131230991;
        public static final int tip_reviewprompt_title = 2131230990;
        public static final int tip_setwallpapers = 2131230938;
        public static final int tip_updateavailable_desc = 2131230982;
        public static final int tip_updateavailable_title = 2131230981;
        public static final int wallpaper_chooser_car = 2131230886;
        public static final int wallpaper_chooser_done = 2131230882;
        public static final int wallpaper_chooser_header = 2131230881;
        public static final int wallpaper_chooser_home_day = 2131230883;
        public static final int wallpaper_chooser_home_night = 2131230884;
        public static final int wallpaper_chooser_out = 2131230887;
        public static final int wallpaper_chooser_subtitle = 2131230895;
        public static final int wallpaper_chooser_work = 2131230885;
        /**
         * The wallpaper_set_ string ids (2131230890 to 2131230894) have different values from the
         * bg_ drawable ids with matching name parts. The two classes keep unrelated numbers.
         */
        public static final int wallpaper_set_cr_abs = 2131230890;
        public static final int wallpaper_set_cr_lit = 2131230891;
        public static final int wallpaper_set_custom = 2131230894;
        public static final int wallpaper_set_jordi = 2131230893;
        public static final int wallpaper_set_outdoors = 2131230892;
        public static final int wallpapers_button_label = 2131230880;
        public static final int wallpapers_label = 2131230879;
        public static final int welcometour_addresshint = 2131230820;
        public static final int welcometour_bringing = 2131230804;
        /**
         * welcometour_bycontinuing_pt1 to pt4 are consecutive (2131230825 to 2131230828) and in
         * part order, so pt1 plus 3 gives pt4.
         */
        public static final int welcometour_bycontinuing_pt1 = 2131230825;
        public static final int welcometour_bycontinuing_pt2 = 2131230826;
        public static final int welcometour_bycontinuing_pt3 = 2131230827;
        public static final int welcometour_bycontinuing_pt4 = 2131230828;
        public static final int welcometour_cover_slogan = 2131230830;
        public static final int welcometour_coverlearns = 2131230813;
        public static final int welcometour_covershows = 2131230812;
        public static final int welcometour_dragdownfrom = 2131230955;
        public static final int welcometour_driving = 2131230816;
        public static final int welcometour_envslideshowslogan_car = 2131231020;
        public static final int welcometour_envslideshowslogan_home = 2131231021;
        public static final int welcometour_envslideshowslogan_rightapps = 2131231023;
        public static final int welcometour_envslideshowslogan_work = 2131231022;
        public static final int welcometour_great = 2131230809;
        public static final int welcometour_greatallset = 2131230821;
        public static final int welcometour_home = 2131230814;
        public static final int welcometour_homeaddress = 2131230818;
        public static final int welcometour_itreplaces = 2131230803;
        public static final int welcometour_lastthing = 2131230823;
        public static final int welcometour_letssetup = 2131230831;
        public static final int welcometour_next = 2131230801;
        public static final int welcometour_niceeasy = 2131230808;
        public static final int welcometour_nicehandy = 2131230957;
        public static final int welcometour_okthanks = 2131230824;
        public static final int welcometour_readytouse = 2131230822;
        public static final int welcometour_releaseontwitter = 2131230956;
        public static final int welcometour_retry = 2131230900;
        public static final int welcometour_settingup = 2131230897;
        public static final int welcometour_setup = 2131230817;
        public static final int welcometour_slideall = 2131230807;
        public static final int welcometour_startbutton = 2131230800;
        public static final int welcometour_swipeanywhere = 2131230811;
        public static final int welcometour_takeme = 2131230802;
        public static final int welcometour_trygmail = 2131230806;
        public static final int welcometour_wewontshare = 2131230910;
        public static final int welcometour_work = 2131230815;
        public static final int welcometour_workaddress = 2131230819;
        public static final int welcometour_youcanpeek = 2131230805;
        public static final int welcometour_youcanswipe = 2131230810;
        /**
         * work_wallpaper (2131230781) sits in one run with home_day_wallpaper 2131230779,
         * home_night_wallpaper 2131230780, car_wallpaper 2131230782 and out_wallpaper 2131230783,
         * although the five are declared far apart.
         */
        public static final int work_wallpaper = 2131230781;
        public static final int work_wifi_setup_prompt = 2131230799;
    }

    /**
     * ids of preference XML resources.
     */
    public static final class Xml {
        /**
         * Preference XML ids. preferences is 2131034112, and the six suffixed ids follow it in
         * alphabetical order of suffix, from driving at 2131034113 to work at 2131034118, not in
         * declaration order.
         */
        public static final int preferences = 2131034112;

        public static final int preferences_home = 2131034115;

        public static final int preferences_work = 2131034118;

        public static final int preferences_out = 2131034116;

        public static final int preferences_driving = 2131034113;

        public static final int preferences_userprefs = 2131034117;

        public static final int preferences_help = 2131034114;
    }

    /**
     * ids of layout resources.
     */
    public static final class Layout {
        /**
         * Layout ids run without gaps from 2130903040 to 2130903076 in alphabetical order of the
         * names. environmentpanel, declared first, is 2130903047 because seven names sort before
         * it, from autocomplete_attribution to dumpindex.
         */
        public static final int environmentpanel = 2130903047;

        public static final int settings_screen = 2130903061;

        public static final int custom_spinner = 2130903043;

        /**
         * spinner_item (2130903063) is one above spinner_dropdown_entry (2130903062), though it is
         * declared first.
         */
        public static final int spinner_item = 2130903063;

        public static final int spinner_dropdown_entry = 2130903062;

        public static final int autocomplete_attribution = 2130903040;

        public static final int wallpaper_preset_button = 2130903066;

        public static final int preference_icon = 2130903052;

        public static final int preference_icon_right = 2130903053;

        public static final int settings_autocomplete_list_item = 2130903058;

        public static final int autocomplete_list_item = 2130903041;

        public static final int generic_listview_row_with_image = 2130903049;

        public static final int boost_popup = 2130903042;

        public static final int debug = 2130903044;

        /**
         * widget_musiccontrols is declared in the middle of the list but sorts last by name, so it
         * holds the highest Layout value, 2130903076.
         */
        public static final int widget_musiccontrols = 2130903076;

        public static final int drawer_overlay = 2130903045;

        public static final int dumpindex = 2130903046;

        public static final int full_webview = 2130903048;

        public static final int overlaylockscreen = 2130903050;

        public static final int overlaylockscreen_base = 2130903051;

        public static final int preference_locate = 2130903054;

        public static final int promo_pleaserate = 2130903055;

        public static final int promo_video_landing = 2130903056;

        public static final int settings_apptray_pref_layout = 2130903057;

        public static final int settings_hiddenapps_icon = 2130903059;

        public static final int settings_hiddenapps_screen = 2130903060;

        public static final int transparent = 2130903064;

        public static final int wallpaper_chooser = 2130903065;

        public static final int wallpaper_upload_button = 2130903067;

        public static final int welcometour_complete = 2130903068;

        public static final int welcometour_envsetup = 2130903069;

        public static final int welcometour_envslideshow = 2130903070;

        public static final int welcometour_lastthing = 2130903071;

        public static final int welcometour_livetraining = 2130903072;

        /**
         * welcometour_livetraining2 is one above welcometour_livetraining (2130903073 against
         * 2130903072), because the suffixed name sorts right after its prefix.
         */
        public static final int welcometour_livetraining2 = 2130903073;

        public static final int welcometour_logoslogan = 2130903074;

        public static final int welcometour_settingup = 2130903075;
    }

    /**
     * ids of integer resources.
     */
    public static final class Integers {
        /**
         * Each field here is the id of an integer resource. The durations, percentages and hours
         * are not stored in this class, so settings_transition_duration is 2131427336 as an id,
         * not a length of time.
         */
        public static final int settings_transition_duration = 2131427336;

        public static final int wallpaper_thumbnail_anim_length_enter = 2131427337;

        public static final int wallpaper_thumbnail_anim_length_exit = 2131427338;

        /**
         * quick_button_tap holds the lowest value, 2131427328, even though three fields are
         * declared before it. The eleven values span 2131427328 to 2131427338 without gaps.
         */
        public static final int quick_button_tap = 2131427328;

        public static final int app_anim_length = 2131427329;

        public static final int app_bounce_anim_length = 2131427330;

        public static final int app_select_in_length = 2131427333;

        public static final int app_select_out_length = 2131427334;

        /**
         * app_touchdown_fade_out_percent is an id. Any percentage lives in the resource it names
         * and must be read from there.
         */
        public static final int app_touchdown_fade_out_percent = 2131427335;

        /**
         * These two hour ids share their names with two fields in Strings whose values differ.
         * Using the Strings fields would look up text, not integers.
         */
        public static final int silent_at_night_start_hour = 2131427331;

        public static final int silent_at_night_stop_hour = 2131427332;
    }

    /*
     * Attribute arrays, and the index of each attribute within its array.
     */
    public static final class Styleable {
        /**
         * A one-element attribute array whose only element equals Attr.gravity (2130771996). The
         * index constant on the next line is 0, the position of that element.
         */
        public static final int[] CustomPagerLayout = {2130771996};

        public static final int CustomPagerLayout_gravity = 0;

        /**
         * Four attribute ids in ascending order, equal to Attr.shadowDx, shadowDy, shadowRadius
         * and shadowColor (2130771982 to 2130771985). The index constants below give their
         * positions, 0 to 3.
         */
        public static final int[] DropShadowTextView = {
                2130771982,
                2130771983,
                2130771984,
                2130771985
        };

        /**
         * Each index matches the Attr value at that position: index 0 holds 2130771982,
         * Attr.shadowDx. Swapping two array elements without swapping their index constants would
         * make a lookup by shadowDx land on the shadowDy entry.
         */
        public static final int DropShadowTextView_shadowDx = 0;

        public static final int DropShadowTextView_shadowDy = 1;

        public static final int DropShadowTextView_shadowRadius = 2;

        public static final int DropShadowTextView_shadowColor = 3;

        /**
         * Two elements, Attr.horizontalExpansion (2130771986) and Attr.verticalExpansion
         * (2130771987), at indexes 0 and 1.
         */
        public static final int[] FloatingViewGroup = {
                2130771986,
                2130771987
        };

        public static final int FloatingViewGroup_horizontalExpansion = 0;

        public static final int FloatingViewGroup_verticalExpansion = 1;

        /**
         * Seven ascending ids, from 2130771988 to 2130771994, one for each SmoothGradient_ index
         * below. Because the run is gap-free, each index equals its Attr value minus the first
         * element. For example, Attr.alpha 2130771994 minus 2130771988 is 6, SmoothGradient_alpha.
         */
        public static final int[] SmoothGradient = {
                2130771988,
                2130771989,
                2130771990,
                2130771991,
                2130771992,
                2130771993,
                2130771994
        };

        public static final int SmoothGradient_innerGradientSteps = 0;

        public static final int SmoothGradient_startColor = 1;

        public static final int SmoothGradient_endColor = 2;

        public static final int SmoothGradient_orientation = 3;

        public static final int SmoothGradient_curve = 4;

        public static final int SmoothGradient_dither = 5;

        /**
         * alpha is the last index, 6, which matches the array's seven elements. An index of 7 or
         * more would fall outside the array.
         */
        public static final int SmoothGradient_alpha = 6;

        /**
         * A single element equal to Attr.icon, 2130771995, read at SettingsPreference_icon, which
         * is 0.
         */
        public static final int[] SettingsPreference = {
                2130771995
        };

        public static final int SettingsPreference_icon = 0;

        /**
         * The elements are Attr.horizontalSpacing 2130771997 and Attr.verticalSpacing 2130771998,
         * the two highest attribute ids, at indexes 0 and 1.
         */
        public static final int[] SimpleGridLayout = {
                2130771997,
                2130771998
        };

        public static final int SimpleGridLayout_horizontalSpacing = 0;

        public static final int SimpleGridLayout_verticalSpacing = 1;

        /**
         * The same four elements in the same order as DropShadowTextView, so the
         * WelcomeTourTextView_ indexes equal the DropShadowTextView_ ones. Each array initializer
         * creates its own array, so the two are separate objects that hold equal values.
         */
        public static final int[] WelcomeTourTextView = {
                2130771982,
                2130771983,
                2130771984,
                2130771985
        };

        /**
         * Index 0 here and DropShadowTextView_shadowDx both refer to 2130771982. Reordering one
         * array calls for matching changes to that array's own index constants only.
         */
        public static final int WelcomeTourTextView_shadowDx = 0;

        public static final int WelcomeTourTextView_shadowDy = 1;

        public static final int WelcomeTourTextView_shadowRadius = 2;

        public static final int WelcomeTourTextView_shadowColor = 3;

        /**
         * Fourteen ascending ids, from 2130771968 to 2130771981, the lowest attribute ids. As with
         * SmoothGradient, each index equals the Attr value minus the first element, so
         * MapAttrs_zOrderOnTop is 2130771981 minus 2130771968, which is 13.
         */
        public static final int[] MapAttrs = {
                2130771968,
                2130771969,
                2130771970,
                2130771971,
                2130771972,
                2130771973,
                2130771974,
                2130771975,
                2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771980,
                2130771981
        };

        /**
         * mapType is index 0, holding Attr.mapType, 2130771968. The indexes then continue one per
         * element through zOrderOnTop.
         */
        public static final int MapAttrs_mapType = 0;

        public static final int MapAttrs_cameraBearing = 1;

        public static final int MapAttrs_cameraTargetLat = 2;

        public static final int MapAttrs_cameraTargetLng = 3;

        public static final int MapAttrs_cameraTilt = 4;

        public static final int MapAttrs_cameraZoom = 5;

        public static final int MapAttrs_uiCompass = 6;

        public static final int MapAttrs_uiRotateGestures = 7;

        public static final int MapAttrs_uiScrollGestures = 8;

        public static final int MapAttrs_uiTiltGestures = 9;

        public static final int MapAttrs_uiZoomControls = 10;

        public static final int MapAttrs_uiZoomGestures = 11;

        public static final int MapAttrs_useViewLifecycle = 12;

        /**
         * 13 is the last valid index, matching the fourteen elements of MapAttrs.
         */
        public static final int MapAttrs_zOrderOnTop = 13;

    }

    /**
     * ids of array resources.
     */
    public static final class Array {
        /**
         * ringer_mode_entries (2131492864) and ringer_mode_values (2131492865) are consecutive ids
         * of two separate arrays. Nothing in this class ties their lengths or contents together.
         */
        public static final int ringer_mode_entries = 2131492864;

        public static final int ringer_mode_values = 2131492865;

        /**
         * social_popup_options is 2131492866, the third and highest array id.
         */
        public static final int social_popup_options = 2131492866;
    }

    /**
     * ids of attribute resources.
     */
    public static final class Attr {
        /**
         * Attribute ids, declared alphabetically. The thirty-one values cover 2130771968 to
         * 2130771998 without gaps, and each appears in at least one Styleable array; alpha, for
         * example, is element 6 of SmoothGradient.
         */
        public static final int alpha = 2130771994;
        public static final int cameraBearing = 2130771969;
        public static final int cameraTargetLat = 2130771970;
        public static final int cameraTargetLng = 2130771971;
        public static final int cameraTilt = 2130771972;
        public static final int cameraZoom = 2130771973;
        public static final int curve = 2130771992;
        public static final int dither = 2130771993;
        public static final int endColor = 2130771990;
        /**
         * gravity, 2130771996, is the single element of Styleable.CustomPagerLayout.
         */
        public static final int gravity = 2130771996;
        public static final int horizontalExpansion = 2130771986;
        public static final int horizontalSpacing = 2130771997;
        public static final int icon = 2130771995;
        public static final int innerGradientSteps = 2130771988;
        /**
         * mapType, at 2130771968, is the lowest attribute id and element 0 of MapAttrs.
         */
        public static final int mapType = 2130771968;
        public static final int orientation = 2130771991;
        /**
         * shadowColor, shadowDx, shadowDy and shadowRadius appear in both DropShadowTextView and
         * WelcomeTourTextView. Those arrays hold literal numbers, not references to these fields,
         * so changing a value here leaves the arrays unchanged unless their literals are edited
         * too.
         */
        public static final int shadowColor = 2130771985;
        public static final int shadowDx = 2130771982;
        public static final int shadowDy = 2130771983;
        public static final int shadowRadius = 2130771984;
        public static final int startColor = 2130771989;
        public static final int uiCompass = 2130771974;
        public static final int uiRotateGestures = 2130771975;
        public static final int uiScrollGestures = 2130771976;
        public static final int uiTiltGestures = 2130771977;
        public static final int uiZoomControls = 2130771978;
        public static final int uiZoomGestures = 2130771979;
        public static final int useViewLifecycle = 2130771980;
        public static final int verticalExpansion = 2130771987;
        public static final int verticalSpacing = 2130771998;
        /**
         * zOrderOnTop, 2130771981, closes the MapAttrs run. The next value up, 2130771982, is
         * shadowDx, the first element of DropShadowTextView.
         */
        public static final int zOrderOnTop = 2130771981;
    }
}
