/*
 * Wheel item whose shown text and matching value are plain public fields returned by the getters.
 */
package jbo.chuck.wheelpackerview.library.model;

/**
 * 滚轮选择项
 */
public class PickerItem implements WheelItem {
    public String text;
    public String value;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        return value;
    }
}
