/*
 * Each item is one group of topics drawn as a full-size vertical page; the topic rows are inflated
 * on every bind instead of being recycled one by one.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.loadRound
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.data.model.FindBean
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 发现页热门话题（ViewPager2）：每页一组话题竖排，点击话题进入话题详情
 */
class FindGroupAdapter(context: Context) : RecyclerArrayAdapter<List<FindBean>>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // The page is built in code; MATCH_PARENT in both directions makes it fill the pager,
        // which ViewPager2 requires of its pages.
        val page = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return ViewHolder(page)
    }

    class ViewHolder(private val page: LinearLayout) : BaseViewHolder<List<FindBean>>(page) {

        override fun setData(data: List<FindBean>) {
            super.setData(data)
            // The holder is reused, so old rows must go first; without this a recycled page would
            // stack the previous group's topics above the new ones.
            page.removeAllViews()
            // Each topic row is inflated against page without being attached, so it takes the
            // page's layout params, and it is added once its views are bound.
            data.forEach { topic ->
                val item = LayoutInflater.from(page.context).inflate(R.layout.item_find_topic, page, false)
                item.findViewById<ImageView>(R.id.iv_logo).loadRound(topic.topicImg)
                item.findViewById<TextView>(R.id.tv_name).text = "#${topic.topicName}"
                item.findViewById<TextView>(R.id.tv_desc).text = "${topic.shareCount}条动态"
                item.setOnClickListener {
                    // The topic id is passed as a string extra named "id".
                    it.context.startActivity(Intent(it.context, TopicDetailActivity::class.java).putExtra("id", topic.topicId.toString()))
                }
                page.addView(item)
            }
        }
    }
}
