/*
 * Binds topic search results into item_search_topic rows, showing the topic name and its share
 * count. A row shows the status label only when topicFlag equals "2" and the hot icon only when
 * hot equals 2. A tap first logs a search-result analytics event carrying the topic id and a type
 * entry, then opens TopicDetailActivity with the id passed as a string extra.
 */
package com.branetra.wlt.ui.search.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.tools.map
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_search_topic.view.*

class SearchTopicAdapter(context: Context) : RecyclerArrayAdapter<ShareThemeBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareThemeBean>(parent, R.layout.item_search_topic) {
        override fun setData(data: ShareThemeBean) {
            super.setData(data)
            itemView.tvTitle.text = data.topicName
            // The count follows a separator, so a shareCount of 12 reads " · 12 动态".
            itemView.tvDesc.text = " · ${data.shareCount} 动态"
            if (data.topicFlag == "2") {
                itemView.tvStatus.visibility = View.VISIBLE
            } else {
                itemView.tvStatus.visibility = View.GONE
            }
            if (data.hot == 2) {
                itemView.ivHot.visible()
            } else {
                itemView.ivHot.gone()
            }
            // The listener is replaced on every bind, so a recycled row always opens the topic it
            // currently shows.
            itemView.setOnClickListener {
                val params = map("id", data.topicId)
                params["类型"] = "话题"
                itemView.context.onEvent("浏览搜索结果", params)
                val extras = Bundle()
                extras.putString("id", data.topicId.toString())
                val context = itemView.context
                val intent = Intent(context, TopicDetailActivity::class.java)
                // NEW_TASK is added because the start uses the view's context, which need not be
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(extras)
                context.startActivity(intent)
            }
        }
    }

}
