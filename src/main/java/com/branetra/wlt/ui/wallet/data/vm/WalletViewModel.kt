/*
 * Holds the wallet screens' data in LiveData fields and fills them from form POST requests. Each
 * public method builds its form fields and starts a block with launch from EventViewModel. Inside
 * that block it awaits RxHttp through one of this package's typed parsers and assigns the result
 * to the matching field for observers. The withdraw flow reads the trade password and real name
 * from AccountManager before sending, and calls updateUser once the request returns. No method
 * here relies on another being called first.
 */
package com.branetra.wlt.ui.wallet.data.vm

import androidx.lifecycle.MutableLiveData
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.wallet.data.model.ListRechargeMoneyBean
import com.branetra.wlt.ui.wallet.data.model.WanCoinRechargeBean
import com.branetra.wlt.ui.wallet.data.model.WithDrawMoneyRuleBean
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

class WalletViewModel : EventViewModel() {

    // 提现规则
    val ruleData = MutableLiveData<String>()

    // 提现申请规则
    val withDrawRule = MutableLiveData<WithDrawMoneyRuleBean>()

    // 提现申请成功
    val withDrawSuccess = MutableLiveData<Boolean>()

    // 玩币列表
    val listRechargeRule = MutableLiveData<List<ListRechargeMoneyBean>>()

    // 支付数据
    val payInfo = MutableLiveData<String>()

    // 充值列表
    val listData = MutableLiveData<List<WanCoinRechargeBean>>()

    // 查询提现规则
    fun getWithdrawRule() {
        launch({
            val string = RxHttp.postForm("app/config/public/getWithdrawRule")
                .toParser(WithdrawRuleParser())
                .await()
            // The parser yields a JSON string, and only its configValue field is published;
            // getString throws if that key is missing.
            val jsonObject = JSONObject(string)
            ruleData.value = jsonObject.getString("configValue")
        })
    }

    // 获取提现申请规则
    fun getWithdrawMoneyRule() {
        launch({ withDrawRule.value = RxHttp.postForm("app/config/getWithdrawMoneyRule") .toParser(WithdrawMoneyRuleParser()) .await() })
    }

    // 充值金额列表
    fun listRechargeMoney() {
        launch({ listRechargeRule.value = RxHttp.postForm("app/config/public/listRechargeMoney").toParser(ListRechargeMoneyParser()).await() })
    }

    // 提现申请
    fun withDrawMoney(account: String, money: String, type: Int, name: String = "") {
        // requestType is fixed at 3 here, as in the other two requests that send parameters.
        val map = HashMap<String, Any>()
        map["account"] = account
        map["money"] = money
        map["type"] = type
        map["requestType"] = 3
        // The !! throws before any request is sent if no user info is stored.
        map["tradePwd"] = AccountManager.instance().userInfo()!!.tradePwd
        // An empty name falls back to the stored real name; any other value is sent as given.
        map["realName"] = if (name == "") AccountManager.instance().userInfo()!!.realName else name
        launch({
            RxHttp.postForm("app/user/withdrawMoney")
                .addAll(map)
                .toParser(WithdrawMoneyParser())
                .await()
            // updateUser is called only after await returns, and withDrawSuccess is set after it.
            updateUser()
            withDrawSuccess.value = true
        })
    }

    // 玩币充值
    fun wanCoinRecharge(payPrice: String, type: Int) {
        val map = HashMap<String, Any>()
        map["payPrice"] = payPrice
        map["type"] = type
        map["requestType"] = 3
        launch({
            // payInfo receives the raw string that the recharge parser returns.
            payInfo.value = RxHttp.postForm("app/pay/wanCoinRecharge")
                .addAll(map)
                .toParser(WanCoinRechargeParser())
                .await()
        })
    }

    // 查询玩币充值列表
    fun listWanCoinRecharge(currentPage: Int) {
        val map = HashMap<String, Any>()
        map["currentPage"] = currentPage
        // Page size is fixed at 20; currentPage is passed through unchanged, so page 2 asks for
        // items 21 to 40.
        map["pageSize"] = 20
        map["requestType"] = 3
        launch({
            // Each call replaces listData with one page rather than appending, so callers that
            // page must merge the results themselves.
            listData.value = RxHttp.postForm("app/pay/listWanCoinRecharge")
                .addAll(map)
                .toParser(ListWanCoinRechargeParser())
                .await()
        }, true)
    }
}
