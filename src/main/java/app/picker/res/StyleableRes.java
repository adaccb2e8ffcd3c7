/*
 * A six-int array paired with index constants 0 to 5 into it, so
 * WheelItemView[WheelItemView_wheel_item_view_select_textsize] reads 2130969380.
 */
package app.picker.res;

public final class StyleableRes {
    /**
     * Reordering these elements would make each index constant below pick a different entry.
     */
    public static final int[] WheelItemView = {2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382};
    public static final int WheelItemView_wheel_item_view_background = 0;
    public static final int WheelItemView_wheel_item_view_gravity = 1;
    public static final int WheelItemView_wheel_item_view_select_textcolor = 2;
    public static final int WheelItemView_wheel_item_view_select_textsize = 3;
    public static final int WheelItemView_wheel_item_view_unselect_textcolor = 4;
    public static final int WheelItemView_wheel_item_view_unselect_textsize = 5;
}
