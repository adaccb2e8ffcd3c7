/*
 * Int constants keyed by name with no logic; values don't follow declaration order, e.g.
 * wiv_three's 2131296871 sits between wiv_one's 2131296870 and wiv_two's 2131296872.
 */
package app.picker.res;

public final class IdRes {
    public static final int left = 2131296523;
    public static final int right = 2131296712;
    public static final int center = 2131296398;
    public static final int ll_address = 2131296533;
    public static final int btn_cancel = 2131296375;
    public static final int btn_confirm = 2131296376;
    public static final int tvTitle = 2131296834;
    public static final int wiv_one = 2131296870;
    public static final int wiv_two = 2131296872;
    public static final int wiv_three = 2131296871;
    public static final int fl_container = 2131296488;
    public static final int fl_all_container = 2131296487;
}
