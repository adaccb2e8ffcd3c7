/*
 * Two int constants keyed by name, 2131165583 and 2131165716, with no logic.
 */
package app.picker.res;

public final class DimenRes {
    public static final int select_textsize_default = 2131165583;
    public static final int unselect_textsize_default = 2131165716;
}
