/*
 * Lists AuthProgressBean items in a RecyclerArrayAdapter. OnCreateViewHolder builds a ViewHolder
 * from item_auth_progress, and setData fills the bar, title, status text, count and round image
 * from one bean.
 */
package com.branetra.wlt.ui.user_auth.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup

import com.app.base.util.ext.bold
import com.app.base.util.ext.loadCircle
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_auth.data.model.AuthProgressBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_auth_progress.view.*

class ProgressAdapter(context: Context) : RecyclerArrayAdapter<AuthProgressBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int) = ViewHolder(parent)
    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<AuthProgressBean>(parent, R.layout.item_auth_progress) {
        @SuppressLint("SetTextI18n")
        override fun setData(data: AuthProgressBean) {
            super.setData(data)
            itemView.apply {
                tvTitle.bold()
                // Max is set before progress so progress is not clamped to an older max; needVal 5
                // and completeVal 3 fill three fifths of the bar.
                progressBar.max = data.needVal
                progressBar.progress = data.completeVal
                tvTitle.text = data.title
                // Counts as reached once completeVal meets or passes needVal, so 5/5 and 6/5 show
                // the reached label and 4/5 shows the other.
                if (data.completeVal >= data.needVal) {
                    tvStatus.text = "已达标"
                } else {
                    tvStatus.text = "未达标"
                }
                tvCount.text = "${data.completeVal}/${data.needVal}"
                img.loadCircle(data.img)
            }
        }
    }
}
