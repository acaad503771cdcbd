// Stand-in for Ezviz EZOpenSDK (not served; native, needs the Ezviz server and a camera): keeps the access
// token and creates players.
package com.videogo.openapi;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void logout() {
        accessToken = null;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial + "/" + cameraNo);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url);
    }
}
