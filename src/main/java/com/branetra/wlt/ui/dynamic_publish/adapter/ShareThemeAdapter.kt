/*
 * Lists ShareThemeBean topics. Each row shows the topic name and the hotNumber() value after a
 * fixed text prefix. An extra icon appears next to the name only for beans whose isHot() returns
 * true.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.app.base.util.ext.drawable
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_share_publish_theme.view.*

class ShareThemeAdapter(context: Context) : RecyclerArrayAdapter<ShareThemeBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareThemeBean>(
            parent,
            R.layout.item_share_publish_theme
        ) {
        override fun setData(data: ShareThemeBean) {
            super.setData(data)
            val item = itemView
            item.tv_name.text = data.topicName
            item.tv_hot.text = "热度${data.hotNumber()}"
            // For topics that are not hot, the call below still runs with null instead of being
            // skipped. Every bind therefore sets this drawable slot again, so a reused row does
            // not keep an earlier topic's icon.
            val drawable = if (data.isHot()) ContextCompat.getDrawable(item.context, R.mipmap.ic_item_hot) else null
            item.tv_name.drawable(null, drawable, null, null, 3)
        }
    }
}
