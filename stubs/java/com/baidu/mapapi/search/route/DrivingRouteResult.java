/*
 * Stand-in for the Baidu search SDK's DrivingRouteResult: a driving route answer (the app plans only biking routes).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
