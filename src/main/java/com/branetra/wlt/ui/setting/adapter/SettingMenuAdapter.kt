/*
 * Shows a list of settings rows built from ItemMenu data. The constructor's type argument picks
 * which prebuilt menu list to load. Rows are later found by their type string so a caller can
 * change a row's value or hide it. getViewType maps each row's structure to an int, and
 * OnCreateViewHolder turns that int into one of four holders whose setData binds the label, value
 * and visibility. Hidden rows stay in the list but collapse to zero height. Switch rows write
 * their new checked state back into the item before passing the click to the item click listener.
 */
package com.branetra.wlt.ui.setting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.app.base.util.ext.dip2px
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SettingMenuAdapter(context: Context, type: String = "setting") : RecyclerArrayAdapter<ItemMenu>(context) {
    init {

        // A type that matches no branch adds nothing and leaves the adapter empty.
        when (type) {
            "setting" -> addAll(ItemMenu.buildSetting())
            ItemMenu.Key.ACCOUNT_MANAGER -> addAll(ItemMenu.buildAccountManager())
            ItemMenu.Key.PROFILE -> addAll(ItemMenu.buildProfile())
            ItemMenu.Key.ABOUT -> addAll(ItemMenu.buildAbout())
            ItemMenu.Key.MESSAGE_SETTINGS -> addAll(ItemMenu.buildMessageSettings())
            ItemMenu.Key.COMMON_SETTINGS -> addAll(ItemMenu.buildCommonSettings())
        }
    }


    /**
     * A null or empty value is stored as "". A type with no matching row changes nothing and sends
     * no refresh. Otherwise the whole list is redrawn.
     */
    fun updateValue(type: String, value: String?) {
        var menu = this.getItem(type)

        if (menu != null) {
            if (value.isNullOrEmpty()) {
                menu?.value = ""
            } else {
                menu?.value = value
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null both when no row has this type and when the row's value is null.
     */
    fun getValue(type: String): Any? {
        var menu = this.getItem(type)

        return menu?.value
    }

    /**
     * Scans the rows in order and returns the first whose type matches, so any later rows with the
     * same type are never returned. The getItem(i) calls inside use the base class's overload that
     * takes a position.
     */
    fun getItem(type: String): ItemMenu? {
        for (i in 0 until count) {
            if (getItem(i).type == type) {
                return getItem(i)
            }
        }
        return null
    }

    /**
     * Only the first matching row is changed. notifyItemChanged rebinds just that position, so its
     * holder's setData applies the new visibility.
     */
    fun visible(type: String, isVisible: Boolean) {
        for (i in 0 until count) {
            if (getItem(i).type == type) {
                getItem(i).visible = isVisible
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Compares by identity against the Structure constants. Any other structure falls to 3, which
     * is shown as a text row.
     */
    override fun getViewType(position: Int): Int {
        val structure = getItem(position).structure

        return when {
            structure === ItemMenu.Structure.LINE -> 0
            structure === ItemMenu.Structure.SWITCH -> 1
            structure === ItemMenu.Structure.IMAGE -> 2
            else -> 3
        }
    }

    /**
     * These numbers must stay in step with the ones returned by getViewType.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

        return when (viewType) {
            0 -> LineViewHolder(parent)
            1 -> SwitchViewHolder(parent)
            2 -> ImageViewHolder(parent)
            else -> TextViewHolder(parent)
        }
    }

    inner class TextViewHolder(parent: ViewGroup) :
            BaseViewHolder<ItemMenu>(parent, R.layout.item_menu_text) {
        override fun setData(data: ItemMenu) {
            super.setData(data)

            // Enabled rows get a right-arrow drawable on the value text. Disabled rows call
            // drawable() with no arguments instead.
            if (data.enable) {
                itemView.findViewById<TextView>(R.id.tv_value).drawable(null, ContextCompat.getDrawable(context, R.mipmap.ic_arrow_right), null, null, 8)
            } else {
                itemView.findViewById<TextView>(R.id.tv_value).drawable()
            }

            itemView.findViewById<TextView>(R.id.tv_label).text = data.label

            // The value is shown through toString. A null value gives empty text, which lets the
            // hint set below show.
            if (data.value != null) {
                itemView.findViewById<TextView>(R.id.tv_value).text = data.value.toString()
            } else {
                itemView.findViewById<TextView>(R.id.tv_value).text = ""
            }
            itemView.findViewById<TextView>(R.id.tv_value).hint = data.hint

            // A hidden row is set to GONE and to height 0 so the recycled view takes up no space.
            // A visible row is 50dp tall, and a null context throws.
            itemView.visibility = if (data.visible) View.VISIBLE else View.GONE
            itemView.height(if (data.visible)
                context?.dip2px(50f)?.toInt() ?: throw NullPointerException("not null") else 0)
        }
    }

    inner class ImageViewHolder(parent: ViewGroup) :
            BaseViewHolder<ItemMenu>(parent, R.layout.item_menu_image) {
        override fun setData(data: ItemMenu) {
            super.setData(data)
            if (data.enable) {
                itemView.findViewById<ImageView>(R.id.iv_arrow).visible()
            } else {
                itemView.findViewById<ImageView>(R.id.iv_arrow).gone()
            }

            itemView.findViewById<TextView>(R.id.tv_label).text = data.label

            // The row's value is passed as text to the avatar loader. Visible image rows are 60dp
            // tall.
            ImageLoad.loadOwnAvatar(itemView.findViewById(R.id.iv_image), data.value.toString())

            itemView.visibility = if (data.visible) View.VISIBLE else View.GONE
            itemView.height(if (data.visible)
                context?.dip2px(60f)?.toInt() ?: throw NullPointerException("not null") else 0)
        }
    }

    inner class SwitchViewHolder(parent: ViewGroup) :
            BaseViewHolder<ItemMenu>(parent, R.layout.item_menu_switch) {
        override fun setData(data: ItemMenu) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_label).text = data.label
            // A value that is null or not a Boolean shows the switch as unchecked.
            if (data.value is Boolean) {
                itemView.findViewById<SwitchCompat>(R.id.sc_switch).isChecked = data.value as Boolean
            } else {
                itemView.findViewById<SwitchCompat>(R.id.sc_switch).isChecked = false
            }

            // This is set again on every bind, so it captures the current data. It reads the
            // switch state after the toggle and stores it in data.value before notifying the
            // listener with dataPosition.
            itemView.findViewById<SwitchCompat>(R.id.sc_switch).setOnClickListener {
                data.value = itemView.findViewById<SwitchCompat>(R.id.sc_switch).isChecked
                mItemClickListener?.onItemClick(dataPosition)
            }

            // Replaces any click listener already on the row view, so a tap outside the switch
            // runs an empty handler.
            itemView.setOnClickListener { }

            itemView.visibility = if (data.visible) View.VISIBLE else View.GONE
            itemView.height(if (data.visible)
                context?.dip2px(50f)?.toInt() ?: throw NullPointerException("not null") else 0)
        }
    }

    inner class LineViewHolder(parent: ViewGroup) :
            BaseViewHolder<ItemMenu>(parent, R.layout.item_menu_line) {
        override fun setData(data: ItemMenu) {
            super.setData(data)

            // The label is hidden when empty, so a line row with no text shows no label.
            if (data.label.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_label).visible()

            } else {
                itemView.findViewById<TextView>(R.id.tv_label).gone()
            }
            itemView.findViewById<TextView>(R.id.tv_label).text = data.label

            itemView.visibility = if (data.visible) View.VISIBLE else View.GONE
            itemView.height(if (data.visible) View.MeasureSpec.AT_MOST else 0)

        }
    }
}
