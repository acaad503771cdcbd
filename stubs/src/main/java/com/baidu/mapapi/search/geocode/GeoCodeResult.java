// Stand-in for Baidu map SDK (not served): a forward geocoding result (never produced here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
