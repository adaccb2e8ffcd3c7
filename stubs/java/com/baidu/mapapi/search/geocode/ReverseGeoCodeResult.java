/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address at a position.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
