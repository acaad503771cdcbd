// Stand-in for Jiguang JShare (not served): the platforms' app keys; no platform app is reached here.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    public PlatformConfig setQQ(String appId, String appKey) {
        return this;
    }

    public PlatformConfig setWechat(String appId, String appSecret) {
        return this;
    }
}
