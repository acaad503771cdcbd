/*
 * Shows a place in a map app when its package is installed, by sending a deep-link URI through the
 * current activity. When the package is missing, it shows a toast and opens the market page for
 * that package. Both methods follow this same path and differ only in package name and URI format.
 */
package com.branetra.wlt.helper

import android.content.Intent
import android.net.Uri
import com.app.base.util.AppManager
import com.app.base.util.AppStateManager
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R

/**
 * 打开地图帮助
 */
object OpenMapHelper {
    fun openGaode(title: String, latitude: String, longitude: String) {
        // Every step uses AppManager's current activity, so calls must happen while an activity is
        // in the foreground.
        if (AppStateManager.isAppAvailable(
                AppManager.getAppManager().currentActivity(),
                "com.autonavi.minimap"
            )
        ) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Title and coordinates are inserted into the query unencoded, and app_name is sent as
            // the source.
            val uri =
                Uri.parse("androidamap://viewMap?sourceApplication=${App.insance.resources.getString(R.string.app_name)}&poiname=${title}&lat=${latitude}&lon=${longitude}&dev=0")
            intent.data = uri
            AppManager.getAppManager().currentActivity().startActivity(intent)
        } else {
            AppManager.getAppManager().currentActivity().toast("您尚未安装高德地图")
            AppStateManager.goToMarket(
                AppManager.getAppManager().currentActivity(),
                "com.autonavi.minimap"
            )
        }

    }

    fun openBaidu(title: String, latitude: String, longitude: String) {
        if (AppStateManager.isAppAvailable(
                AppManager.getAppManager().currentActivity(),
                "com.baidu.BaiduMap"
            )
        ) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Baidu takes the location as one "latitude,longitude" value, and the title is reused
            // as the content.
            val uri =
                Uri.parse("baidumap://map/marker?location=${latitude},${longitude}&title=${title}&content=${title}&traffic=on&src=com.branetra.wlt")
            intent.data = uri
            AppManager.getAppManager().currentActivity().startActivity(intent)
        } else {
            AppManager.getAppManager().currentActivity().toast("您尚未安装百度地图")
            AppStateManager.goToMarket( AppManager.getAppManager().currentActivity(), "com.baidu.BaiduMap")
        }
    }
}
