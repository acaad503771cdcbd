// Stand-in for Jiguang JShare (not served; native jcore, needs the QQ/WeChat/Weibo apps): sign-in answers
// come from settings. stub.jshare.result = complete | cancel (default) | error decides how authorize,
// getUserInfo and share answer; a completed getUserInfo carries stub.jshare.openid, .name, .imageUrl, .gender
// and .unionid.
package cn.jiguang.share.android.api;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import cn.jiguang.share.android.model.UserInfo;

public class JShareInterface {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_REMOVE_AUTHORIZING = 7;
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;
    private static final int ERROR_CODE = 40000;
    private static final Set<String> authorized = new HashSet<>();

    /**
     * The config is ignored here, while the SDK registers the platforms' app keys from it; only
     * the application context is kept.
     */
    public static void init(Context context, PlatformConfig config) {
        AbsPlatform.applicationContext = context.getApplicationContext();
    }

    /** The stand-in writes no SDK log. */
    public static void setDebugMode(boolean debug) {
    }

    public static synchronized boolean isAuthorize(String platform) {
        return authorized.contains(platform);
    }

    public static void authorize(String platform, AuthListener listener) {
        Platform p = new Platform(platform);
        if (answer(p, ACTION_AUTHORIZING, listener)) {
            synchronized (JShareInterface.class) {
                authorized.add(platform);
            }
            listener.onComplete(p, ACTION_AUTHORIZING, null);
        }
    }

    public static void getUserInfo(String platform, AuthListener listener) {
        Platform p = new Platform(platform);
        if (answer(p, ACTION_USER_INFO, listener)) listener.onComplete(p, ACTION_USER_INFO, userInfo(platform));
    }

    public static void removeAuthorize(String platform, AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorized.remove(platform);
        }
        listener.onComplete(new Platform(platform), ACTION_REMOVE_AUTHORIZING, null);
    }

    /**
     * The params are ignored, and a null listener returns at once; the SDK would still hand the
     * share to the platform's app.
     */
    public static void share(String platform, ShareParams params, PlatActionListener listener) {
        if (listener == null) return;
        Platform p = new Platform(platform);
        String result = System.getProperty("stub.jshare.result", "cancel");
        if (result.equals("complete")) listener.onComplete(p, ACTION_SHARE, new HashMap<>());
        else if (result.equals("error")) listener.onError(p, ACTION_SHARE, ERROR_CODE, new Exception(platform + " share failed"));
        else listener.onCancel(p, ACTION_SHARE);
    }

    /** Reports cancel or error as stub.jshare.result says; true when the answer is "complete". */
    private static boolean answer(Platform platform, int action, AuthListener listener) {
        String result = System.getProperty("stub.jshare.result", "cancel");
        if (result.equals("complete")) return true;
        if (result.equals("error")) {
            listener.onError(platform, action, ERROR_CODE, new Exception(platform.getName() + " authorization failed"));
        } else {
            listener.onCancel(platform, action);
        }
        return false;
    }

    private static UserInfo userInfo(String platform) {
        String openid = System.getProperty("stub.jshare.openid", "openid-" + platform);
        String name = System.getProperty("stub.jshare.name", platform + " user");
        String imageUrl = System.getProperty("stub.jshare.imageUrl", "");
        int gender = Integer.getInteger("stub.jshare.gender", 0);
        Map<String, Object> origin = new LinkedHashMap<>();
        origin.put("openid", openid);
        origin.put("nickname", name);
        origin.put("unionid", System.getProperty("stub.jshare.unionid"));
        return new UserInfo(openid, name, imageUrl, gender, new Gson().toJson(origin));
    }
}
