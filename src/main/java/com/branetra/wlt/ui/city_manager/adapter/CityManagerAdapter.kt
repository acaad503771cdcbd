/*
 * Shows a list of cities as buttons, styled by each city's selected flag. OnCreateViewHolder makes
 * one inner ViewHolder per row from the item_city_manager layout. The adapter calls setData each
 * time a row is bound to a CityBean. setData writes the city name into the tv_city SuperButton and
 * picks its text, fill and border colors.
 */
package com.branetra.wlt.ui.city_manager.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.branetra.wlt.R
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import top.androidman.SuperButton

class CityManagerAdapter(context: Context) : RecyclerArrayAdapter<CityBean>(context) {

    /**
     * viewType is ignored, so every row uses the same layout and holder class.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<CityBean>(parent, R.layout.item_city_manager) {
        override fun setData(data: CityBean) {
            super.setData(data)
            itemView.findViewById<SuperButton>(R.id.tv_city).text = data.name
            // Each branch sets all three colors. A recycled row that last showed a selected city
            // must lose its primary fill and white text when it is rebound to an unselected one.
            // Otherwise stale highlighting would remain.
            if (data.selected) {
                itemView.findViewById<SuperButton>(R.id.tv_city).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<SuperButton>(R.id.tv_city).setNormalColor(ContextCompat.getColor(itemView.context, R.color.primary))
                itemView.findViewById<SuperButton>(R.id.tv_city).setBorderColor(ContextCompat.getColor(itemView.context, R.color.primary))
            } else {
                itemView.findViewById<SuperButton>(R.id.tv_city).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTitle))
                itemView.findViewById<SuperButton>(R.id.tv_city).setNormalColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<SuperButton>(R.id.tv_city).setBorderColor(ContextCompat.getColor(itemView.context, R.color.line))
            }
        }
    }
}
