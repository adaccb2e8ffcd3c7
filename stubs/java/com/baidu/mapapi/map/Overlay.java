/*
 * Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap (a marker or a line).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    int zIndex;

    public int getZIndex() {
        return zIndex;
    }
}
