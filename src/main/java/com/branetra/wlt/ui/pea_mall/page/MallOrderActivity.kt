/*
 * Lists the user's mall orders in a single column, using the same ListActivity paging flow and
 * PeaMallViewModel as the mall home page. Both refresh and load-more call getOrderList with the
 * current page. The lists posted to orderData are appended through addData, and an empty result
 * shows an order-specific empty view.
 */
package com.branetra.wlt.ui.pea_mall.page

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.pea_mall.adapter.MallOrderAdapter
import com.branetra.wlt.ui.pea_mall.data.model.MallOrderBean
import com.branetra.wlt.ui.pea_mall.data.vm.PeaMallViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class MallOrderActivity : ListActivity<PeaMallViewModel, MallOrderBean>() {

    override fun initTheme() {
    }

    override fun setTitle() = "订单列表"

    override fun getLayout() = R.layout.activity_list

    override fun viewModelClass() = PeaMallViewModel::class.java

    override fun bindAdapter(): RecyclerArrayAdapter<*>? {
        return MallOrderAdapter(context)
    }

    override fun initData() {
        srl?.autoRefresh()
    }

    override fun getRvLayoutManager() = LinearLayoutManager(activity)

    override fun initListener() {
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
            }
        })
    }

    override fun observe() {
        super.observe()
        // Only orderData is observed here, so this adapter receives order lists and not goods
        // lists.
        viewModel.orderData.observe(this, Observer { data -> addData(data) })
    }

    override fun onRefreshData() {
        viewModel.getOrderList(page)
    }

    override fun onLoadMoreData() {
        viewModel.getOrderList(page)
    }

    override fun noNewData() {
        // This is set before super.noNewData() so the empty handling shows the order icon and
        // text.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_no_follow, "暂无订单")
        )
        super.noNewData()
    }
}
