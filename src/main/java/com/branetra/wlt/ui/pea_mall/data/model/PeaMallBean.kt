package com.branetra.wlt.ui.pea_mall.data.model

import java.io.Serializable

data class PeaMallBean(
    val buyCount: String,
    val goodsInts: String,
    val goodsName: String,
    val goodsStock: Int,
    val homeImg: String,
    val marketPrice: String,
    val wanCoin: String,
    val goodsId: Int,
    val sellCount: Int,
    val newEnjoy: Int //  2：新人专享
): Serializable {
    /**
     * Only the exact value 2 marks a goods item as new-user only, so 0, 1 or any other value
     * returns false.
     */
    fun isOnlyNewUser(): Boolean = newEnjoy == 2
    /**
     * Zero or negative stock both count as out of stock.
     */
    fun hasStock(): Boolean = goodsStock > 0
}
