/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a header or footer
 * moves with the content. The stand-in layout has no pull gesture, so a style is only kept.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    Scale
}
