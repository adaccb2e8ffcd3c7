/*
 * A wheel item: the text it shows, from Stringable, plus the value it stands for.
 */
package jbo.chuck.wheelpackerview.library.model;

/**
 * 滚轮上的一项：显示的文字和它对应的值
 */
public interface WheelItem extends Stringable {
    String getValue();
}
