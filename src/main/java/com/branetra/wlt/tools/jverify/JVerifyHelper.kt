/*
 * Initializes the one-tap login SDK once and reports to the caller whether one-tap login can be
 * offered.
 */
package com.branetra.wlt.tools.jverify

import android.app.Activity
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.RequestCallback

/**
 * 极光一键登录
 */
object JVerifyHelper {

    /**
     * 初始化一键登录 SDK；初始化成功（8000）且当前网络环境支持一键登录时回调 true，在主线程回调
     */
    fun init(activity: Activity, callback: (Boolean) -> Unit) {
        // The answer is posted through runOnUiThread, so callback runs on the main thread whatever
        // thread the SDK answers on.
        JVerificationInterface.init(activity, RequestCallback<String> { code, _ ->
            val enable = code == 8000 && JVerificationInterface.checkVerifyEnable(activity)
            activity.runOnUiThread { callback(enable) }
        })
    }
}
