/*
 * Immutable data class pairing an Int money amount with an Int wancoin amount.
 */
package com.branetra.wlt.ui.wallet.data.model

data class ListRechargeMoneyBean(
    val money: Int,
    val wancoin: Int
)
