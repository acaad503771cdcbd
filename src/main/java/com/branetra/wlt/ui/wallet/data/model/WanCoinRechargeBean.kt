/*
 * Immutable record that keeps createTime and tradePrice as Strings and holds the ids, types and
 * wanCoin as Ints.
 */
package com.branetra.wlt.ui.wallet.data.model

data class WanCoinRechargeBean(
    val createTime: String,
    val payType: Int,
    val rechId: Int,
    val tradeDesc: String,
    val tradeNo: String,
    val tradePrice: String,
    val tradeType: Int,
    val wanCoin: Int
)
