/*
 * Lists blocked users as a paged list on top of ListActivity, requesting each page through
 * UserDataViewModel and appending results as blackList emits. Tapping cancel on a row asks the
 * view model to unblock that user and drops the row from the adapter at once.
 */
package com.branetra.wlt.ui.setting.page

import android.graphics.Color
import androidx.lifecycle.Observer
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.setting.adapter.BlackListAdapter
import com.branetra.wlt.ui.setting.data.model.BlackListBean
import com.branetra.wlt.ui.setting.data.vm.UserDataViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport

class BlackListActivity : ListActivity<UserDataViewModel, BlackListBean>() {

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun setTitle(): String {
        return "黑名单"
    }

    override fun bindAdapter(): BlackListAdapter {
        return BlackListAdapter(context)
    }

    override fun initView() {
        super.initView()
        recyclerView?.setBackgroundColor(Color.WHITE)
    }

    /**
     * Loading starts from the refresh control rather than from a direct request here.
     */
    override fun initData() {
        srl?.autoRefresh()
    }

    override fun initListener() {
        (adapter as BlackListAdapter).myClick = (object : BlackListAdapter.MyClick {
            // The row is removed right away without waiting for deleteBlackUsetrSuccess, whose
            // observer ignores the value; the user id is read before remove so the position still
            // refers to that row.
            override fun cancel(position: Int) {
                viewModel.deleteBlackUser(adapter!!.getItem(position)!!.userId)
                adapter!!.remove(position)
            }

        })
    }

    override fun observe() {
        super.observe()
        viewModel.blackList.observe(this, Observer { blackListBeans -> addData(blackListBeans) })
        viewModel.deleteBlackUsetrSuccess.observe(this, Observer { aBoolean -> })
    }

    /**
     * Refresh and load-more make the same request and differ only in the inherited page value.
     */
    override fun onRefreshData() {
        viewModel.getBlacklist(page)
    }

    override fun onLoadMoreData() {
        viewModel.getBlacklist(page)
    }

    /**
     * The empty-state image and text are set before super so they are in place when the base
     * handling runs.
     */
    override fun noNewData() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "这里没有任何人"))
        super.noNewData()
    }

    override fun viewModelClass(): Class<UserDataViewModel> {
        return UserDataViewModel::class.java
    }

    override fun initTheme() {}
}
