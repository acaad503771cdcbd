/*
 * Holds one user in the follow or fans list, with defaults filled for missing fields.
 */
package com.branetra.wlt.ui.follow_or_fans.data.model

data class FollowOrFansBean(
    val authType: Int = 0,
    val headImg: String = "",
    val level: String = "",
    var mutualFollow: Int = 0,// 0-未关注 1-已关注 其他-互关
    val nickname: String = "",
    val sex: Int = 0,
    val signature: String = "",
    val userId: String = "",
    val wanCoin: String = ""
)
