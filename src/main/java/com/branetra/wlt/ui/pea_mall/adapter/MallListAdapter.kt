/*
 * Binds PeaMallBean goods into item_mall_list rows of a RecyclerArrayAdapter. OnCreateViewHolder
 * builds one ViewHolder per row, and setData fills it each time a bean scrolls into view. Rows are
 * recycled, so setData sets each toggled view both ways and rewrites every text and the image.
 */
package com.branetra.wlt.ui.pea_mall.adapter

import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadRound
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.pea_mall.data.model.PeaMallBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.zhpan.bannerview.utils.BannerUtils

class MallListAdapter(context: Context) : RecyclerArrayAdapter<PeaMallBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(parent);
    }

    inner class ViewHolder : BaseViewHolder<PeaMallBean> {


        constructor(parent: ViewGroup?) : super(parent, R.layout.item_mall_list) {

        }

        override fun setData(data: PeaMallBean) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tvTitle).bold();
            itemView.findViewById<TextView>(R.id.tvPrice).bold();
            // Both branches are needed because a recycled row may still show another item's
            // out-of-stock label or badge.
            if (data.hasStock()){
                itemView.findViewById<TextView>(R.id.tv_no_stock).gone()
            }else{
                itemView.findViewById<TextView>(R.id.tv_no_stock).visible()
            }
            if (data.isOnlyNewUser()){
                itemView.findViewById<SuperButton>(R.id.tv_only_new_user).visible()
            }else{
                itemView.findViewById<SuperButton>(R.id.tv_only_new_user).gone()
            }
            val paint = itemView.findViewById<TextView>(R.id.tvMarketPrice).paint
            // Assigning flags replaces all the paint flags with strike-through alone, so the
            // market price is drawn crossed out.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tvTitle).text = data.goodsName
            // The coin count gets the unit appended, so wanCoin 120 shows as "120豌豆"; the market
            // price gets a yuan sign in front.
            itemView.findViewById<TextView>(R.id.tvPrice).text = "${data.wanCoin}豌豆"
            itemView.findViewById<TextView>(R.id.tvMarketPrice).text = "￥${data.marketPrice}"
            itemView.findViewById<TextView>(R.id.tvNumber).text = "${data.sellCount}人兑换"
            // The two 5dp values are converted to pixels with BannerUtils.dp2px, so the rounding
            // scales with screen density.
            itemView.findViewById<ImageView>(R.id.imgFace).loadRound(data.homeImg, 0, BannerUtils.dp2px(5f),BannerUtils.dp2px(5f),0,0)
        }


    }
}
