/*
 * Rows are built by ViewHolder from item_find_editor_rec, and the click handler is set again on
 * every setData, so a recycled row opens the post it currently shows.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.loadRound
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 发现页小编推荐（横向列表）：封面和标题，点击进入动态详情
 */
class FindEditorRecItemAdapter(context: Context) : RecyclerArrayAdapter<ShareDynamicBean>(context) {

    /**
     * There is a single view type, so every position uses the same holder.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = ViewHolder(parent)

    class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareDynamicBean>(parent, R.layout.item_find_editor_rec) {

        override fun setData(data: ShareDynamicBean) {
            super.setData(data)
            itemView.findViewById<ImageView>(R.id.iv_logo).loadRound(data.homeImg)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.shareTitle
            itemView.setOnClickListener {
                // realMediaType decides whether launch opens the video page or the general detail
                // page; loadMore and from keep their defaults.
                DynamicDetailsActivity.launch(it.context, data.shareId, mediaType = data.realMediaType())
            }
        }
    }
}
