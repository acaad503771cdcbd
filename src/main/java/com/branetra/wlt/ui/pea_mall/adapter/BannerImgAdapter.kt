/*
 * Supplies banner pages for a list of strings. Each page inflates item_mall_img, and
 * BannerImgViewHolder receives the string together with its position and the page count.
 */
package com.branetra.wlt.ui.pea_mall.adapter

import android.view.View
import com.branetra.wlt.R
import com.zhpan.bannerview.BaseBannerAdapter

class BannerImgAdapter() : BaseBannerAdapter<String, BannerImgViewHolder>() {
    override fun onBind(holder: BannerImgViewHolder, data: String?, position: Int, pageSize: Int) {
        holder.bindData(data,position,pageSize)
    }

    override fun createViewHolder(itemView: View, viewType: Int): BannerImgViewHolder {
        return  BannerImgViewHolder(itemView)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_mall_img
    }


}
