/*
 * Carries the icon, title and path used for sharing, all as strings.
 */
package com.branetra.wlt.ui.pea_mall.data.model

data class MallShareBean(
    val retweetImg: String,  //分享图标
    val retweetTitle: String,  //分享标题
    val retweetUrl :String      //分享路径
)
