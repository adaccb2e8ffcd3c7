/*
 * Stand-in for the Baidu search SDK's PoiDetailSearchResult: a POI detail answer (the app's listener leaves it unread).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
