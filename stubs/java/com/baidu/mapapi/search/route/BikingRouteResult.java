/*
 * Stand-in for the Baidu search SDK's BikingRouteResult: the routes a biking search found.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {

    private List<BikingRouteLine> routeLines;

    /** Null unless error is NO_ERROR. */
    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }

    void setRouteLines(List<BikingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }
}
