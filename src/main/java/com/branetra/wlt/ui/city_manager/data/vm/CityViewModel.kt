/*
 * Fetches the city groups, records a chosen city for signed-in users, and switches the current
 * city. cityGroup posts to the city list endpoint and publishes the parsed CityGroupBean through
 * LiveData. saveUserCityHistory posts only the city id. updateCurrCity keeps the new city in the
 * App instance and in MMKV, then calls updateCity.
 */
package com.branetra.wlt.ui.city_manager.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.response.ResponseParser
import com.branetra.wlt.App
import com.branetra.wlt.Constants
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.branetra.wlt.ui.city_manager.data.model.CityGroupBean
import com.tencent.mmkv.MMKV

import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.utils.GsonUtil

class CityViewModel : EventViewModel() {
    //所有城市列表
    val cityGroup = MutableLiveData<CityGroupBean>()

    //定位出来的城市
    val locationCity = MutableLiveData<CityBean>()

    //当前城市，包括手动选择的和定位的城市
    val currentCity = MutableLiveData<CityBean>()

    /**
     * 城市列表
     */
    fun cityGroup() {
        launch {
            cityGroup.value = RxHttp.postForm("app/city/cityList")
                .toParser(object : ResponseParser<CityGroupBean>() {})
                .await()
        }
    }

    /**
     * 保存城市历史
     */
    fun saveUserCityHistory(city: CityBean) {
        // Signed-out users return here, so no history request is sent for them.
        if (!AccountManager.instance().isSigned()) return
        launch({
            RxHttp.postForm("app/city/saveUserCityHistory")
                .add("cityId", city.id)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }, true)
    }

    /**
     * 切换城市
     */
    fun updateCurrCity(city: CityBean) {
        App.getInsance().setCurrCity(city)
        val kv = MMKV.defaultMMKV()
        // MMKV keeps the city as JSON under MMKV_CURR_CITY, beyond the in-memory value.
        kv.encode(Constants.MMKV_CURR_CITY, GsonUtil.toJson(city))
        // Runs last, once the city is set in memory and persisted.
        updateCity()
    }
}
