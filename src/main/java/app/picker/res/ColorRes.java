/*
 * Int constants with no logic; 2131099684, 2131099685 and 2131099701 fall in gaps of
 * MaterialColorRes's numbering, which holds none of these values.
 */
package app.picker.res;

public final class ColorRes {
    public static final int wheel_item_background_color = 2131099969;
    public static final int wheel_item_select_text_color_default = 2131099970;
    public static final int wheel_item_unselect_text_color_default = 2131099971;
    public static final int address_view_confirm_text_color = 2131099684;
    public static final int address_view_title_text_color = 2131099685;
    public static final int base_view_overlay_color = 2131099701;
}
