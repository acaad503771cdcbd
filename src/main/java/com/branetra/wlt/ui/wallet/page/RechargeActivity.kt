/*
 * Shows the recharge amount options from WalletViewModel in a grid and lets the user pick a
 * payment method. It then asks the view model for payment info and hands that info to
 * TransparentPayActivity. The chosen amount is held in money and the method in payType. Grid taps
 * and the first-item default set money, and the two pay buttons set payType and enable the
 * recharge button. When a RESULT_OK result arrives for Constants.REQUEST_PAY, a success dialog is
 * shown and the user info is refreshed 1500 ms later.
 */
package com.branetra.wlt.ui.wallet.page

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.pay.TransparentPayActivity
import com.branetra.wlt.ui.wallet.adapter.MoneyListAdapter
import com.branetra.wlt.ui.wallet.data.model.SelectMoneyBean
import com.branetra.wlt.ui.wallet.data.vm.WalletViewModel
import com.branetra.wlt.widget.GridViewForScrollView
import com.branetra.wlt.widget.RequestSuccessDialog
import com.loper7.layout.TitleBar
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

import top.androidman.SuperButton

class RechargeActivity : BaseVmActivity<WalletViewModel>() {

    /**
     * This is assigned only when listRechargeRule emits, and a new adapter is built on each
     * emission.
     */
    lateinit var adapter: MoneyListAdapter

    /**
     * The same list object is given to the adapter, so grid positions index it directly. It is
     * cleared and refilled on each emission.
     */
    var list = mutableListOf<SelectMoneyBean>()
    /**
     * -1 means no method is chosen yet. The pay buttons set it to 1 or 2 and enable the recharge
     * button.
     */
    var payType = -1
    /**
     * Holds the title of the selected option. It stays empty until the options arrive or an item
     * is tapped, and is sent as a string to wanCoinRecharge.
     */
    var money = ""

    override fun initTheme() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun initView() {

    }

    override fun initData() {
        viewModel.listRechargeMoney() // 获取充值列表
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                startActivity(Intent(this@RechargeActivity, RechargeRecordActivity::class.java))
            }
        })
        // Outlines the WeChat button with a 1dp border and removes the Alipay border, so only one
        // method looks selected.
        findViewById<SuperButton>(R.id.sbWxPay).clickWithTrigger {
            findViewById<SuperButton>(R.id.sbWxPay).setBorderColor(R.color.borderDark)
            findViewById<SuperButton>(R.id.sbWxPay).setBorderWidth(
                DisplayUtil.dip2px(
                    context,
                    1f
                )
            )
            findViewById<SuperButton>(R.id.sbAliPay).setBorderWidth(0)
            findViewById<com.allen.library.SuperButton>(R.id.sbRecharge).isEnabled = true
            payType = 1 // 支付类型1微信，2支付宝

        }
        // This is the Alipay counterpart of the WeChat handler and sets payType to 2.
        findViewById<SuperButton>(R.id.sbAliPay).clickWithTrigger {
            findViewById<SuperButton>(R.id.sbAliPay).setBorderColor(R.color.borderDark)
            findViewById<SuperButton>(R.id.sbAliPay).setBorderWidth(
                DisplayUtil.dip2px(
                    context,
                    1f
                )
            )
            findViewById<SuperButton>(R.id.sbWxPay).setBorderWidth(0)
            findViewById<com.allen.library.SuperButton>(R.id.sbRecharge).isEnabled = true
            payType = 2
        }
        findViewById<GridViewForScrollView>(R.id.gridView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                adapter.setSelect(position)
                // The adapter shows the highlight, and money takes the title at the same position.
                money = list[position].title
            }
        }
        findViewById<com.allen.library.SuperButton>(R.id.sbRecharge).clickWithAnim {
            // Sends the current money and payType. The response arrives through the payInfo
            // observer.
            viewModel.wanCoinRecharge(money, payType)
        }
    }

    override fun observe() {
        super.observe()
        // Each emission replaces all options. The first option is preselected so that money is not
        // empty whenever at least one option exists.
        viewModel.listRechargeRule.observe(this, Observer {
            list.clear()
            for (item in it) {
                val itemData = SelectMoneyBean(
                    false,
                    item.money.toString(),
                    item.wancoin.toString()
                )
                list.add(itemData)
            }
            adapter = MoneyListAdapter(context, list)
            val gridView = findViewById<GridViewForScrollView>(R.id.gridView)
            gridView.adapter = adapter
            if (list.isNotEmpty()) {
                adapter.setSelect(0)
                money = list[0].title
            }
        })
        viewModel.payInfo.observe(this, Observer {
            // payType is passed along with the info so the pay screen knows which method to use.
            TransparentPayActivity.start(activity, payType, it)
        })
    }


    override fun viewModelClass(): Class<WalletViewModel> {
        return WalletViewModel::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed so that results from other requests, or canceled payments, do not
        // show the success dialog.
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_PAY) {
            XPopup.Builder(context)
.asCustom(RequestSuccessDialog(context, "充值成功")).show()
            // 延迟刷新用户信息
            Handler().postDelayed(
                {
                    viewModel.updateUser()
                },
                1500
            )
        }
    }
}
