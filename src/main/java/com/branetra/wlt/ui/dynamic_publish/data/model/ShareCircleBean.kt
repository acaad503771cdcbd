/*
 * Serializable circle type holding its id, name, image and description strings.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import java.io.Serializable

data class ShareCircleBean(
    val typeDesc: String,
    val typeId: String,
    val typeImg: String,
    val typeName: String
):Serializable
