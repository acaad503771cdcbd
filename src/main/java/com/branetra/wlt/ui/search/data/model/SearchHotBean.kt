package com.branetra.wlt.ui.search.data.model

/**
 * 搜索标签
 */
data class SearchHotBean(
        //1: 热
        val hot: Int,
        val content: String
) {
    /**
     * True only when hot is 1; any other value counts as not hot.
     */
    fun isHot(): Boolean = hot == 1
}
