/*
 * Holds one immutable top order record; prices, coins, day counts and times stay Strings, while
 * payStatus and topStatus are Ints.
 */
package com.branetra.wlt.ui.dynamic_details.data.model

data class TopOrderBean(
    val cityName: String,
    val deductCoin: String,
    val endTime: String,
    val homeImg: String,
    val orderTime: String,
    val payStatus: Int,
    val price: String,
    val priceName: String,
    val shareTitle: String,
    val startTime: String,
    val topDayCount: String,
    val topStatus: Int,
    val tradeNo: String
)
