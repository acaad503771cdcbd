/*
 * Describes one recommendation type with nullable fields, and only check can change after
 * construction.
 */
package com.branetra.wlt.ui.recommend.data.model

data class RecommendTypeBean(
    val typeDesc: String?,
    val typeId: String?,
    val typeImg: String?,
    val typeName: String?,
    var check: Boolean = true,//默认是true表示选择  false表示取消选择
)
