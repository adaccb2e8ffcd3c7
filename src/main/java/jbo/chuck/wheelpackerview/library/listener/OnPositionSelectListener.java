/*
 * Callback that receives the index of the item a picker selects.
 */
package jbo.chuck.wheelpackerview.library.listener;

/**
 * 选中某一位置的回调
 */
public interface OnPositionSelectListener {
    void onSelected(int position);
}
