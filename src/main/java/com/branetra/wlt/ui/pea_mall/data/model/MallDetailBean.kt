/*
 * Serializable detail of one mall item; canBuy weighs stock, the user's own purchase count and the
 * newEnjoy flag to decide buyability.
 */
package com.branetra.wlt.ui.pea_mall.data.model

import java.io.Serializable

data class MallDetailBean(
    val buyCount: String,
    val goodsImgs: ArrayList<String>,
    val goodsInts: String,
    val goodsName: String,
    val goodsDesc: String,  //商品描述
    val goodsStock: Int,    //库存量
    val meBuyCount: Int,    //我的购买量
    val homeImg: String,   //商品首图
    val marketPrice: String,   //市场价
    val wanCoin: String,       //价格需要豌豆币
    val goodsId: Int,
    val sellCount: Int,
    val newEnjoy: Int       //新人专享标记
) : Serializable{
    //无库存不可购买；已购买过且 newEnjoy 为 2 时不可再购买
    fun canBuy(): Boolean {
        if (goodsStock <= 0) return false
        // Example: meBuyCount 1 with newEnjoy 1 still returns true, so only newEnjoy 2 blocks a
        // repeat buy.
        return if (meBuyCount > 0 && newEnjoy == 2)
            false
        else true
    }
}
