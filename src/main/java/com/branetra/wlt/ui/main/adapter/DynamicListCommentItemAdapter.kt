/*
 * Binds ShareDynamicComment items into rows of item_comment_dynamic_list, each showing one
 * TextView. OnCreateViewHolder ignores viewType, so every row uses this holder.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 文件描述: 动态列表评论holder
 */
class DynamicListCommentItemAdapter(mContext: Context) : RecyclerArrayAdapter<ShareDynamicComment>(mContext) {
    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareDynamicComment>(parent, R.layout.item_comment_dynamic_list) {
        override fun setData(data: ShareDynamicComment) {
            super.setData(data)
            with(itemView) {
                val tvContent = findViewById<TextView>(R.id.tv_comment_content)
                // The displayed text comes from the comment's own buildListShowText, not from any
                // formatting done here.
                tvContent.text = data.buildListShowText()
            }
        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }
}
