/*
 * Mutable record of one coin log entry; every field, including the trade value, is a String.
 */
package com.branetra.wlt.ui.task.data.model

data class WancoinLogBean(
    var createTime: String,
    var logId: String,
    var remark: String,
    var tradeDesc: String,
    var tradeVal: String
)
