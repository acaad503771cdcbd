/*
 * Holds one listed user's fields; only mutualFollow can change after construction.
 */
package com.branetra.wlt.ui.setting.data.model

data class BlackListBean(
    val authType: Int,
    val headImg: String,
    val level: String,
    var mutualFollow: Int,
    val nickname: String,
    val sex: Int,
    val signature: String,
    val userId: String
)
