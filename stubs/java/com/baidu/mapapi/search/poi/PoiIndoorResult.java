/*
 * Stand-in for the Baidu search SDK's PoiIndoorResult: an indoor POI answer (the app's listener leaves it unread).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
