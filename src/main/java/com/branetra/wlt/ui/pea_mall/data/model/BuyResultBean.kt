package com.branetra.wlt.ui.pea_mall.data.model

/**
 * 购买成功后得到的登录权限
 * */
data class BuyResultBean(
    val authType: Int,   //权限类型
    val headImg: String,
    val userId: Int
)
