package com.branetra.wlt.ui.main.data.model

/**
 * 发现类型
 */
data class FindTypeBean (
 var typeDesc:String="",//类型描述
 var typeImg:String="",//类型图标
 var typeId:Int=0,//类型编号
 var typeName:String=""//类型名称
)
