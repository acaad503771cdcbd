/*
 * Runs a payment with no layout of its own. The caller starts it for a result with a pay type and
 * the order's pay data. initView sends type 1 to WeChat Pay, after Gson parses the JSON into
 * WxOrderBean, and type 2 to Alipay as the raw order string; any other type finishes at once.
 * Alipay's blocking payV2 call runs on a new thread and posts its result map to mHandler on the
 * main thread, while WeChat's outcome arrives later through onNewIntent. Both paths end either in
 * paySuccess, which sets RESULT_OK before finishing, or in payCancelOrError, which finishes
 * without setting a result.
 */
package com.branetra.wlt.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.app.base.base.BaseActivity
import com.app.base.util.AvilibleUtils
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toast
import com.branetra.wlt.Constants
import com.branetra.wlt.ui.wallet.data.model.PayResult
import com.branetra.wlt.ui.wallet.data.model.WxOrderBean
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

class TransparentPayActivity : BaseActivity() {


    var payInfo: String = ""
    var paySuccess: Boolean = false
    var payType: Int = 0

    companion object {
        /**
         * 入口代码
         * activity 　当前类
         * payType  支付类型      1 微信  or  2 支付宝
         * payInfo  下单获得的支付数据，微信是json字段， 支付宝直接是字符串
         */
        fun start(activity: Activity, payType: Int, payInfo: String) {
            // The extra keys written here must match the ones initView reads back.
            val bundle = Bundle()
            bundle.putString("payInfo", payInfo)
            bundle.putInt("payType", payType)
            val intent = Intent(activity, TransparentPayActivity::class.java)
            intent.putExtras(bundle)
            // The caller's onActivityResult for Constants.REQUEST_PAY gets RESULT_OK only through
            // paySuccess.
            activity.startActivityForResult(intent, Constants.REQUEST_PAY)
        }
    }

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.translucent)
    }

    override fun getLayout(): Int {
        // A layout id of 0 means this screen supplies no views of its own; it only shows toasts
        // while the payment app is in front.
        return 0
    }

    override fun initTheme() {
    }

    override fun initView() {

        val bundle: Bundle? = intent?.extras
        if (bundle != null) {
            // The !! makes a missing payInfo extra throw here, so the activity has to be launched
            // through start.
            payInfo = bundle.getString("payInfo")!!
            // Without extras payType stays 0, and the else branch finishes the activity.
            payType = bundle.getInt("payType", 0)
        }

        when (payType) {
            2 -> {
                Alipay(payInfo)
            }
            1 -> {
                // A malformed JSON string makes fromJson throw before any WeChat request is built.
                val wxOrderBean: WxOrderBean = Gson().fromJson(payInfo, WxOrderBean::class.java)
                WxRequest(wxOrderBean)
            }

            else -> {
                toast("支付方式错误")
                finish()
            }
        }

    }

    private fun WxRequest(wxOrderBean: WxOrderBean) {

        // Without WeChat installed, the activity finishes with no result set, which the caller
        // sees as a cancel.
        if (!AvilibleUtils.isWeixinAvilible(context)) {
            toast("请安装微信")
            finish()
            return
        } else {

            toast("微信支付跳转中...")
            val msgApi = WXAPIFactory.createWXAPI(context, null)
// 将该app注册到微信

            msgApi.registerApp(wxOrderBean.appid)
            // Each PayReq field is copied from the order, except packageValue, which is a fixed
            // literal; the numeric timestamp is turned into a string.
            val request = PayReq()
            request.appId = wxOrderBean.appid
            request.partnerId = wxOrderBean.partnerid
            request.prepayId = wxOrderBean.prepayid
            request.packageValue = "Sign=WXPay"
            request.nonceStr = wxOrderBean.noncestr
            request.timeStamp = wxOrderBean.timestamp.toString()
            request.sign = wxOrderBean.sign
            // sendReq only hands the request to WeChat, and the activity stays open until
            // onNewIntent reports the outcome.
            msgApi.sendReq(request)
        }

    }

    private fun Alipay(wxOrderBean: String) {
        val alipay = PayTask(this)
        val runnable = Runnable {
            // payV2 blocks until the user leaves Alipay, which is why it runs on its own thread;
            // true asks the SDK to show its loading view.
            val result = alipay.payV2(wxOrderBean, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Posting the result map to mHandler moves the toasts and finish back onto the main
            // thread.
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    // 微信支付结果通过onNewIntent(Intent intent)传回
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // Only an extra of exactly "success" counts as paid. Any other value closes the
            // activity without a result, and a missing extra leaves it open.
            val result: String? = intent.getStringExtra("result")
            if (result != null) {
                if (result == "success") {
                    paySuccess()

                } else {
                    payCancelOrError()
                }
            }
        }
    }

    private fun payCancelOrError() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish()
    }

    private fun paySuccess() {
        //支付成功
        setResult(RESULT_OK)
        finish()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    private val SDK_PAY_FLAG = 1

    /**
     * The no-argument Handler is built during activity construction on the main thread, so
     * handleMessage runs on the main looper.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The map from payV2 is wrapped in PayResult, whose getters give the status
                    // and the result text.
                    val map: Map<String, String> = msg.obj as Map<String, String>
                    val payResult = PayResult(map)

                    val resultInfo = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "付款成功", Toast.LENGTH_SHORT).show()
                        paySuccess = true
                        paySuccess()
                    } else {
                        // 6001 is user cancel; it and a failure without a result have no response
                        // JSON to parse, so they return early.
                        if (resultStatus == "6001" || resultInfo.isNullOrEmpty()) {
                            this@TransparentPayActivity.toast("支付已取消")
                            payCancelOrError()
                            return
                        }
                        // Other failures expect resultInfo to be JSON with
                        // alipay_trade_app_pay_response holding code and sub_msg; if it is not,
                        // no message is shown and the activity still finishes.
                        try {
                            // For example, a response holding code A and sub_msg B shows the toast
                            // "A:B".
                            val json = JSONObject(resultInfo)
                            val jsonAlipay = json.getJSONObject("alipay_trade_app_pay_response")
                            val responseCode = jsonAlipay.getString("code")
                            val responseMsg = jsonAlipay.getString("sub_msg")
                            this@TransparentPayActivity.toast(responseCode + ":" + responseMsg)
                        } catch (e: JSONException) {
                        }
                        payCancelOrError();

                    }
                }
            }
        }
    }
}
