// Stand-in for Jiguang JShare (not served): a platform's answer with its raw JSON.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    private final String originData;

    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
