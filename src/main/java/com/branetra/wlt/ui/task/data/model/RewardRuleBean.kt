/*
 * Groups the daily, novice and sign-in reward lists with the sign date, sign-in day count and coin
 * total.
 */
package com.branetra.wlt.ui.task.data.model

import java.util.ArrayList

data class RewardRuleBean(
    val dayReward: List<DayReward>,
    val noviceReward: List<NoviceReward>,
    val signDate: String,
    val signinDay: Int,
    val signinReward: List<SigninReward>,
    val wanCoin: Int
) {
    // Five entries all pointing at this same bean
    fun buildList(): List<RewardRuleBean> {
        // The result is a java.util.ArrayList seen through the read-only List type, so callers get
        // five entries and no add method.
        return ArrayList<RewardRuleBean>().apply {
            add(this@RewardRuleBean)
            add(this@RewardRuleBean)
            add(this@RewardRuleBean)
            add(this@RewardRuleBean)
            add(this@RewardRuleBean)
        }
    }

}
