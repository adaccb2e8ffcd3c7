/*
 * Two int constants, 2130771982 and 2130771983, consecutive in value.
 */
package app.picker.res;

public final class AnimRes {
    public static final int anim_in_bottom = 2130771982;
    public static final int anim_out_bottom = 2130771983;
}
