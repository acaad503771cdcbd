/*
 * Immutable rule set made of a list of Int money amounts plus Int ratio, allowCount and
 * examineCount values.
 */
package com.branetra.wlt.ui.wallet.data.model

data class WithDrawMoneyRuleBean(
    val moneyList: List<Int>,
    val ratio: Int,
    val allowCount: Int,
    val examineCount: Int
)
