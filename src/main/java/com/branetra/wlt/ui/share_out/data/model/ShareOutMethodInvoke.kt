/*
 * Builds the lists of share options: create turns one ShareMethod into a bean with its icon and
 * title, and the list builders call it in a fixed order. The platform list is the shared first
 * part; the own and others lists add photo and link after it, then their own actions. Each call
 * returns new beans in a new list.
 */
package com.branetra.wlt.ui.share_out.data.model

import com.branetra.wlt.R

object ShareOutMethodInvoke {

    /**
     * Maps each method to a new bean with its icon resource and display title; the type field
     * always echoes the argument.
     */
    fun create(method: ShareMethod):ShareOutMethodBean{
        return when(method){
            ShareMethod.WECHAT->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_wechat,
                        title = "微信"
                )
            }
            ShareMethod.WECHAT_CRICLE->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_wechat_cricle,
                        title = "朋友圈"
                )
            }
            ShareMethod.QQ_ZONE->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_qzone,
                        title = "QQ空间"
                )
            }
            ShareMethod.PHOTO->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_photo,
                        title = "生成分享图"
                )
            }
            ShareMethod.LINK->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_link,
                        title = "复制链接"
                )
            }
            ShareMethod.EDIT->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_edit,
                        title = "编辑"
                )
            }
            ShareMethod.DELETE->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_remove,
                        title = "删除"
                )
            }
            ShareMethod.REPORT->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_report,
                        title = "举报"
                )
            }
            ShareMethod.TOP->{
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_paytop,
                        title = "付费置顶"
                )
            }
            else->{
                // Methods with no branch above keep their own type but get the WeChat icon and
                // title; among the current values only SINA reaches here.
                ShareOutMethodBean(
                        type = method,
                        iconRes = R.mipmap.ic_share_wechat,
                        title = "微信"
                )
            }
        }
    }

    /**
     * 平台分享列表
     */
    fun createPlatformShare():List<ShareOutMethodBean>{
        // Three entries in this order: WECHAT, WECHAT_CRICLE, QQ_ZONE.
        return mutableListOf<ShareOutMethodBean>().apply {
            add(create(ShareMethod.WECHAT))
            add(create(ShareMethod.WECHAT_CRICLE))
            add(create(ShareMethod.QQ_ZONE))
        }
    }

    /**
     * 自身的分享列表
     */
    fun createOwnShare(showEdit:Boolean = true,showTop:Boolean = false):List<ShareOutMethodBean>{
        // Row order is platform, photo, link, then TOP, then EDIT and DELETE; with the defaults
        // this gives seven entries, and showTop true with showEdit false gives six.
        return mutableListOf<ShareOutMethodBean>().apply {
            addAll(createPlatformShare())
            add(create(ShareMethod.PHOTO))
            add(create(ShareMethod.LINK))

            if(showTop){
                add(create(ShareMethod.TOP))
            }

            // EDIT and DELETE are added or left out together.
            if(showEdit){
                add(create(ShareMethod.EDIT))
                add(create(ShareMethod.DELETE))
            }
        }
    }

    /**
     * 他人的分享列表
     */
    fun createOthersShare():List<ShareOutMethodBean>{
        // Always six entries, with REPORT last in place of the owner actions.
        return mutableListOf<ShareOutMethodBean>().apply {
            addAll(createPlatformShare())
            add(create(ShareMethod.PHOTO))
            add(create(ShareMethod.LINK))
            add(create(ShareMethod.REPORT))
        }
    }

}
