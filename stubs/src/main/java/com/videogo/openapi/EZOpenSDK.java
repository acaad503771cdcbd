// Stand-in for Ezviz EZOpenSDK (not served; native, needs the Ezviz server and a camera): creates players;
// no Ezviz server is reached, so the access token and logout go nowhere.
package com.videogo.openapi;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
    }

    public void logout() {
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial + "/" + cameraNo);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url);
    }
}
