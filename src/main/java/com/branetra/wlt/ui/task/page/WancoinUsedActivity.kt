/*
 * Shows the coin log as a paged list built on ListActivity, with white rows and inset dividers.
 * Starting the activity triggers the refresh control. A refresh sets page to 1 and requests that
 * page, and load-more requests the current page. Each wancoinLog emission goes to addData. When no
 * new data comes, a custom empty view is shown.
 */
package com.branetra.wlt.ui.task.page

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.app.base.util.DisplayUtil
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.task.adapter.WancoinUsedAdapter
import com.branetra.wlt.ui.task.data.model.WancoinLogBean
import com.branetra.wlt.ui.task.data.vm.TaskViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.jude.easyrecyclerview.decoration.DividerDecoration

class WancoinUsedActivity : ListActivity<TaskViewModel, WancoinLogBean>() {
    override fun viewModelClass(): Class<TaskViewModel> {
        return TaskViewModel::class.java
    }

    override fun bindAdapter() = WancoinUsedAdapter(context)

    override fun initData() {
        // The first load goes through the refresh control, not a direct request; if srl is null,
        // nothing is requested here.
        srl?.autoRefresh()
    }

    override fun initView() {
        super.initView()
        recyclerView?.apply {
            setBackgroundColor(Color.WHITE)
            // Arguments: divider color, 0.6dp line height, then 16dp insets on the left and right,
            // each converted to pixels.
            addItemDecoration(
                DividerDecoration(
                    ContextCompat.getColor(context, R.color.divider),
                    DisplayUtil.dip2px(context, 0.6f),
                    DisplayUtil.dip2px(context, 16f),
                    DisplayUtil.dip2px(context, 16f)
                )
            )
        }
    }

    override fun observe() {
        super.observe()
        viewModel.wancoinLog.observe(this, Observer {
            addData(it)
        })
    }

    override fun onRefreshData() {
        page = 1
        viewModel.getWanCoinLog(page)
    }

    override fun onLoadMoreData() {
        // Load-more sends page as it stands; this class never changes it except on refresh.
        viewModel.getWanCoinLog(page)
    }

    override fun setTitle() = "豌豆记录"

    override fun noNewData() {
        // The empty callback is set before super.noNewData so that the empty state shows this icon
        // and text.
        loadService?.setCallBack(EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_base_no_data,"暂无豌豆记录"))
        super.noNewData()
    }

    override fun initListener() {
    }

    override fun getLayout() = R.layout.activity_list

    override fun initTheme() {

    }
}
