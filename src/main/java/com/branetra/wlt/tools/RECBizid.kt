package com.branetra.wlt.tools

/**
 * 输出推荐的BizId
 */
object RECBizid {
    //在首页上的推荐信息流
    const val RECOMMEND = "101"
    //搜索结果页面/搜索页面推荐信息流
    const val SEARCH = "102"
    //视频（文章）详情结果页面/详情页面推荐信息流
    const val DETAIL = "103"
    //视频（文章）评论结果页面/详情页面推荐信息流
    const val COMMENT = "104"
    //私域流量模型
    const val PRIVATE_DOMAIN = "107"
}
