/*
 * Shows mall goods in a two-column grid on top of the shared ListActivity paging flow. Refresh and
 * load-more both ask PeaMallViewModel for the current page through getMallList, and each list it
 * posts to listData is appended with addData. Tapping a goods cell opens MallDetailActivity with
 * that goods id. The title bar menu opens MallOrderActivity, and an empty result swaps in a
 * goods-specific empty view.
 */
package com.branetra.wlt.ui.pea_mall.page

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.util.ext.margin
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.pea_mall.adapter.MallListAdapter
import com.branetra.wlt.ui.pea_mall.data.model.PeaMallBean
import com.branetra.wlt.ui.pea_mall.data.vm.PeaMallViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.loper7.layout.TitleBar

class MallHomeActivity : ListActivity<PeaMallViewModel, PeaMallBean>() {

    override fun initTheme() {
    }

    override fun setTitle(): String {
        // The menu icon is also set here, so titleBar must already exist when the base class asks
        // for the title.
        titleBar!!.setMenuImageResource(R.mipmap.ic_mall_menu)
        return "豌豆商城"
    }

    override fun getLayout() = R.layout.activity_list

    override fun viewModelClass() = PeaMallViewModel::class.java

    override fun bindAdapter(): RecyclerArrayAdapter<*>? {
        return MallListAdapter(context)
    }

    override fun initData() {
        srl?.autoRefresh()
    }

    override fun getRvLayoutManager() = GridLayoutManager(this, 2)

    override fun initListener() {
        recyclerView!!.margin(leftMargin = 8, rightMargin = 8)
        titleBar!!.setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                startActivity(Intent(this@MallHomeActivity, MallOrderActivity::class.java))
            }
        })

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                // The id is read from the adapter's current data at the tapped position and passed
                // as a string under the key "id".
                val id = adapter.allData[position].goodsId
                bundle.putString("id", id.toString())
                startActivity(
                    Intent(
                        this@MallHomeActivity,
                        MallDetailActivity::class.java
                    ).putExtras(bundle)
                )
            }
        })
    }

    override fun observe() {
        super.observe()
        // This runs after super.observe() so the base observers stay registered, and every posted
        // list is appended to the adapter.
        viewModel.listData.observe(this, Observer { data -> addData(data) })
    }

    override fun onRefreshData() {
        viewModel.getMallList(page)
    }

    override fun onLoadMoreData() {
        viewModel.getMallList(page)
    }

    override fun noNewData() {
        // The empty view is configured before super.noNewData() so it already carries the goods
        // icon and text when the base class handles the empty case.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_no_follow, "暂无商品")
        )
        super.noNewData()
    }
}
