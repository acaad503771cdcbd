/*
 * Lists ShareCircleBean items in the item_share_publish_circle layout, and each row shows only the
 * bean's typeName.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.view.ViewGroup
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareCircleBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_share_publish_circle.view.*

class ShareCircleAdapter(context: Context) : RecyclerArrayAdapter<ShareCircleBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareCircleBean>(
            parent,
            R.layout.item_share_publish_circle
        ) {
        override fun setData(data: ShareCircleBean) {
            super.setData(data)
            // Only typeName is written here, so two beans with the same typeName produce rows that
            // look the same.
            itemView.tv_name.text = data.typeName
        }
    }
}
