/*
 * Carries a trade number plus a WxOrderBean and an alipay string; every field is nullable, with
 * strings defaulting to empty and wx to null.
 */
package com.branetra.wlt.ui.dynamic_details.data.model

import com.branetra.wlt.ui.wallet.data.model.WxOrderBean

data class LiveTopPayModel(
    var tradeNo: String? = "",
    var wx: WxOrderBean? = null,
    var alipay: String? = "",
)
