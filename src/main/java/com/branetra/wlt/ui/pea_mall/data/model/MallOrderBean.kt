package com.branetra.wlt.ui.pea_mall.data.model

/**
 * Price and coin amounts are strings, so parse before any arithmetic.
 */
data class MallOrderBean(
    val address: String,
    val goodsList: ArrayList<PeaMallBean>,  //兑换商品
    val contactName : String,   //联系人
    val contactTel: String,      //联系方式
    val createTime: String,      //生成时间
    val orderNo: String,          //订单编号
    val orderStatus: Int,        //订单状态
    val wanCoin: String,            //兑换所需豌豆币
    val orderId: Int              //订单id
)
