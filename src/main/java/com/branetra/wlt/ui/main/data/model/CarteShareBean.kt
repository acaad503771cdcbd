package com.branetra.wlt.ui.main.data.model

/**
 * @describle:用户名片分享数据
 *
 */
data class CarteShareBean(
    val fansCount: String,
    val headImg: String,
    val likeCount: String,
    val nickname: String,
    val retweetTitle: String,
    val retweetUrl: String,
    val shareCount: String,
    val signature: String,
    val userId: String,
    val sex: Int)
