/*
 * Shows a row of reward avatars for ShareDynamicReward items in item_dynamic_reward, each with an
 * avatar and a verification badge. An item whose userId is the literal "logo" is treated as a
 * placeholder entry and drawn from a local mipmap instead of a user's head image.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.app.base.util.ext.loadAvatar
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicReward
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class DynamicRewardAdapter(context: Context) : RecyclerArrayAdapter<ShareDynamicReward>(context) {


    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }


    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareDynamicReward>(parent, R.layout.item_dynamic_reward) {

        override fun setData(data: ShareDynamicReward) {
            super.setData(data)
            val view = itemView
            // The placeholder branch clears the badge with resource 0, so a recycled view that
            // showed a user's badge is left empty. Every other item takes its badge from
            // Constants.authTypeResId for its authType and its avatar from headImg.
            if (data.userId == "logo") {
                view.findViewById<ImageView>(R.id.iv_avatar)
                    .loadAvatar(ContextCompat.getDrawable(view.context!!, R.mipmap.ic_dynamic_reward))
                view.findViewById<ImageView>(R.id.iv_verify).setImageResource(0)
            } else {
                view.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(data.headImg)
                view.findViewById<ImageView>(R.id.iv_verify).setImageResource(Constants.authTypeResId(data.authType))
            }
        }
    }
}
