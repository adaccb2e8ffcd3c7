/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: names the image a marker shows (a drawable
 * resource); the stand-in map draws no markers, so the image is never decoded.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(res 0x" + Integer.toHexString(resourceId) + ")";
    }
}
