/*
 * Holds a title, a subtitle that defaults to empty, and a mutable select flag that starts false.
 */
package com.branetra.wlt.ui.wallet.data.model

data class SelectMoneyBean(
    var select: Boolean = false,
    val title: String,
    val subTitle: String = ""
)
