// Stand-in for Baidu map SDK (not served; native, needs the network): reverseGeoCode answers, on the main
// thread, the address of the place of stub.location.pois (see LocationClient) nearest to the coordinate asked,
// within 500 m; near none, a result without an address (not found).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        String found = null;
        double nearest = 500;
        for (String[] place : LocationClient.places()) {
            if (place[2].isEmpty() || place[3].isEmpty()) continue;
            double d = DistanceUtil.getDistance(option.location, new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3])));
            if (d <= nearest) {
                nearest = d;
                found = place[1];
            }
        }
        String address = found;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
