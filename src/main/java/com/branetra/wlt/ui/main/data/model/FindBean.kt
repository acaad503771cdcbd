package com.branetra.wlt.ui.main.data.model

/**
 * @describle:发现页列表数据实体
 *
 */
data class FindBean(
    val topicImg: String,//封面
    val topicDesc: String,//简介
    val topicFlag: String,//标签
    val hot: Int,//热度
    val shareCount: Int,//分享数量
    val topicId: Int,//话题id
    val topicName: String)//话题标题
