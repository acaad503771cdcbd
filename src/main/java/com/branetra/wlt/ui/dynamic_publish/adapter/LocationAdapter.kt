/*
 * Shows ShareLocationBean entries, one row per bean, in the item_share_publish_location layout.
 * Each bind picks one of three layouts by which fields are empty. Every branch sets the icon and
 * description visibility itself, so a reused row never keeps the state an earlier item left.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareLocationBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_share_publish_location.view.*

class LocationAdapter(context: Context) : RecyclerArrayAdapter<ShareLocationBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareLocationBean>(
            parent,
            R.layout.item_share_publish_location
        ) {
        override fun setData(data: ShareLocationBean) {
            super.setData(data)
            val item = itemView
            // An empty longitude means the row shows only the name, with no location icon and no
            // description.
            if (data.longitude.isEmpty()) {
                item.iv_location.gone()
                item.tv_desc.gone()
                item.tv_name.text = data.name
            } else {
                // When there are coordinates but no desc, the icon stays and the description line
                // is hidden rather than shown blank.
                if (data.desc.isEmpty()) {
                    item.iv_location.visible()
                    item.tv_name.text = data.name
                    item.tv_desc.gone()
                } else {
                    item.iv_location.visible()
                    item.tv_name.text = data.name
                    item.tv_desc.visible()
                    item.tv_desc.text = data.desc
                }
            }
        }
    }
}
