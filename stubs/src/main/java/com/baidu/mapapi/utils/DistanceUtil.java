// Stand-in for Baidu map SDK (not served; native): the great-circle distance in metres (haversine).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    private static final double EARTH_RADIUS = 6371008.8;

    public static double getDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
