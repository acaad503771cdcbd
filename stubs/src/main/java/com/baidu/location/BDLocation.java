// Stand-in for Baidu location SDK (not served; native, needs the device and network): one location fix.
package com.baidu.location;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private List<Poi> poiList = new ArrayList<>();
    private Bundle extraInfo;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        province = other.province;
        city = other.city;
        poiList = new ArrayList<>(other.poiList);
        extraInfo = other.extraInfo == null ? null : new Bundle(other.extraInfo);
    }

    BDLocation(double latitude, double longitude, String province, String city, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** The app also reads and writes the extras under this spelling. */
    public Bundle getExtrainfo() {
        return extraInfo;
    }

    public void setExtrainfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", province=" + province
                + ", city=" + city + ", pois=" + poiList.size() + "}";
    }
}
