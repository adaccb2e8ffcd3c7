/*
 * Stand-in for the Baidu geocoding service (GeoCoder): answers from the stand-in's place list
 * (Places). An address is found by a place of the given city whose name it is, or whose name or
 * address it contains or is part of; a position is named by the address of the nearest place
 * within 20 km. Answers reach the listener on the main looper; none after destroy().
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    private static final double REVERSE_RANGE = 20000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null || option.address.isEmpty()) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        Places.Place found = find(option.city, option.address);
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(found.location());
        }
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Places.Place nearest = null;
        double nearestDistance = REVERSE_RANGE;
        for (Places.Place place : Places.all()) {
            double distance = DistanceUtil.getDistance(option.location, place.location());
            if (distance <= nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setAddress(nearest.address);
        }
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** An exact name first, then the first place the address matches in part. */
    private static Places.Place find(String city, String address) {
        for (Places.Place place : Places.all()) {
            if (place.inCity(city) && place.name.equals(address)) {
                return place;
            }
        }
        for (Places.Place place : Places.all()) {
            if (place.inCity(city) && (place.name.contains(address) || place.address.contains(address)
                    || address.contains(place.name) || address.contains(place.address))) {
                return place;
            }
        }
        return null;
    }

    public void destroy() {
        listener = null;
    }
}
