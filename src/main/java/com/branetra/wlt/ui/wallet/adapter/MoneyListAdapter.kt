/*
 * A ListView adapter for picking an amount from a list of SelectMoneyBean. The selection lives in
 * each bean's select flag; setSelect makes it exclusive and redraws, so the chosen row gets a
 * border. Each row shows the title with a yuan suffix and, when present, a subtitle with a bean
 * suffix. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.branetra.wlt.ui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.ext.bold
import com.app.base.util.ext.getDp
import com.app.base.util.ext.gone
import com.app.base.util.ext.setShapeSolidDrawable
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.wallet.data.model.SelectMoneyBean

class MoneyListAdapter(var context: Context, var list: List<SelectMoneyBean>) : BaseAdapter() {


    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Sets select to true only where index equals position and false everywhere else, so at most
     * one item is selected. For example, setSelect(2) on four items leaves only index 2 true, and
     * an out-of-range position clears them all.
     */
    fun setSelect(position: Int) {
        list.forEachIndexed { index, item ->
            item.select = position == index
        }
        notifyDataSetChanged()
    }

    class ViewHolder {
        var layer: LinearLayout? = null
        var tvTitle: TextView? = null
        var tvSubTitle: TextView? = null
    }

    /**
     * Shared across calls and reassigned on every getView, so it only refers to the row being
     * bound at that moment.
     */
    var holder: ViewHolder? = null
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view
        // A new row is inflated and its child views cached in the tag; a recycled row takes its
        // holder back from the tag.
        if (view == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.adapter_select_money, null)
            holder!!.layer = view.findViewById(R.id.layer)
            holder!!.tvTitle = view.findViewById(R.id.tvTitle)
            holder!!.tvSubTitle = view.findViewById(R.id.tvSubTitle)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // Both branches use the same colours and corner radius; only the third argument differs,
        // 1dp converted for the selected row and 0 for the others.
        if (list[position].select) {
            holder!!.layer!!.setShapeSolidDrawable(
                R.color.backgroundGray,
                R.color.borderDark,
                getDp(1f).toInt(),
                getDp(6f)
            )
        } else {
            holder!!.layer!!.setShapeSolidDrawable(
                R.color.backgroundGray,
                R.color.borderDark,
                0,
                getDp(6f)
            )
        }
        holder!!.tvTitle!!.text = list[position].title + "元"
        holder!!.tvTitle!!.bold()
        // Visibility is set on every bind because a recycled row keeps whatever state its previous
        // item left. The text is still assigned when the subtitle is hidden.
        if (list[position].subTitle != "") {
            holder!!.tvSubTitle!!.visible()
        } else {
            holder!!.tvSubTitle!!.gone()
        }
        holder!!.tvSubTitle!!.text = list[position].subTitle + "豌豆"
        return view!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
