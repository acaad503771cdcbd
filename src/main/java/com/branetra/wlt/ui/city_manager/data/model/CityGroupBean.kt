/*
 * Pairs the open city list with the user's city history, parsed from the cityList response.
 */
package com.branetra.wlt.ui.city_manager.data.model

data class CityGroupBean(
    val openCityList: List<CityBean>,
    val userCityHistoryList: List<CityBean>
)
