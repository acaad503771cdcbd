// Stand-in for Baidu map SDK (not served): the address of a coordinate.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
