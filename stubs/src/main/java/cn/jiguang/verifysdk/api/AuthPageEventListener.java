// Stand-in for Jiguang JVerification (not served): events of the authorisation page.
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
