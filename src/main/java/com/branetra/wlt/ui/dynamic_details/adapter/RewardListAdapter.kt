/*
 * Lists users who rewarded a post, one item_reward_list row per FollowOrFansBean, with name,
 * gender icon, auth badge, avatar, reward amount and a follow button. Taps on the follow button
 * are not handled here. They go to the optional myClick callback with the row's data position, so
 * the owner decides what to change and must rebind the row to update the button label.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class RewardListAdapter(context: Context) : RecyclerArrayAdapter<FollowOrFansBean>(context) {
    /**
     * Null by default, and in that case follow taps do nothing.
     */
    var myClick: MyClick? = null
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    interface MyClick {
        fun change(position: Int)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<FollowOrFansBean>(parent, R.layout.item_reward_list) {
        override fun setData(data: FollowOrFansBean) {
            super.setData(data)
            val view = itemView

            view.findViewById<TextView>(R.id.tvUserName).bold()
            view.findViewById<TextView>(R.id.tvUserName).text = data.nickname
            // A sex value of 1 picks the man label icon and 2 picks the woman label icon. Any
            // other value, or a missing context, yields null, and that null is passed to the
            // drawable extension with no icon.
            val sexView = when (data.sex) {
                1 -> {
                    view.context?.mipMap(R.mipmap.ic_man_label)
                }
                2 -> {
                    view.context?.mipMap(R.mipmap.ic_women_label)
                }
                else -> null
            }
            view.findViewById<TextView>(R.id.tvUserName)
                .drawable(null, sexView, null, null, 6)


            view.findViewById<ImageView>(R.id.ivVip).setImageResource(Constants.authTypeResId(data.authType))

            view.findViewById<ImageView>(R.id.ivAvatar).loadAvatar(data.headImg)

            view.findViewById<TextView>(R.id.tv_reward_wancoin).text = "打赏了" + data.wanCoin + "个豌豆"
            // A mutualFollow of 0 shows the follow prompt. Every other value, not only 1, shows
            // the already-followed label.
            view.findViewById<TextView>(R.id.sbFollow).text = if (data.mutualFollow == 0) "+关注" else "已关注"
            view.findViewById<TextView>(R.id.sbFollow).setOnClickListener { myClick?.change(dataPosition) }


        }
    }

}
