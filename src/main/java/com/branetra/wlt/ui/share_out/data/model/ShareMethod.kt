package com.branetra.wlt.ui.share_out.data.model

/**
 * The order of constants has no effect on the share lists, which ShareOutMethodInvoke builds
 * explicitly.
 */
enum class ShareMethod { //分享方式
    WECHAT,//分享到微信
    WECHAT_CRICLE,//分享到朋友圈
    SINA, //分享到新浪
    QQ_ZONE, //分享到QQ空间

    PHOTO, //生成分享图

    LINK, //复制链接

    EDIT, //编辑

    DELETE, //删除
    REPORT, //举报
    TOP, //付费置顶
}
