/*
 * Binds recharge records to rows of item_record_recharge through RecyclerArrayAdapter. Each
 * ViewHolder.setData call shows the payment-method label, the creation time and the amount
 * prefixed with "+" and suffixed with yuan.
 */
package com.branetra.wlt.ui.wallet.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.app.base.util.ext.bold
import com.branetra.wlt.R
import com.branetra.wlt.ui.wallet.data.model.WanCoinRechargeBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class RechargeRecordAdapter(context: Context) :
    RecyclerArrayAdapter<WanCoinRechargeBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<WanCoinRechargeBean>(parent, R.layout.item_record_recharge) {
        override fun setData(data: WanCoinRechargeBean) {
            super.setData(data)
            itemView.apply {
                // Views are looked up and bolded again on every bind rather than cached in the
                // holder.
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                tvTitle.bold()
                val tvMoneyStatus = findViewById<TextView>(R.id.tvMoneyStatus)
                tvMoneyStatus.bold()
                // A payType of 1 (as recharge sends it) shows the WeChat label; every other value
                // shows the Alipay label.
                tvTitle.text = if (data.payType == 1) "微信充值" else "支付宝充值"
                findViewById<TextView>(R.id.tvTime).text = data.createTime
                // tradePrice is joined as it is, so its formatting decides how the amount reads,
                // for example "+" then "10" then the yuan suffix.
                tvMoneyStatus.text = "+" + data.tradePrice + "元"
            }
        }
    }
}
