/*
 * Stand-in for the Baidu search SDK's PoiInfo: one place of a POI answer (the app reads none of
 * its fields).
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
