/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix (position, accuracy radius, how it was
 * found, and the address parts when the option asked for them).
 */
package com.baidu.location;

public class BDLocation {

    /** Fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** Fix from the offline database. */
    public static final int TypeOffLineLocation = 66;
    /** Fix from the network (cell / Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, float radius, int locType,
               String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
