// Stand-in for Baidu map SDK (not served; native, needs the network): reverseGeoCode answers, on the main
// thread, the address of the stub.location.* fix (see LocationClient): its first POI's address, else its
// province and city. The coordinate asked for is not looked up.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        BDLocation fix = LocationClient.currentFix(true, true);
        String address = fix.getPoiList().isEmpty() ? fix.getProvince() + fix.getCity() : fix.getPoiList().get(0).getAddr();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
