/*
 * Shows share options in a list: each row is a ViewHolder on the item_share_method layout, and
 * setData fills its title and icon from a ShareOutMethodBean.
 */
package com.branetra.wlt.ui.share_out.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ui.share_out.data.model.ShareOutMethodBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ShareOutMethodAdapter(context: Context):RecyclerArrayAdapter<ShareOutMethodBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :BaseViewHolder<ShareOutMethodBean>(parent, R.layout.item_share_method){
        override fun setData(data: ShareOutMethodBean) {
            super.setData(data)
            // Views are looked up again on each bind, so a recycled row shows the title and icon
            // of the item bound to it last.
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = data.title

            val ivLogo=itemView.findViewById<ImageView>(R.id.iv_logo)
            ivLogo.setImageResource(data.iconRes)
        }
    }
}
