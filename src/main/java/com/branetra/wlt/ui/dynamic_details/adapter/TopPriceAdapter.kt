/*
 * Shows pin-duration options from LiveTopPrice as SuperButtons in item_city_manager rows, each
 * labelled with its day count; for example, count 7 gives "7天". The selected option is drawn with
 * white text on a primary fill and border, and the others with title-colored text on white with a
 * line-colored border. Selection comes only from each item's selected flag, so whoever changes
 * that flag must rebind the row to repaint it.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.data.model.LiveTopPrice
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import top.androidman.SuperButton

class TopPriceAdapter(context: Context) : RecyclerArrayAdapter<LiveTopPrice>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }


    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<LiveTopPrice>(parent, R.layout.item_city_manager) {
        override fun setData(data: LiveTopPrice) {
            super.setData(data)
            val itemView = this.itemView
            itemView.findViewById<SuperButton>(R.id.tv_city).setText(data.count.toString() + "天")
            // Each branch sets text color, fill and border together, so a recycled button never
            // keeps part of another row's style.
            if (data.selected) {
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setNormalColor(ContextCompat.getColor(itemView.context, R.color.primary))
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setBorderColor(ContextCompat.getColor(itemView.context, R.color.primary))
            } else {
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTitle))
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setNormalColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<SuperButton>(R.id.tv_city)
                    .setBorderColor(ContextCompat.getColor(itemView.context, R.color.line))
            }

        }
    }


}
