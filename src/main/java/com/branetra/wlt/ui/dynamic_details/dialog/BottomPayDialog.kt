/*
 * Shows a bottom payment popup with the amount due and the coins deducted, lets the user pick
 * Alipay or WeChat Pay, and submits the order. open stores the order values, the parent top dialog
 * and the callback, then shows the popup. onCreate reads those values, so open must run first. On
 * a successful request both popups close and the callback gets the payment data for the chosen
 * type.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.app.base.response.ResponseParser
import com.app.base.util.ext.getViewScope
import com.app.base.util.ext.toast
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.data.model.LiveTopPayModel
import com.branetra.wlt.widget.AlertDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

import kotlinx.coroutines.async

import rxhttp.RxHttp
import rxhttp.onErrorReturn
import rxhttp.toParser

@SuppressLint("ViewConstructor")
class BottomPayDialog(context: Context) : BottomPopupView(context) {
    /**
     * These start empty and are only filled by open; onCreate and getOrder read them as they
     * stand.
     */
    var price = ""
    var coinCount = ""
    var cityId = ""
    var priceId = ""
    var shareId = ""
    var topDialog: BottomPayToTopDialog? = null
    var callback: BottomPayToTopDialog.TopOrderCallback? = null
    // 2 = Alipay, 1 = WeChat Pay
    var payType = 2

    /**
     * Assigns every field before show, because the view's onCreate reads price and coinCount while
     * the popup is being built.
     */
    fun open(price: String, coinCount: String, cityId: String, priceId: String, shareId: String, dialog: BottomPayToTopDialog, callback: BottomPayToTopDialog.TopOrderCallback) {
        this.price = price
        this.coinCount = coinCount
        this.cityId = cityId
        this.priceId = priceId
        this.shareId = shareId
        this.topDialog = dialog
        this.callback = callback
        XPopup.Builder(context).asCustom(this).show()
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pay
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_pay_amount).text = price
        findViewById<TextView>(R.id.tv_used_coin).text = "已抵扣：${coinCount}豌豆"

        val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        // Any checked id other than rb_ali maps to 1, so only the Alipay button selects 2.
        radioGroup.setOnCheckedChangeListener { _, id->
            payType = if (id == R.id.rb_ali) 2 else 1
        }
        // Closing asks for confirmation first: the cancel button dismisses only this popup, not
        // the top dialog, and the continue button does nothing, which leaves the popup open.
        findViewById<ImageView>(R.id.btn_close).clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("确定要取消支付吗？")
                .setMessage("如不立即支付，订单可能会被取消")
                .setCancelButton("取消"){
                    dismiss()
                }
                .setSubmitButton("继续支付"){

                }
                .build().show()
        }
        findViewById<TextView>(R.id.btn_submit_order).clickWithAnim {

            getOrder()

        }
    }

    /**
     * Runs in the view's coroutine scope. It sends the fields set by open, plus the payType
     * selected when the order is placed.
     */
    fun getOrder() {
        getViewScope().async {
            // Set inside the error handler, because the awaited result on error is an empty model
            // rather than an exception.
            var failed = false
            val resultModel = RxHttp.postForm("app/pay/liveTopOrder")
                .addAll(hashMapOf<String, Any?>().apply {
                    put("cityId", cityId)
                    put("deductCoin", coinCount)
                    put("priceId", priceId)
                    put("type",payType)
                    put("shareId", shareId)
                })
                .toParser(object : ResponseParser<LiveTopPayModel>() {})
                .onErrorReturn{
                    // On any request error a message is shown and an empty model is returned in
                    // place of throwing; the failure is recorded so nothing below runs.
                    failed = true
                    it.message?.let { msg -> context.toast(msg) }
                    return@onErrorReturn LiveTopPayModel()
                }.await()
            if (failed) return@async

            // Both this dialog and the top dialog close before the payment callback runs.
            topDialog!!.dismiss()
            dismiss()
            // The same payType that was sent in the request picks which callback method receives
            // the result.
            if(payType==2){
                // Only a successful request reaches here, so alipay and tradeNo are expected to be
                // set.
                callback!!.aliPay(resultModel.alipay!!, resultModel.tradeNo!!)
            }else{
                callback!!.wxPay(resultModel.wx!!, resultModel.tradeNo!!)
            }

        }
    }
}
