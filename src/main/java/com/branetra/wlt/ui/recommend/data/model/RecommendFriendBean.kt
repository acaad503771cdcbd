/*
 * Holds one recommended user's profile as nullable strings, plus a mutable check flag that
 * defaults to true.
 */
package com.branetra.wlt.ui.recommend.data.model

data class RecommendFriendBean(
    val authType: String?,
    val headImg: String?,
    val level: String?,
    val mutualFollow: String?,
    val nickname: String?,
    val sex: String?,
    val signature: String?,
    val userId: String?,
    var check: Boolean = true
)
