// Stand-in for Jiguang JVerification (not served; native jcore, needs a SIM and the carrier): init answers
// 8000 (ready) at once, after which checkVerifyEnable is true. loginAuth answers at once with
// stub.jverify.code (default 6001, no one-tap login: the app goes to SMS sign-in) and, for code 6000, the
// login token stub.jverify.token.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    private static final int INIT_SUCCESS = 8000;
    private static boolean initialized;

    public static void init(Context context, RequestCallback<String> callback) {
        initialized = true;
        callback.onResult(INIT_SUCCESS, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        return initialized;
    }

    /** The stand-in shows no authorisation page, so the look of it changes nothing. */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /** The stand-in shows no authorisation page, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        int code = Integer.getInteger("stub.jverify.code", 6001);
        String content = code == 6000 ? System.getProperty("stub.jverify.token", "") : "one-tap login unavailable";
        listener.onResult(code, content, "");
    }
}
