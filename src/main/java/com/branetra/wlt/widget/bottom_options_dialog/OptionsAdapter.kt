/*
 * Binds option strings to rows and greys out and disables rows whose entry in enables is false.
 * Flags are looked up by dataPosition at bind time, so the list has to follow the data order.
 */
package com.branetra.wlt.widget.bottom_options_dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.branetra.wlt.R
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class OptionsAdapter(context: Context?) : RecyclerArrayAdapter<String>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    var enables: List<Boolean>? = null

    fun setOptionsEnable(enables: List<Boolean>?) {
        this.enables = enables
        // Only a null or empty list triggers a redraw here; a non-empty list takes effect as rows
        // are next bound.
        if (enables.isNullOrEmpty()) {
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<String>(parent, R.layout.item_dialog_bottom_options) {
        override fun setData(data: String) {
            super.setData(data)
            enables?.let {
                // A row past the end of the list counts as enabled, e.g. with three flags the
                // fifth row takes the else branch; with enables null neither branch runs.
                if (it.size > dataPosition && !it[dataPosition]) {
                    itemView.isEnabled = false
                    itemView.findViewById<TextView>(R.id.tv_value)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorSubtext))
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<TextView>(R.id.tv_value)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTitle))
                }
            }
            itemView.findViewById<TextView>(R.id.tv_value).text = data
        }
    }
}
