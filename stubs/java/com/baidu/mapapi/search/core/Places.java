/*
 * Part of the stand-in for the Baidu search service (geocoding, suggestions): the small place list
 * it answers from (baidu-places.json in stubs/resources), and the delivery of answers on the main
 * looper as the service's callbacks arrive.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {

    /** One place of the data file. */
    public static final class Place {
        public String name;
        public String address;
        public String city;
        public String district;
        public double lat;
        public double lng;

        public LatLng location() {
            return new LatLng(lat, lng);
        }

        /**
         * Whether the place lies in the city; a city may be named with or without its suffix
         * ("北京" or "北京市"). No city means any.
         */
        public boolean inCity(String name) {
            return name == null || name.isEmpty() || city.startsWith(name) || name.startsWith(city);
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            try (InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu-places.json")) {
                if (in == null) {
                    throw new IllegalStateException("baidu-places.json is missing");
                }
                Place[] places = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Place[].class);
                all = Collections.unmodifiableList(Arrays.asList(places));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read baidu-places.json", e);
            }
        }
        return all;
    }

    /** Answers arrive later, on the main looper, like the service's. */
    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }
}
