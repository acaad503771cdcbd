/*
 * Binds ShareDynamicBean items into cards that show a title, nickname, like count, rounded cover
 * image and circular avatar. Clicks on the like count, the avatar or the whole card are forwarded
 * to callBack with that item's bean. The like icon is picked from isLike each time a card is
 * bound.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.base.util.ext.loadCircle
import com.app.base.util.ext.loadRound
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.zhpan.bannerview.utils.BannerUtils

class FindContentAdapter(mContext: Context) : RecyclerArrayAdapter<ShareDynamicBean>(mContext) {

    /**
     * Read when a click happens, not when a card is bound, so it can be set at any time; while it
     * is null, clicks do nothing.
     */
    var callBack: ClickCallBack? = null

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareDynamicBean>(parent, R.layout.item_find_content) {
        override fun setData(data: ShareDynamicBean) {
            super.setData(data)
            with(itemView) {
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = data.shareTitle
                val toUser = findViewById<TextView>(R.id.tvUser)
                toUser.text = data.nickname
                val tvLike = findViewById<TextView>(R.id.tvLike)
                tvLike.text = data.giveLikeCount.toString()
                val img = findViewById<ImageView>(R.id.imgFace)
                img.loadRound(data.homeImg, 0, BannerUtils.dp2px(5f), BannerUtils.dp2px(5f), 0, 0)
                val imgHead = findViewById<ImageView>(R.id.imgHead)
                imgHead.loadCircle(data.headImg)

                // The !! throws if the mipmap cannot be resolved.
                val drawable = ContextCompat.getDrawable(context, if (data.isLike) R.mipmap.ic_item_share_like_focus else R.mipmap.ic_item_share_like_normal)!!
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                // setCompoundDrawables uses the bounds set just above, which is why the setBounds
                // step is needed.
                findViewById<TextView>(R.id.tvLike).setCompoundDrawables(drawable, null, null, null)
                // Listeners are reassigned on every bind, so a recycled card reports its current
                // bean rather than an earlier one.
                findViewById<TextView>(R.id.tvLike).setOnClickListener {
                    callBack?.run {
                        this.onLikeClick(data)
                    }
                }
                findViewById<ImageView>(R.id.imgHead).setOnClickListener {
                    callBack?.run {
                        this.onUserClick(data)
                    }
                }
                // Inside with(itemView) this targets the whole card, so a tap outside the like
                // count and avatar counts as an item click.
                setOnClickListener {
                    callBack?.run { this.onItemClick(data) }
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list to handle liking, opening a user's page and
     * opening an item.
     */
    interface ClickCallBack {
        fun onLikeClick(data: ShareDynamicBean)
        fun onUserClick(data: ShareDynamicBean)
        fun onItemClick(data: ShareDynamicBean)
    }
}
