/*
 * Keeps app-level settings in the default MMKV store: whether location permission was denied,
 * whether the agreement was accepted, and the default city. Each setting is read back through the
 * same key it is written under.
 */
package com.branetra.wlt

import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.tencent.mmkv.MMKV
import rxhttp.wrapper.utils.GsonUtil

object AppConfig {

    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    fun saveLauncherLocationPermissionDenied(denied: Boolean) {
        // The getter below reads this exact key string, so both must change together.
        mmkv.encode("laucnher_location_state", denied)
    }

    val launcherLocationPermissionDenied: Boolean get() {
        return mmkv.decodeBool("laucnher_location_state")
    }

    fun saveAgreementAccepted(accepted: Boolean) {
        mmkv.encode("_privacy_accepted", accepted)
    }

    fun isAggrementAccepted(): Boolean {
        return mmkv.decodeBool("_privacy_accepted")
    }

    fun getDefaultLocationCity(): CityBean {
        // With no saved "default_city" value, the embedded JSON default is parsed instead.
        return GsonUtil.getObject<CityBean>(
            mmkv.decodeString(
                "default_city",
                "{\"extName\": \"重庆市\",\"id\": 50,\"name\": \"重庆\",\"pid\": 0,\"pinyin\": \"chong qing\",\"pinyinPrefix\": \"c\"}"
            ),
            CityBean::class.java
        )
    }

}
