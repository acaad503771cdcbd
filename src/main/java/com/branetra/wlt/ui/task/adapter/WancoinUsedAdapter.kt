/*
 * Lists WancoinLogBean entries in item_wancoin_used rows, writing each entry's remark and
 * createTime as they are, with no formatting or click handling.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.view.ViewGroup
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.model.WancoinLogBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_wancoin_used.view.*

class WancoinUsedAdapter(context: Context) :
    RecyclerArrayAdapter<WancoinLogBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return DayHolder(parent)
    }

    // Named DayHolder like the holder in TaskDayAdapter, but as an inner class it is a separate
    // type bound to this adapter.
    inner class DayHolder(parent: ViewGroup) :
        BaseViewHolder<WancoinLogBean>(parent, R.layout.item_wancoin_used) {

        override fun setData(data: WancoinLogBean) {
            super.setData(data)
            with(itemView){
                tv_desc.text = data.remark
                tv_time.text = data.createTime
            }
        }
    }
}
