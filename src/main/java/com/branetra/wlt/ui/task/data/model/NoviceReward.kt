/*
 * Immutable record with the same fields as DayReward, including its type string.
 */
package com.branetra.wlt.ui.task.data.model

data class NoviceReward(
    val completeCount: Int,
    val img: String,
    val rewardDesc: String,
    val rewardName: String,
    val totalCount: Int,
    val wanCoin: Int,
    val type:String
)
