/*
 * Supplies banner pages whose items are strings passed to Glide as image sources. The banner
 * library inflates item_banner for each page, wraps it in a NetViewHolder through
 * createViewHolder, and calls onBind for each position, which hands the string to the holder to
 * load into the page's ImageView.
 */
package com.branetra.wlt.widget.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.branetra.wlt.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerViewPagerAdapter :
    BaseBannerAdapter<String, BannerViewPagerAdapter.NetViewHolder>() {
    override fun createViewHolder(itemView: View, viewType: Int): NetViewHolder {
        return NetViewHolder(itemView)
    }

    override fun onBind(holder: NetViewHolder?, data: String, position: Int, pageSize: Int) {
        holder?.bindData(data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }

    inner class NetViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(data: String, position: Int, pageSize: Int) {
            val imageView: ImageView = findView(R.id.iv_banner_image)
            Glide.with(imageView.context)
                .load(data)
                .apply(RequestOptions().apply {
                    placeholder(R.drawable.ic_default_icon)
                })
                .thumbnail(0.1f)
                .into(imageView)
        }
    }
}
