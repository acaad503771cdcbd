/*
 * Binds a list of ShareDynamicCamera items to item_detail_live rows, loading each cover image
 * through ImageLoad and marking the selected item with a rounded drawable background.
 * OnCreateViewHolder builds one ViewHolder per row, and setData runs for each bound item. The
 * selected flag is read only at bind time, so a change to it shows only after the row is rebound.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.branetra.wlt.R
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicCamera
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class DetailLiveAdapter(context: Context) : RecyclerArrayAdapter<ShareDynamicCamera>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }


    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareDynamicCamera>(parent, R.layout.item_detail_live) {
        override fun setData(data: ShareDynamicCamera) {
            super.setData(data)
            val itemView = this.itemView
            ImageLoad.load(itemView.findViewById<ImageView>(R.id.img_cover), data.cameraImg)
            // Both branches set the background so that a recycled row never keeps the previous
            // item's highlight; an unselected row gets the translucent color instead of the
            // drawable.
            if (data.selected) {
                itemView.findViewById<FrameLayout>(R.id.fl_content)
                    .setBackgroundResource(R.drawable.bg_live_corners_3)
            } else {
                itemView.findViewById<FrameLayout>(R.id.fl_content)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.translucent))
            }
        }
    }
}
