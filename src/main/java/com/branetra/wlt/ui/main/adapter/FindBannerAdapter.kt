/*
 * Banner adapter that starts with an empty list and inflates item_mall_img for each page. It
 * passes each bean, its position and the total count to FindBannerViewHolder.bindData.
 */
package com.branetra.wlt.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.branetra.wlt.R
import com.branetra.wlt.ui.main.data.model.FindBannereBean
import com.youth.banner.adapter.BannerAdapter

class FindBannerAdapter : BannerAdapter<FindBannereBean, FindBannerViewHolder>(listOf()) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): FindBannerViewHolder? {
        // If parent is null, no holder is created and null is returned.
        return parent?.run {
            FindBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mall_img, parent, false))
        }
    }

    override fun onBindView(holder: FindBannerViewHolder?, data: FindBannereBean?, position: Int, size: Int) {
        holder?.bindData(data,position,size)
    }
}
