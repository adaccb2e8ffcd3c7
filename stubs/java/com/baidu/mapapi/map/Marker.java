/*
 * Stand-in for the Baidu map SDK's Marker: an icon at a position on the map. Position and rotation
 * may be changed from any thread (the app moves markers from a worker thread).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private volatile LatLng position;
    private volatile float rotate;
    private final BitmapDescriptor icon;
    private final boolean flat;
    private final float anchorX, anchorY;

    Marker(LatLng position, BitmapDescriptor icon, boolean flat, float anchorX, float anchorY) {
        this.position = position;
        this.icon = icon;
        this.flat = flat;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }

    /** Rotation in degrees, counter-clockwise. */
    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }
}
