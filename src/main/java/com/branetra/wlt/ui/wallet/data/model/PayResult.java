/*
 * Reads the two keys from the raw Alipay result map once, in the constructor; a null map leaves
 * both fields null, and so does a missing key.
 */
package com.branetra.wlt.ui.wallet.data.model;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus 为 9000 表示支付成功，result 为支付结果的 JSON
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
