/*
 * Lists promotion orders in a vertical linear list, loaded through getOrderList with the page
 * number the base ListActivity keeps. Each orderData result is appended with addData, and an empty
 * result shows a no-orders message.
 */
package com.branetra.wlt.ui.dynamic_details.page

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.dynamic_details.adapter.TopOrderAdapter
import com.branetra.wlt.ui.dynamic_details.data.model.TopOrderBean
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport

/**
 *推广订单列表
 */
class TopOrderActivity : ListActivity<DynamicViewModel, TopOrderBean>() {
    /**
     * Starts the first load from initData, unlike RewardListActivity, which refreshes in onResume.
     */
    override fun initData() {
        srl?.autoRefresh()
    }

    override fun initTheme() {
    }

    override fun setTitle(): String {
        return "我的推广订单"
    }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun bindAdapter(): TopOrderAdapter {
        return TopOrderAdapter(context)
    }

    override fun viewModelClass(): Class<DynamicViewModel> {
        return DynamicViewModel::class.java
    }

    override fun getRvLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initListener() {
        // Registers an empty click handler, so tapping an order does nothing.
        adapter.setOnItemClickListener { }
    }

    override fun observe() {
        super.observe()
        viewModel.orderData.observe(this){
            addData(it)
        }
    }


    /**
     * Refresh and load-more send the same request; neither sets page here, so both use the base
     * class's value.
     */
    override fun onRefreshData() {
        viewModel.getOrderList(page)
    }

    override fun onLoadMoreData() {
        viewModel.getOrderList(page)
    }

    override fun noNewData() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_no_follow,"暂无订单"))
        super.noNewData()
    }
}
