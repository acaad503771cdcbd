/*
 * Renders pin-to-top orders from TopOrderBean in item_top_order rows: title, price, cover image,
 * order time, a status label, an optional coin deduction note and a line with the pinned city and
 * day count. The status label depends on two flags checked in order: payStatus first, then
 * topStatus only for paid orders. Each branch sets both text and color, so recycled rows never mix
 * states.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.load
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.data.model.TopOrderBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class TopOrderAdapter(context: Context) : RecyclerArrayAdapter<TopOrderBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<TopOrderBean>(parent, R.layout.item_top_order) {

        override fun setData(data: TopOrderBean) {
            super.setData(data)
            val view = itemView
            view.findViewById<TextView>(R.id.tvTitle).bold()
            view.findViewById<TextView>(R.id.tvPrice).bold()
            view.findViewById<TextView>(R.id.tvTime).text = data.orderTime
            // For example, payStatus 0 gives the unpaid label in subtext color whatever topStatus
            // is. payStatus 1 with topStatus 0 gives the ended label. Any other topStatus gives
            // the active label in primary color.
            if (data.payStatus == 0) {
                view.findViewById<TextView>(R.id.tvStatus).text = "未付款"
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorSubtext))
            } else {
                if (data.topStatus == 0) {
                    view.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(view.context, R.color.colorSubtext))

                    view.findViewById<TextView>(R.id.tvStatus).text = "已结束"
                } else {
                    view.findViewById<TextView>(R.id.tvStatus)
                        .text = "置顶中"
                    view.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(ContextCompat.getColor(view.context, R.color.primary))
                }
            }
            view.findViewById<TextView>(R.id.tvTitle).text = data.shareTitle
            view.findViewById<TextView>(R.id.tvPrice).text = "￥" + data.price
            view.findViewById<ImageView>(R.id.imgFace)
                .load(data.homeImg)
            // A deductCoin that is null, empty or exactly the string "0" hides the note, while a
            // value such as "0.0" still shows it. The else branch makes the note visible again for
            // rows reused after being hidden.
            if (data.deductCoin.isNullOrEmpty() || data.deductCoin == "0") {
                view.findViewById<TextView>(R.id.tvCoin).gone()
            } else {
                view.findViewById<TextView>(R.id.tvCoin).text = "（含抵扣" + data.deductCoin + "豌豆）"
                view.findViewById<TextView>(R.id.tvCoin).visible()
            }
            view.findViewById<TextView>(R.id.tvDesc)
                .text = "置顶区域：" + data.cityName + "；" + "置顶时常：" + data.topDayCount + "天"
        }
    }


}
