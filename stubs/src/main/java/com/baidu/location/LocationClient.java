// Stand-in for Baidu location SDK (not served; native, needs the device and network). start() reports,
// on the main thread, the fix set by stub.location.latitude / .longitude / .province / .city and
// the places of stub.location.pois ("name|address|latitude|longitude;..."), again every scanSpan ms (>= 1000)
// until stop().
// Nothing is reported until setAgreePrivacy(true), as with the SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable report = this::report;
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started || !agreePrivacy) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (locOption.scanSpan >= 1000) handler.postDelayed(report, locOption.scanSpan);
        else started = false;
        BDLocation fix = currentFix(locOption.isNeedAddress, locOption.isNeedLocationPoiList);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(new BDLocation(fix));
        }
    }

    /** The places that stub.location.pois names, each as {name, address, latitude, longitude} (absent parts ""):
     * the fix's POIs; GeoCoder answers from them too. */
    public static List<String[]> places() {
        List<String[]> places = new ArrayList<>();
        for (String poi : System.getProperty("stub.location.pois",
                "解放碑|重庆市渝中区民权路|29.5576|106.5770;洪崖洞|重庆市渝中区嘉陵江滨江路|29.5625|106.5796").split(";")) {
            String[] parts = Arrays.copyOf(poi.split("\\|", 4), 4);
            for (int i = 0; i < 4; i++) if (parts[i] == null) parts[i] = "";
            if (!parts[0].isEmpty()) places.add(parts);
        }
        return places;
    }

    /** The fix that the settings describe. */
    private static BDLocation currentFix(boolean withAddress, boolean withPois) {
        List<Poi> pois = new ArrayList<>();
        if (withPois) for (String[] place : places()) pois.add(new Poi(place[0], place[1]));
        return new BDLocation(
                Double.parseDouble(System.getProperty("stub.location.latitude", "29.5630")),
                Double.parseDouble(System.getProperty("stub.location.longitude", "106.5516")),
                withAddress ? System.getProperty("stub.location.province", "重庆市") : null,
                withAddress ? System.getProperty("stub.location.city", "重庆市") : null,
                pois);
    }
}
