/*
 * Stand-in for the Baidu search SDK's PoiDetailResult: a POI detail answer (old form) (the app's listener leaves it unread).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
