package com.branetra.wlt.tools

/**
 * 推荐内容类型
 */
object RECItemType{
     //图片类型
     const val IMIAGE = "image"
     //视频
     const val VIDEO = "video"
}
