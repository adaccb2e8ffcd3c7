/*
 * Anything that can give one line of text to show on a wheel.
 */
package jbo.chuck.wheelpackerview.library.model;

/**
 * 可显示为文字的条目
 */
public interface Stringable {
    String getText();
}
