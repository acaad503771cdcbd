/*
 * Shows one mixed list. PlatformUserBean items become selectable user rows, and every other item
 * becomes a key row showing its toString(). Selection is stored in each bean's check field: a row
 * click flips the checkbox, the checkbox listener writes check, and getCheck() reads those flags
 * back in list order.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_share_remind_key.view.*
import kotlinx.android.synthetic.main.item_share_remind_list.view.*

class ShareUserRemindAdapter(context: Context) : RecyclerArrayAdapter<Any>(context) {

    override fun getViewType(position: Int): Int {
        // Type 1 means a user row. Every other item, whatever its class, gets type 0 and the key
        // layout.
        return if (getItem(position) is PlatformUserBean) 1 else 0
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val holder = if (viewType == 1) UserViewHolder(parent) else KeyViewHolder(parent)
        // Holders are never reused because setData sets isChecked before it replaces the checkbox
        // listener. On a reused holder, that first write would fire the previous bind's listener
        // and change the earlier bean's check.
        holder.setIsRecyclable(false)
        return holder
    }

    // Builds a new list on each call, so changing the result does not change the adapter. If no
    // user is checked, the result is an empty list.
    fun getCheck(): MutableList<PlatformUserBean> {
        val list = ArrayList<PlatformUserBean>()
        for (i in 0 until count) {
            if (getItem(i) is PlatformUserBean) {
                val bean = getItem(i) as PlatformUserBean
                if (bean.check) {
                    list.add(bean)
                }
            }
        }
        return list
    }

    // Matches by userId only, so a different instance of the same user still counts as present.
    fun has(user: PlatformUserBean?): Boolean {
        for (i in 0 until count) {
            if (getItem(i) is PlatformUserBean) {
                val item = getItem(i) as PlatformUserBean
                if (item.userId == user?.userId) {
                    return true
                }
            }
        }
        return false
    }

    // Compares toString() of every item, user rows included, and returns the index of the first
    // match. Returns -1 when nothing matches or the list is empty.
    fun getKeyPostion(any: Any): Int {
        for (i in 0 until count) {
            if (getItem(i).toString() == any.toString()) {
                return i
            }
        }
        return -1
    }

    inner class UserViewHolder(parent: ViewGroup) :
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
            item.cb_check.isChecked = data.check
            // Clicking anywhere on the row flips the checkbox, which then fires the listener set
            // below.
            item.clickWithTrigger {
                item.cb_check.isChecked = !item.cb_check.isChecked
            }
            item.cb_check.setOnCheckedChangeListener { _, isChecked ->
                data.check = isChecked
            }
        }
    }

    inner class KeyViewHolder(parent: ViewGroup) :
        BaseViewHolder<Any>(
            parent,
            R.layout.item_share_remind_key
        ) {
        override fun setData(data: Any) {
            super.setData(data)
            itemView.tv_key.text = data.toString()
        }
    }
}
