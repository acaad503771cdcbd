package com.branetra.wlt.ui.search.data.model

/**
 * 搜索、话题、用户统计信息
 */
data class SearchStatisticsBean(
        //动态数量
        val shareCount: Int,
        //话题数量
        val topicCount: Int,
        //用户数量
        val userCount: Int,
        var latelyCount: Int,
        var goodCount: Int
)
