// Stand-in for Jiguang JVerification (not served): answer of init.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
