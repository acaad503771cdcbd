package com.branetra.wlt.ui.main.data.model

/**
 * @describle:发现页banner实体
 *
 */
data class FindBannereBean(
    val adImgs: String,//图片链接
    val adTitle: String,//标题
    val adJump: Int,//跳转类型
    val adType: Int,//内容类型
    val adVal: String)//内容
