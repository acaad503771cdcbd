/*
 * Binds searched users into item_fans_list rows, showing the bold nickname with a sex label on its
 * right, a badge that Constants.authTypeResId picks from authType, and the avatar. The follow
 * button is made invisible, which keeps its space in the layout. It still forwards taps to myClick
 * with the row's data position.
 */
package com.branetra.wlt.ui.search.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.invisible
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_fans_list.view.*

/**
 * 搜索用户列表适配器
 */
class SearchUserAdapter(context: Context) : RecyclerArrayAdapter<FollowOrFansBean>(context) {
    // Set by the owner of the adapter; while it is null, follow taps do nothing.
    var myClick: MyClick? = null
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent)

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<FollowOrFansBean>(parent, R.layout.item_fans_list) {
        override fun setData(data: FollowOrFansBean) {
            super.setData(data)
            itemView.tvUserName.bold()
            itemView.tvUserName.text = data.nickname
            // A sex of 1 picks the man label and 2 the women label; any other value gives null, so
            // no label is drawn.
            val drawable: Drawable? = when (data.sex) {
                1 -> itemView.context?.mipMap(R.mipmap.ic_man_label)
                2 -> itemView.context?.mipMap(R.mipmap.ic_women_label)
                else -> null
            }
            itemView.tvUserName.drawable(right = drawable, padding = 6)
            itemView.ivVip.setImageResource(Constants.authTypeResId(data.authType))
            itemView.ivAvatar.loadAvatar(data.headImg)
            itemView.sbFollow.invisible()
            // dataPosition is read when the tap happens, not when the row is bound, so the
            // callback gets the row's position at click time.
            itemView.sbFollow.setOnClickListener { myClick?.change(dataPosition) }
        }
    }

    interface MyClick {
        fun change(position: Int)
    }
}
