/*
 * Lists blacklisted users. Each row shows a bolded nickname and an avatar taken from a
 * BlackListBean. A tap on a row's cancel button reports that row's data position to the MyClick
 * listener the owner assigned to myClick. The adapter does not remove or change any row itself;
 * the listener has to do that.
 */
package com.branetra.wlt.ui.setting.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.bold
import com.app.base.util.ext.loadAvatar
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.data.model.BlackListBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_black_list.view.*

class BlackListAdapter(context: Context) : RecyclerArrayAdapter<BlackListBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<BlackListBean>(parent, R.layout.item_black_list) {

        override fun setData(data: BlackListBean) {
            super.setData(data)
            itemView.tv_name.bold()
            itemView.tv_name.text = data.nickname
            itemView.iv_avatar.loadAvatar(data.headImg)
            // dataPosition is read at click time, not bind time. If myClick is null, the tap does
            // nothing.
            itemView.btn_cancel.setOnClickListener { myClick?.cancel(dataPosition) }
        }

    }

    interface MyClick {
        fun cancel(position: Int)
    }

    var myClick: MyClick? = null
}
