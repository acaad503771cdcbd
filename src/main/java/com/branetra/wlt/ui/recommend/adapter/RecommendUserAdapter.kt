/*
 * Lists recommended users with a checkbox each and collects the ids of the checked ones. Each bind
 * fills the avatar, verification badge, name with a gender drawable, and signature from a
 * RecommendFriendBean. It also keeps the bean's check flag in step with the checkbox. getCheckIds
 * turns the checked flags into a comma-separated userId string.
 */
package com.branetra.wlt.ui.recommend.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.drawable
import com.app.base.util.ext.loadCircle
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.recommend.data.model.RecommendFriendBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class RecommendUserAdapter(context: Context?) : RecyclerArrayAdapter<RecommendFriendBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    fun getCheckIds(): String {
        // Checked userIds are joined with commas and the leading comma is dropped, so checked
        // users 5 and 9 give "5,9" and none gives an empty string.
        var checkIds = ""
        (0 until count).forEach { i ->
            if (getItem(i).check) checkIds += "," + getItem(i).userId
        }
        if (checkIds.isNotEmpty()) checkIds = checkIds.substring(1)
        return checkIds
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<RecommendFriendBean>(parent, R.layout.item_recommend_user) {
        override fun setData(data: RecommendFriendBean) {
            super.setData(data)
            // 头像
            val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
            ivAvatar.loadCircle(data.headImg)

            // 认证
            itemView.findViewById<ImageView>(R.id.iv_verify)
                .setImageResource(Constants.authTypeResId(data.authType!!.toInt()))

            // 用户名称
            itemView.findViewById<TextView>(R.id.tv_user_name).text = data.nickname
            // Like authType above, sex must be non-null here, because it goes through !! and toInt
            // to pick a resource.
            itemView.findViewById<TextView>(R.id.tv_user_name)
                .drawable(right = Constants.genderDrawable(data.sex!!.toInt()), padding = 3)

            // 个性签名
            itemView.findViewById<TextView>(R.id.tv_user_intro).text =
                if (data.signature.isNullOrEmpty()) "暂未设置签名" else data.signature

            itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = data.check

            // A tap on the row flips the flag and rebinds the row, which sets the checkbox from
            // data.check.
            itemView.setOnClickListener {
                data.check = !data.check
                notifyItemChanged(dataPosition)
            }

            itemView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
                // A tap on the checkbox itself has already toggled it, so its new state is copied
                // into the bean without rebinding.
                data.check = checkBox.isChecked
            }
        }
    }
}
