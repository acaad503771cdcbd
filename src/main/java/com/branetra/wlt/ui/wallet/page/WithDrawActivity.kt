/*
 * Runs the withdrawal screen that turns the user's coin balance into a cash payout through WeChat
 * or Alipay. initData asks the view model for the withdrawal rule and reads the cached user. The
 * withDrawRule observer then fills in the balance, the cash estimate and the amount grid. A
 * withdraw click passes the pending-review and daily-count checks, makes sure a trade password
 * exists, shows the password dialog and finally calls withDraw. When a password, phone, real-name
 * check or Alipay account is missing, the flow leaves for another activity and resumes in
 * onActivityResult, with the pending step kept in tixian.
 */
package com.branetra.wlt.ui.wallet.page

import android.content.Intent
import android.os.Handler
import android.text.Html
import android.widget.AdapterView
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.visible
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.page.AccountManagerActivity
import com.branetra.wlt.ui.account_manager.page.UpdateMobileActivity
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.setting.page.CertificationActivity
import com.branetra.wlt.ui.setting.page.SendSmsActivity
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.wallet.adapter.MoneyListAdapter
import com.branetra.wlt.ui.wallet.data.model.SelectMoneyBean
import com.branetra.wlt.ui.wallet.data.vm.WalletViewModel
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.EditPayPasswordDialog
import com.branetra.wlt.widget.GridViewForScrollView
import com.branetra.wlt.widget.RequestSuccessDialog
import com.loper7.layout.TitleBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class WithDrawActivity : BaseVmActivity<WalletViewModel>() {

    /**
     * Holds the step to resume once a trade password has been set. It is assigned before any
     * screen whose result leads to REQUEST_SET_PAY_PASSWORD is started, which is what lets
     * onActivityResult call it.
     */
    lateinit var tixian: () -> Unit
    /**
     * Holds the selected channel: -1 until a button is tapped, 0 for WeChat and 2 for Alipay.
     * withDraw branches on these values.
     */
    var payType = -1
    /**
     * Holds the title of the selected grid item, which is sent as the withdrawal amount.
     */
    var money: String = ""
    var authType = 0
    /**
     * Backs the amount grid. It is cleared and refilled each time the rule arrives, and grid
     * positions index into it.
     */
    var list = mutableListOf<SelectMoneyBean>()
    lateinit var adapter: MoneyListAdapter
    var userInfo: UserInfoBean? = null
    var tradePwd = ""
    var realName = ""
    var cardNo = ""

    override fun initView() {
    }

    override fun getLayout(): Int {
        return R.layout.activity_with_draw
    }

    override fun viewModelClass(): Class<WalletViewModel> {
        return WalletViewModel::class.java
    }

    override fun initData() {
        // The rule response drives the withDrawRule observer that builds the amount options.
        viewModel.getWithdrawMoneyRule()
        // Takes a snapshot of the cached user that the rule observer reads, so a null here leaves
        // the balance and grid empty.
        userInfo = AccountManager.instance().userInfo()
    }


    override fun observe() {
        super.observe()
        // Each rule text emission is shown as HTML in a one-button dialog whose button only closes
        // it.
        viewModel.ruleData.observe(this) {
            AlertDialog.Builder(context)
                .setTitle("规则说明")
                .setMessage(Html.fromHtml(it))
                .setCancelButton(false)
                .setSubmitButton("我知道了") {

                }
                .build()
                .show()

        }
        viewModel.withDrawRule.observe(this) {
            // Inside this block, this is the user and it is the rule. Without a user, nothing
            // below runs.
            userInfo?.run {
                // The raw balance is shown with thousands separators, so 1234567 becomes
                // 1,234,567.
                findViewById<TextView>(R.id.tvWanB).setTextDot(this.wanCoin.toString())
                this@WithDrawActivity.tradePwd = this.tradePwd
                this@WithDrawActivity.realName = this.realName
                this@WithDrawActivity.cardNo = this.cardNo
                // The cash estimate is the balance divided by the rule's ratio, with two decimals.
                // A balance of 12345 and a ratio of 100 gives 123.45.
                val cashAmount = String.format("%.2f", this.wanCoin.toDouble() / it.ratio)
                findViewById<SuperButton>(R.id.sbWanB).text =
                    "约" + cashAmount + " 元"
                findViewById<SuperButton>(R.id.sbWanB).visible()
                list.clear()
                // Each allowed amount goes through toInt(), and its text becomes a grid title.
                it.moneyList.forEach {
                    list.add(SelectMoneyBean(title = it.toInt().toString()))
                }
                // The adapter is only created here, so the grid click listener depends on the rule
                // having arrived first.
                adapter = MoneyListAdapter(context, list)
                findViewById<GridViewForScrollView>(R.id.gridView).adapter = adapter
                // The first option is preselected so money is never blank after the rule loads; an
                // empty moneyList preselects nothing.
                if (list.isNotEmpty()) {
                    adapter.setSelect(0)
                    money = list[0].title
                }


            }
        }
        // Only a true result opens the success popup; false does nothing.
        viewModel.withDrawSuccess.observe(this) {
            if (it) {
                XPopup.Builder(context).setPopupCallback(object : XPopupCallback {
                    override fun onCreated(popupView: BasePopupView?) {}
                    override fun beforeShow(popupView: BasePopupView?) {}
                    override fun onShow(popupView: BasePopupView?) {}
                    // Closing the success popup ends the activity.
                    override fun onDismiss(popupView: BasePopupView?) {
                        finish()
                    }

                    override fun beforeDismiss(popupView: BasePopupView?) {}
                    // Returning true reports the back press as handled by this callback.
                    override fun onBackPressed(popupView: BasePopupView?): Boolean = true

                })
                    .asCustom(RequestSuccessDialog(context, "提现申请已提交", "预计会在1-2个工作日内到账"))
                    .show()
            }
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                viewModel.getWithdrawRule()
            }

        })
        findViewById<top.androidman.SuperButton>(R.id.sbWxPay).clickWithTrigger {
            findViewById<top.androidman.SuperButton>(R.id.sbWxPay).setBorderColor(R.color.borderDark)
            findViewById<top.androidman.SuperButton>(R.id.sbWxPay).setBorderWidth(DisplayUtil.dip2px(context, 1f))
            findViewById<top.androidman.SuperButton>(R.id.sbAliPay).setBorderWidth(0)
            // The withdraw button is enabled once a channel is picked. The tapped channel gets a
            // 1dp border and the other loses its border.
            findViewById<SuperButton>(R.id.sbWithDraw).isEnabled = true
            payType = 0
        }

        findViewById<top.androidman.SuperButton>(R.id.sbAliPay).clickWithTrigger {
            findViewById<top.androidman.SuperButton>(R.id.sbAliPay).setBorderColor(R.color.borderDark)
            findViewById<top.androidman.SuperButton>(R.id.sbAliPay).setBorderWidth(DisplayUtil.dip2px(context, 1f))
            findViewById<top.androidman.SuperButton>(R.id.sbWxPay).setBorderWidth(0)
            findViewById<SuperButton>(R.id.sbWithDraw).isEnabled = true
            payType = 2
        }
        // Tapping a grid cell moves the highlight and takes that cell's title as the amount.
        findViewById<GridViewForScrollView>(R.id.gridView).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                adapter.setSelect(position)
                money = list[position].title
            }

        findViewById<SuperButton>(R.id.sbWithDraw).clickWithAnim {
            // Both checks are skipped while the rule has not loaded, so the flow goes straight to
            // the password step.
            if (viewModel.withDrawRule.value != null) {
                // Any withdrawal still under review blocks a new one.
                if (viewModel.withDrawRule.value!!.examineCount > 0) {
                    AlertDialog.Builder(context)
                        .setTitle("当前账号已有提现申请在审核中")
                        .setCancelButton(false)
                        .setSubmitButton("我知道了")
                        .build()
                        .show()
                    return@clickWithAnim
                }
            }
            if (viewModel.withDrawRule.value != null) {
                // A remaining count for today of zero or below blocks the request.
                if (viewModel.withDrawRule.value!!.allowCount <= 0) {
                    AlertDialog.Builder(context)
                        .setTitle("今日提现次数已达上限")
                        .setCancelButton(false)
                        .setSubmitButton("我知道了")
                        .build()
                        .show()
                    return@clickWithAnim
                }
            }
            // With a trade password, the dialog opens at once. Otherwise checkSetPassword stores
            // this block and resumes it after setup.
            checkSetPassword {
                // The dialog's callback runs withDraw with no account, so Alipay first collects an
                // account through AddAliPayActivity.
                XPopup.Builder(context)
                    .asCustom(EditPayPasswordDialog(context) {
                        //输入密码
                        withDraw()
                    })
                    .show()
            }

        }


        findViewById<TextView>(R.id.btn_to_task).clickWithTrigger {
            val intent = Intent(context, TaskActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * ali_pay and name arrive empty from the password dialog. They are filled only when
     * onActivityResult re-enters after AddAliPayActivity.
     */
    private fun withDraw(ali_pay: String = "", name: String = "") {
        var aliPay = ali_pay
        if (payType == 0) {
            // WeChat withdrawals use the bound openid as the account
            aliPay = AccountManager.instance().userInfo()?.wxOpenid ?: ""
            // Without a bound openid, the request stops and the dialog button opens account
            // management instead.
            if (aliPay.isEmpty()) {
                AlertDialog.Builder(context)
                    .setTitle("请绑定微信账号")
                    .setMessage("你还没有绑定微信账号，请前往账号管理添加微信账号绑定")
                    .setCancelButton(false)
                    .setSubmitButton("我知道了") {
                        startActivity(Intent(this, AccountManagerActivity::class.java))
                    }
                    .build()
                    .show()
                return
            }
        } else if (payType == 2) {
            // An empty account means this is the first pass, so it collects the account and
            // returns. The result handler then calls back with account and name.
            if (aliPay == "") {
                startActivityForResult(Intent(this, AddAliPayActivity::class.java), Constants.REQUEST_ADD_ALI_PAY)
                return
            }
        } else {
            // Any other payType, including the unset -1, sends an empty account.
            aliPay = ""
        }
        // name is only non-empty on the Alipay path.
        viewModel.withDrawMoney(aliPay, this.money, payType, name)
    }

    /**
     * Requires a cached user, since tradePwd is read through a non-null assertion.
     */
    private fun checkSetPassword(method: () -> Unit) {
        userInfo = AccountManager.instance().userInfo()
        tradePwd = userInfo!!.tradePwd
        // Without a password, the order is phone binding if no mobile is stored, then the
        // real-name check if no card number, then the SMS screen that sets the password.
        if (tradePwd.isNotEmpty()) method() else {
            AlertDialog.Builder(context)
                .setTitle("设置交易密码")
                .setMessage("为了你的豌豆安全，请设置交易密码")
                .setCancelButton("取消")
                .setSubmitButton("我知道了") {
                    val mobile = AccountManager.instance().userInfo()?.mobile ?: ""
                    if (mobile=="")
                        AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("为了你的资产安全，请先绑定手机号")
                            .setCancelButton("取消")
                            .setSubmitButton("我知道了") {
                                // The step is stored before leaving, so REQUEST_SET_PAY_PASSWORD
                                // can resume the withdrawal.
                                tixian=method
                                startActivityForResult(Intent(this, UpdateMobileActivity::class.java),Constants.REQUEST_BIND_MOBILE)
                            }
                            .build()
                            .show()
                    else{
                        tixian=method
                        setPayPassword()
                    }
                }
                .build()
                .show()
        }
    }

    private fun setPayPassword() {
        // cardNo is read from the user snapshot taken in checkSetPassword, not from a fresh read.
        cardNo = userInfo?.cardNo ?: ""
        // An empty card number means no real-name check yet, which must come before setting the
        // password.
        if (cardNo.isEmpty()) {
            AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("为了你的资产安全，请先实名认证")
                .setCancelButton("取消")
                .setSubmitButton("我知道了") {
                   CertificationActivity.start(activity,Constants.REQUEST_TO_CERTIFICATION)
                }
                .build()
                .show()
        }else{
            // The SMS screen's OK result is handled as REQUEST_SET_PAY_PASSWORD.
            startActivityForResult(Intent(this, SendSmsActivity::class.java),Constants.REQUEST_SET_PAY_PASSWORD)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so the pending step in tixian does not run.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                Constants.REQUEST_SET_PAY_PASSWORD -> {
                    // The user is re-read so the new trade password is picked up before the
                    // withdrawal resumes.
                    userInfo = AccountManager.instance().userInfo()
                    userInfo?.run {
                        this@WithDrawActivity.tradePwd = this.tradePwd
                        tixian()

                    }
                }
                Constants.REQUEST_BIND_MOBILE->{
                    // After phone binding, the chain continues with setPayPassword 300 ms later on
                    // a new Handler.
                    Handler().postDelayed({ setPayPassword() },300)
                }
                Constants.REQUEST_TO_CERTIFICATION->{
                    // After certification, the flow goes straight to the SMS step without
                    // re-checking cardNo.
                    startActivityForResult(Intent(this, SendSmsActivity::class.java),Constants.REQUEST_SET_PAY_PASSWORD)
                }
                Constants.REQUEST_ADD_ALI_PAY -> {
                    // The Alipay screen must return both name and account extras. This second
                    // withDraw call then passes the empty-account check.
                    val name = data!!.getStringExtra("name")
                    val account = data.getStringExtra("account")
                    withDraw(account!!, name!!)
                }
            }
        }
    }

    // Inserts a comma between every group of three digits
    private fun TextView.setTextDot(str: String) {
        // size counts the commas to insert and otherSize is the length of the leading group, so
        // 12345 gives size 1 and otherSize 2.
        var size = str.length / 3
        var otherSize = str.length % 3
        var mainStr = str
        var temp = ""
        // Strings shorter than three characters need no comma.
        if (str.length < 3) {
            text = str
            return
        } else if (otherSize == 0) {
            // When the length is a multiple of three, the leading group is a full three digits and
            // one fewer comma is needed, so 123456 gets one comma.
            size = str.length / 3 - 1
            otherSize = 3
        }
        // Each pass appends the leading group, a comma and the rest of the first three characters,
        // then drops three characters. For 1234567 the passes give 1,23 then 1,234,56, and the
        // remaining 7 completes 1,234,567.
        for (i in 0 until size) {
            temp += mainStr.substring(0, otherSize) + "," + mainStr.substring(otherSize, 3)
            mainStr = mainStr.substring(3, mainStr.length)
        }
        text = temp + mainStr
    }

    override fun initTheme() {
    }


}
