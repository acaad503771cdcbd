/*
 * Immutable record of one sign-in reward; unlike DayReward it has no type field.
 */
package com.branetra.wlt.ui.task.data.model

data class SigninReward(
    val completeCount: Int,
    val img: String,
    val rewardDesc: String,
    val rewardName: String,
    val totalCount: Int,
    val wanCoin: Int
)
