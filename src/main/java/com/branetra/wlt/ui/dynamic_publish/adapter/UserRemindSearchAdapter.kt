/*
 * Lists PlatformUserBean search results in the same row layout as the user rows of the mixed
 * remind list, but for display only. The checkbox is hidden and no click or check listener is set,
 * so binding here never changes a bean's check field.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_share_remind_list.view.*

class UserRemindSearchAdapter(context: Context) : RecyclerArrayAdapter<PlatformUserBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<PlatformUserBean>(parent, R.layout.item_share_remind_list) {
        override fun setData(data: PlatformUserBean) {
            super.setData(data)
            val item = itemView
            item.tv_name.bold()
            item.tv_name.text = data.nickname
            item.tv_name.drawable(
                null, when (data.sex) {
                    1 -> item.context?.mipMap(R.mipmap.ic_man_label)
                    2 -> item.context?.mipMap(R.mipmap.ic_women_label)
                    else -> null
                }, null, null, 6
            )
            item.iv_auth.setImageResource(
                Constants.authTypeResId(
                    data.authType
                )
            )
            item.iv_avatar.loadAvatar(data.headImg)
            // Hiding the checkbox is the only step that differs from the user row bind in the
            // mixed list.
            item.cb_check.gone()
        }
    }
}
