/*
 * Binds MallOrderBean orders into item_mall_order rows. setData writes the creation time and maps
 * the numeric orderStatus to a status label. When the order has goods, it also shows the first
 * item's name and image. Only the first entry of goodsList is shown, and the price comes from the
 * order's wanCoin rather than from that item.
 */
package com.branetra.wlt.ui.pea_mall.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.bold
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.ui.pea_mall.data.model.MallOrderBean
import com.branetra.wlt.ui.pea_mall.data.model.PeaMallBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class MallOrderAdapter(context: Context) : RecyclerArrayAdapter<MallOrderBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(parent);
    }

    inner class ViewHolder : BaseViewHolder<MallOrderBean> {


        constructor(parent: ViewGroup?) : super(parent, R.layout.item_mall_order) {

        }

        override fun setData(data: MallOrderBean) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tvTitle).bold();
            itemView.findViewById<TextView>(R.id.tvPrice).bold();
            itemView.findViewById<TextView>(R.id.tvTime).text = data.createTime

            // For example, orderStatus 4 sets tvStatus to the shipped label. A code outside the
            // six listed leaves tvStatus with whatever text it last held.
            when (data.orderStatus) {          //订单状态[0 未付款 2 已付款 4 已发货 6 已收货 20 交易关闭 60 已完成]
                0 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "未支付"
                2 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "已支付"
                4 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "已发货"
                6 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "已收货"
                20 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "交易关闭"
                60 -> itemView.findViewById<TextView?>(R.id.tvStatus).text = "已完成"
            }
            // An order with a null or empty goodsList leaves the title, price and image untouched.
            if (data.goodsList != null && data.goodsList.size>0){
                val dataItem: PeaMallBean = data.goodsList.get(0)
                itemView.findViewById<TextView>(R.id.tvTitle).text = dataItem.goodsName
                // Two spaces separate the count from the unit, so wanCoin 50 shows as "50  豌豆".
                itemView.findViewById<TextView>(R.id.tvPrice).text = "${data.wanCoin}  豌豆"
                itemView.findViewById<ImageView>(R.id.imgFace).load(dataItem.homeImg)
            }

        }


    }
}
