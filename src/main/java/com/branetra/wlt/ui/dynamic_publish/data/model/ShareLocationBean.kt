/*
 * Carries a shared place's name, description and coordinates as Serializable strings, each
 * defaulting to empty.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import java.io.Serializable

data class ShareLocationBean(
    val name: String = "",
    val desc: String = "",
    val longitude: String = "", //经度
    val latitude: String = "" //纬度
) : Serializable
