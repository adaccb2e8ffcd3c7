/*
 * Stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi.model): a point given as latitude and
 * longitude in degrees (BD09LL, the system the stand-in map and its place data use).
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
