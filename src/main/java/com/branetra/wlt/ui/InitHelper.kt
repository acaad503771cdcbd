/*
 * Records privacy consent for the location client and then initializes sharing, in that order.
 */
package com.branetra.wlt.ui

import android.app.Application
import com.baidu.location.LocationClient
import com.branetra.wlt.tools.jshare.JShareHelper

/**
 * 用户同意隐私协议后才初始化的第三方SDK
 */
object InitHelper {

    fun init(app: Application) {
        LocationClient.setAgreePrivacy(true)
        JShareHelper.init(app)
    }
}
