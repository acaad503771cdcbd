// Stand-in for Baidu location SDK (not served): options of a LocationClient. The stand-in uses
// isNeedAddress (province and city), isNeedLocationPoiList (the POI list) and scanSpan (repeat interval);
// the others change nothing without a device.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public boolean isNeedAddress;
    public boolean isNeedNewVersionRgc;
    public boolean isNeedLocationPoiList;
    public boolean isOpenGps;
    public boolean isLocationNotify;
    public LocationMode locationMode = LocationMode.Hight_Accuracy;
    public String coorType = "gcj02";
    public int scanSpan;

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        isNeedNewVersionRgc = needNewVersionRgc;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
