/*
 * Shows a paged list of recharge records on top of ListActivity. initView sets up the recycler
 * view, adds a 10dp blank header, shows the loading callback and requests page 1. Refresh and
 * load-more both request whatever page currently holds, so the page counter inherited from
 * ListActivity decides which page loads. Each result emitted on listData is passed to addData.
 */
package com.branetra.wlt.ui.wallet.page

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.app.base.util.ext.AppColor
import com.app.base.util.ext.getDp
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.wallet.adapter.RechargeRecordAdapter
import com.branetra.wlt.ui.wallet.data.model.WanCoinRechargeBean
import com.branetra.wlt.ui.wallet.data.vm.WalletViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration

class RechargeRecordActivity : ListActivity<WalletViewModel, WanCoinRechargeBean>() {
    override fun initTheme() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        super.initView()
        recyclerView?.setHasFixedSize(true)
        // A 1dp divider in the divider color, with 15dp and 0 as the padding arguments.
        val itemDecoration = DividerDecoration(AppColor(R.color.divider), 1f.getDp(), 15f.getDp(), 0)
        recyclerView?.addItemDecoration(itemDecoration)
        // The header is an empty LinearLayout 10dp tall that only adds space above the first
        // record. onBindView has nothing to bind.
        adapter.addHeader(object: RecyclerArrayAdapter.ItemView{
            override fun onCreateView(parent: ViewGroup?): View {
                return LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        10f.getDp()
                    )
                }
            }

            override fun onBindView(headerView: View?) {

            }

        })
        loadService?.showCallback(LoadingCallback::class.java)

        // page is reset before the first request, so the screen always starts at page 1 whatever
        // value it inherited.
        this.page = 1
        viewModel.listWanCoinRecharge(page)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onRefreshData() {
        // Uses the current page value and does not reset it here.
        viewModel.listWanCoinRecharge(page)
    }

    override fun onLoadMoreData() {
        viewModel.listWanCoinRecharge(page)
    }

    override fun bindAdapter(): RechargeRecordAdapter {
        return RechargeRecordAdapter(context)
    }

    override fun setTitle(): String {
        return "充值记录"
    }

    override fun viewModelClass(): Class<WalletViewModel> {
        return WalletViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.listData.observe(this, Observer {
            // Each page result is handed to ListActivity's addData, which places it in the
            // adapter.
            this.addData(it)
        })
    }
}
