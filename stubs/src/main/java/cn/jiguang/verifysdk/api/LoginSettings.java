// Stand-in for Jiguang JVerification (not served): options of loginAuth. The stand-in shows no
// authorisation page, so none of them changes anything (no page events, nothing to time out).
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    public void setAutoFinish(boolean autoFinish) { }

    public void setTimeout(int timeout) { }

    public void setAuthPageEventListener(AuthPageEventListener authPageEventListener) { }
}
