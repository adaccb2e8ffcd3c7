/*
 * Maps color names to fixed int values, one public static final field per name, with no methods
 * and no state. Every value lies between 2131099651 and 2131099943. Because each field is a
 * compile-time constant, javac copies its number into each class that reads it, so a changed value
 * here reaches those classes only after they are recompiled.
 */
package app.material.res;

/**
 * Declaration order and value order differ: the block from design_bottom_navigation_shadow_color
 * down fills holes in the numbering of the block above, so reading the fields as written does not
 * give rising numbers.
 */
public final class MaterialColorRes {
    /**
     * In each name pair that differs only by a _dark or _light suffix, the light value is the dark
     * value plus one, here 2131099651 and 2131099652, and the same holds down to
     * tooltip_background_dark and tooltip_background_light at 2131099942 and 2131099943.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099651;
    public static final int abc_background_cache_hint_selector_material_light = 2131099652;
    public static final int abc_btn_colored_borderless_text_material = 2131099653;
    public static final int abc_btn_colored_text_material = 2131099654;
    public static final int abc_color_highlight_material = 2131099655;
    /**
     * The run skips from 2131099655 to 2131099658; no field in this table holds 2131099656 or
     * 2131099657.
     */
    public static final int abc_hint_foreground_material_dark = 2131099658;
    public static final int abc_hint_foreground_material_light = 2131099659;
    public static final int abc_primary_text_disable_only_material_dark = 2131099660;
    public static final int abc_primary_text_disable_only_material_light = 2131099661;
    public static final int abc_primary_text_material_dark = 2131099662;
    public static final int abc_primary_text_material_light = 2131099663;
    public static final int abc_search_url_text = 2131099664;
    public static final int abc_search_url_text_normal = 2131099665;
    public static final int abc_search_url_text_pressed = 2131099666;
    public static final int abc_search_url_text_selected = 2131099667;
    public static final int abc_secondary_text_material_dark = 2131099668;
    public static final int abc_secondary_text_material_light = 2131099669;
    public static final int abc_tint_btn_checkable = 2131099670;
    public static final int abc_tint_default = 2131099671;
    public static final int abc_tint_edittext = 2131099672;
    public static final int abc_tint_seek_thumb = 2131099673;
    public static final int abc_tint_spinner = 2131099674;
    public static final int abc_tint_switch_track = 2131099675;
    public static final int accent_material_dark = 2131099676;
    public static final int accent_material_light = 2131099677;
    /**
     * The jump from 2131099677 to 2131099689 leaves room that ColorRes in app.picker.res uses for
     * 2131099684 and 2131099685; it also takes 2131099701 from the gap before 2131099705, and none
     * of its values repeats one here, so the two tables share one range without clashing.
     */
    public static final int background_floating_material_dark = 2131099689;
    public static final int background_floating_material_light = 2131099690;
    public static final int background_material_dark = 2131099691;
    public static final int background_material_light = 2131099692;
    public static final int bright_foreground_disabled_material_dark = 2131099705;
    public static final int bright_foreground_disabled_material_light = 2131099706;
    public static final int bright_foreground_inverse_material_dark = 2131099707;
    public static final int bright_foreground_inverse_material_light = 2131099708;
    public static final int bright_foreground_material_dark = 2131099709;
    public static final int bright_foreground_material_light = 2131099710;
    public static final int button_material_dark = 2131099714;
    public static final int button_material_light = 2131099715;
    /**
     * Numbers 2131099716 to 2131099718 are skipped before this field.
     */
    public static final int cardview_dark_background = 2131099719;
    public static final int cardview_light_background = 2131099720;
    public static final int cardview_shadow_end_color = 2131099721;
    public static final int cardview_shadow_start_color = 2131099722;
    public static final int checkbox_themeable_attribute_color = 2131099723;
    public static final int design_box_stroke_color = 2131099734;
    /**
     * Each design_default_color_* value below is 13 above its design_dark_default_color_*
     * counterpart, e.g. background is 2131099735 here and 2131099748 at
     * design_default_color_background, and error is 2131099736 and 2131099749.
     */
    public static final int design_dark_default_color_background = 2131099735;
    public static final int design_dark_default_color_error = 2131099736;
    public static final int design_dark_default_color_on_background = 2131099737;
    public static final int design_dark_default_color_on_error = 2131099738;
    public static final int design_dark_default_color_on_primary = 2131099739;
    public static final int design_dark_default_color_on_secondary = 2131099740;
    public static final int design_dark_default_color_on_surface = 2131099741;
    public static final int design_dark_default_color_primary = 2131099742;
    public static final int design_dark_default_color_primary_dark = 2131099743;
    public static final int design_dark_default_color_primary_variant = 2131099744;
    public static final int design_dark_default_color_secondary = 2131099745;
    public static final int design_dark_default_color_secondary_variant = 2131099746;
    public static final int design_dark_default_color_surface = 2131099747;
    public static final int design_default_color_background = 2131099748;
    public static final int design_default_color_error = 2131099749;
    public static final int design_default_color_on_background = 2131099750;
    public static final int design_default_color_on_error = 2131099751;
    public static final int design_default_color_on_primary = 2131099752;
    public static final int design_default_color_on_secondary = 2131099753;
    public static final int design_default_color_on_surface = 2131099754;
    public static final int design_default_color_primary = 2131099755;
    public static final int design_default_color_primary_dark = 2131099756;
    public static final int design_default_color_primary_variant = 2131099757;
    public static final int design_default_color_secondary = 2131099758;
    public static final int design_default_color_secondary_variant = 2131099759;
    public static final int design_default_color_surface = 2131099760;
    /**
     * The number 2131099761, between design_default_color_surface and this field, belongs to
     * design_error, declared further down.
     */
    public static final int design_fab_shadow_end_color = 2131099762;
    public static final int design_fab_shadow_mid_color = 2131099763;
    public static final int design_fab_shadow_start_color = 2131099764;
    /**
     * The step from 2131099764 to 2131099769 is filled by the four design_fab_stroke_* fields near
     * the end, 2131099765 to 2131099768.
     */
    public static final int design_icon_tint = 2131099769;
    public static final int design_snackbar_background_color = 2131099770;
    public static final int dim_foreground_disabled_material_dark = 2131099772;
    public static final int dim_foreground_disabled_material_light = 2131099773;
    public static final int dim_foreground_material_dark = 2131099774;
    public static final int dim_foreground_material_light = 2131099775;
    public static final int error_color_material_dark = 2131099779;
    public static final int error_color_material_light = 2131099780;
    public static final int foreground_material_dark = 2131099782;
    public static final int foreground_material_light = 2131099783;
    public static final int highlighted_text_material_dark = 2131099784;
    public static final int highlighted_text_material_light = 2131099785;
    /**
     * Numbers 2131099786 to 2131099805 have no field in this table.
     */
    public static final int material_blue_grey_800 = 2131099806;
    public static final int material_blue_grey_900 = 2131099807;
    public static final int material_blue_grey_950 = 2131099808;
    public static final int material_deep_teal_200 = 2131099809;
    public static final int material_deep_teal_500 = 2131099810;
    /**
     * The grey values follow the names sorted as text, not by the number inside them: grey_100 is
     * 2131099811, grey_300 2131099812, grey_50 2131099813 and grey_600 2131099814, since "50"
     * sorts after "300".
     */
    public static final int material_grey_100 = 2131099811;
    public static final int material_grey_300 = 2131099812;
    public static final int material_grey_50 = 2131099813;
    public static final int material_grey_600 = 2131099814;
    public static final int material_grey_800 = 2131099815;
    public static final int material_grey_850 = 2131099816;
    public static final int material_grey_900 = 2131099817;
    /**
     * The ten material_on_* fields take 2131099818 through 2131099827 with no gap.
     */
    public static final int material_on_background_disabled = 2131099818;
    public static final int material_on_background_emphasis_high_type = 2131099819;
    public static final int material_on_background_emphasis_medium = 2131099820;
    public static final int material_on_primary_disabled = 2131099821;
    public static final int material_on_primary_emphasis_high_type = 2131099822;
    public static final int material_on_primary_emphasis_medium = 2131099823;
    public static final int material_on_surface_disabled = 2131099824;
    public static final int material_on_surface_emphasis_high_type = 2131099825;
    public static final int material_on_surface_emphasis_medium = 2131099826;
    public static final int material_on_surface_stroke = 2131099827;
    /**
     * Between 2131099827 and this field's 2131099833 sit the five material_slider_* fields
     * declared at the end, 2131099828 to 2131099832.
     */
    public static final int material_slider_thumb_color = 2131099833;
    public static final int mtrl_bottom_nav_colored_item_tint = 2131099837;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131099838;
    public static final int mtrl_bottom_nav_item_tint = 2131099839;
    public static final int mtrl_bottom_nav_ripple_color = 2131099840;
    public static final int mtrl_btn_bg_color_selector = 2131099841;
    public static final int mtrl_btn_ripple_color = 2131099842;
    public static final int mtrl_btn_stroke_color_selector = 2131099843;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131099844;
    public static final int mtrl_btn_text_btn_ripple_color = 2131099845;
    public static final int mtrl_btn_text_color_disabled = 2131099846;
    public static final int mtrl_btn_text_color_selector = 2131099847;
    public static final int mtrl_btn_transparent_bg_color = 2131099848;
    public static final int mtrl_calendar_item_stroke_color = 2131099849;
    public static final int mtrl_calendar_selected_range = 2131099850;
    public static final int mtrl_card_view_foreground = 2131099851;
    public static final int mtrl_card_view_ripple = 2131099852;
    public static final int mtrl_chip_background_color = 2131099853;
    public static final int mtrl_chip_close_icon_tint = 2131099854;
    public static final int mtrl_chip_ripple_color = 2131099855;
    public static final int mtrl_chip_surface_color = 2131099856;
    public static final int mtrl_chip_text_color = 2131099857;
    public static final int mtrl_choice_chip_background_color = 2131099858;
    public static final int mtrl_choice_chip_ripple_color = 2131099859;
    public static final int mtrl_choice_chip_text_color = 2131099860;
    public static final int mtrl_error = 2131099861;
    public static final int mtrl_fab_bg_color_selector = 2131099862;
    public static final int mtrl_fab_icon_text_color_selector = 2131099863;
    public static final int mtrl_fab_ripple_color = 2131099864;
    /**
     * The number 2131099865, between mtrl_fab_ripple_color and this field, is held by
     * mtrl_filled_background_color further down.
     */
    public static final int mtrl_filled_icon_tint = 2131099866;
    public static final int mtrl_filled_stroke_color = 2131099867;
    public static final int mtrl_indicator_text_color = 2131099868;
    public static final int mtrl_navigation_item_background_color = 2131099869;
    public static final int mtrl_navigation_item_icon_tint = 2131099870;
    public static final int mtrl_navigation_item_text_color = 2131099871;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099872;
    public static final int mtrl_outlined_icon_tint = 2131099873;
    public static final int mtrl_outlined_stroke_color = 2131099874;
    public static final int mtrl_popupmenu_overlay_color = 2131099875;
    public static final int mtrl_scrim_color = 2131099876;
    public static final int mtrl_tabs_colored_ripple_color = 2131099877;
    public static final int mtrl_tabs_icon_color_selector = 2131099878;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131099879;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131099880;
    public static final int mtrl_tabs_ripple_color = 2131099881;
    public static final int mtrl_text_btn_text_color_selector = 2131099882;
    /**
     * The skipped 2131099883 and 2131099884 belong to mtrl_textinput_default_box_stroke_color and
     * mtrl_textinput_disabled_color near the end.
     */
    public static final int mtrl_textinput_filled_box_default_background_color = 2131099885;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131099886;
    /**
     * Of the numbers between 2131099886 and 2131099889, only 2131099887 has a field,
     * mtrl_textinput_hovered_box_stroke_color at the end; 2131099888 has none.
     */
    public static final int notification_action_color_filter = 2131099889;
    public static final int notification_icon_bg_color = 2131099890;
    /**
     * The step from 2131099890 to 2131099904 is not filled by any field in this table.
     */
    public static final int primary_dark_material_dark = 2131099904;
    public static final int primary_dark_material_light = 2131099905;
    public static final int primary_material_dark = 2131099906;
    public static final int primary_material_light = 2131099907;
    public static final int primary_text_default_material_dark = 2131099908;
    public static final int primary_text_default_material_light = 2131099909;
    public static final int primary_text_disabled_material_dark = 2131099910;
    public static final int primary_text_disabled_material_light = 2131099911;
    public static final int radiobutton_themeable_attribute_color = 2131099913;
    public static final int ripple_material_dark = 2131099915;
    public static final int ripple_material_light = 2131099916;
    public static final int secondary_text_default_material_dark = 2131099917;
    public static final int secondary_text_default_material_light = 2131099918;
    public static final int secondary_text_disabled_material_dark = 2131099919;
    public static final int secondary_text_disabled_material_light = 2131099920;
    /**
     * Numbers 2131099921 to 2131099923 have no field here.
     */
    public static final int switch_thumb_disabled_material_dark = 2131099924;
    public static final int switch_thumb_disabled_material_light = 2131099925;
    public static final int switch_thumb_material_dark = 2131099926;
    public static final int switch_thumb_material_light = 2131099927;
    public static final int switch_thumb_normal_material_dark = 2131099928;
    public static final int switch_thumb_normal_material_light = 2131099929;
    public static final int test_mtrl_calendar_day = 2131099930;
    public static final int test_mtrl_calendar_day_selected = 2131099931;
    /**
     * After 2131099931 the run resumes at 2131099942, which with its light partner gives the
     * highest values in this table.
     */
    public static final int tooltip_background_dark = 2131099942;
    public static final int tooltip_background_light = 2131099943;
    /**
     * From here down each value fills a hole left above: 2131099733 sits just below
     * design_box_stroke_color's 2131099734, so this field would come first in value order.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099733;
    public static final int design_error = 2131099761;
    public static final int design_fab_stroke_end_inner_color = 2131099765;
    public static final int design_fab_stroke_end_outer_color = 2131099766;
    public static final int design_fab_stroke_top_inner_color = 2131099767;
    public static final int design_fab_stroke_top_outer_color = 2131099768;
    public static final int material_slider_active_tick_marks_color = 2131099828;
    public static final int material_slider_active_track_color = 2131099829;
    public static final int material_slider_halo_color = 2131099830;
    public static final int material_slider_inactive_tick_marks_color = 2131099831;
    public static final int material_slider_inactive_track_color = 2131099832;
    public static final int mtrl_filled_background_color = 2131099865;
    public static final int mtrl_textinput_default_box_stroke_color = 2131099883;
    public static final int mtrl_textinput_disabled_color = 2131099884;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099887;
}
