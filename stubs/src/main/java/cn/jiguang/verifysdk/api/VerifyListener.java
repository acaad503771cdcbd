// Stand-in for Jiguang JVerification (not served; native jcore, needs a SIM and the carrier): login answer.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
