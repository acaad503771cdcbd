/*
 * Shows a list of users as rows built from item_fans_list, filling each row from a
 * FollowOrFansBean: the name with a sex icon above it, an auth badge, the avatar and a follow
 * button. The button's text, colours, stroke and enabled state come from two things: whether the
 * row's userId is the signed-in account's, and the row's mutualFollow value. A button click only
 * passes the row's data position to myClick. The listener's code then decides what to do, and
 * nothing in the adapter changes the bean.
 */
package com.branetra.wlt.ui.follow_or_fans.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.SuperButton
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class FollowOrFansListAdapter(context: Context) : RecyclerArrayAdapter<FollowOrFansBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(parent)
    /**
     * Receives follow-button clicks. While it is null, clicks are dropped, so the screen must set
     * it for the button to do anything.
     */
    var myClick: MyClick? = null

    inner class ViewHolder(parent: ViewGroup?) :
            BaseViewHolder<FollowOrFansBean>(parent, R.layout.item_fans_list) {
        @SuppressLint("SetTextI18n")
        override fun setData(data: FollowOrFansBean) {
            // Because rows are recycled, every branch below sets all button properties again, so
            // one row's state never carries over to another.
            super.setData(data)

            itemView.findViewById<TextView>(R.id.tvUserName).apply {
                bold()
                text = data.nickname
                drawable(
                    top = itemView.context?.run {
                        // A sex of 1 picks the man label and 2 picks the women label. Any other
                        // value, such as 0, gives null, so no icon is drawn above the name.
                        when (data.sex) {
                            1 -> mipMap(R.mipmap.ic_man_label)
                            2 -> mipMap(R.mipmap.ic_women_label)
                            else -> null
                        }
                    },
                    padding = 6
                )

            }
            itemView.findViewById<ImageView>(R.id.ivVip).setImageResource(Constants.authTypeResId(data.authType))

            itemView.findViewById<ImageView>(R.id.ivAvatar).loadAvatar(data.headImg)

            // The button on the signed-in user's own row is disabled with transparent fill, so
            // Android does not deliver its click to the listener set below.
            if (AccountManager.instance().userInfo().userId == data.userId) {
                itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeSolidColor(itemView.context.AppColor(R.color.translucent))
                itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeStrokeWidth(0)
                itemView.findViewById<SuperButton>(R.id.sbFollow).setText("我自己")
                itemView.findViewById<SuperButton>(R.id.sbFollow).setTextColor(itemView.context.AppColor(R.color.colorSubtext))
                itemView.findViewById<SuperButton>(R.id.sbFollow).isEnabled = false
                itemView.findViewById<SuperButton>(R.id.sbFollow).setUseShape()
            } else {

                // A mutualFollow of 0 gives the accent-filled "+关注" button and 1 gives white "已关注"
                // with a 1-wide stroke. Any other value, for example 2, falls to the last branch,
                // "相互关注". In each branch setUseShape runs after the shape setters.
                if (data.mutualFollow == 0) {//未关注
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeSolidColor(itemView.context.AppColor(R.color.colorAccent))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeStrokeWidth(0)
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setText("+关注")
                    itemView.findViewById<SuperButton>(R.id.sbFollow).isEnabled = true
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setTextColor(itemView.context.AppColor(R.color.white))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setUseShape()
                } else if (data.mutualFollow == 1) { //已关注
                    itemView.findViewById<SuperButton>(R.id.sbFollow).text = "已关注"
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeSolidColor(itemView.context.AppColor(R.color.white))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setTextColor(itemView.context.AppColor(R.color.colorSubtext))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeStrokeWidth(1)
                    itemView.findViewById<SuperButton>(R.id.sbFollow).isEnabled = true
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setUseShape()
                } else {  //互相关注
                    itemView.findViewById<SuperButton>(R.id.sbFollow).text = "相互关注"
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeSolidColor(itemView.context.AppColor(R.color.white))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setTextColor(itemView.context.AppColor(R.color.colorSubtext))
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setShapeStrokeWidth(1)
                    itemView.findViewById<SuperButton>(R.id.sbFollow).isEnabled = true
                    itemView.findViewById<SuperButton>(R.id.sbFollow).setUseShape()
                }
            }

            // The listener is set again on every bind. It reads dataPosition at click time, so it
            // reports the row's current index in the adapter's data.
            itemView.findViewById<SuperButton>(R.id.sbFollow).setOnClickListener {
                myClick?.change(dataPosition)
            }

        }
    }

    /**
     * Implemented by the list's owner to act on a row's follow button, given that row's data
     * position.
     */
    interface MyClick {
        fun change(position: Int)
    }
}
