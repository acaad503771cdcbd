/*
 * Immutable record of one daily reward's progress counts, display text, image and coin amount.
 */
package com.branetra.wlt.ui.task.data.model

data class  DayReward(
    val completeCount: Int,
    val img: String,
    val rewardDesc: String,
    val rewardName: String,
    val totalCount: Int,
    val wanCoin: Int,
    val type: String
)
