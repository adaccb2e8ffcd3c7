/*
 * Three int constants; values 2131493062, 2131493063 and 2131493065 skip 2131493064.
 */
package app.picker.res;

public final class LayoutRes {
    public static final int view_address_picker = 2131493062;
    public static final int view_base_content = 2131493063;
    public static final int view_top_title = 2131493065;
}
