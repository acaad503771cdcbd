package com.branetra.wlt.ui.wallet.data.model

/**
 * 微信支付下单参数（调起微信支付的 PayReq）
 */
data class WxOrderBean(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    val noncestr: String = "",
    val timestamp: Long = 0,
    val sign: String = ""
)
