/*
 * Baidu location listener that forwards each fix that has both a province and a city to the
 * onReceiveLocation callback; the other overridden callbacks do nothing.
 */
package com.rentetec.xkapp.config.baidu.map

import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class BaiduLocationListener : BDAbstractLocationListener() {

    var onReceiveLocation: ((BDLocation) -> Unit)? = null

    override fun onReceiveLocation(location: BDLocation) {
        //Receive Location
        Log.d("loper7", "location->" + location.toString())
        // A fix lacking either a province or a city is logged but not forwarded.
        if ((location.province.isNullOrEmpty() || location.city.isNullOrEmpty())) {
            return
        }
        onReceiveLocation?.invoke(location)
    }

    override fun onConnectHotSpotMessage(s: String?, i: Int) {

    }

    override fun onLocDiagnosticMessage(i: Int, i1: Int, s: String) {
    }


    override fun onReceiveVdrLocation(bdLocation: BDLocation?) {

    }
}
