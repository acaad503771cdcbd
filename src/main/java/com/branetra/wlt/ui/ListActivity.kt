/*
 * Base for paged list screens: subclasses supply the title, the adapter and the two fetch calls,
 * then feed each response back through addData or ApiException. The page counter is shared state:
 * refresh and the LoadSir retry reset it to 1 before fetching, and only a non-empty result
 * advances it, so subclasses should read page when building their request. This class finishes the
 * refresh and load-more indicators and switches the LoadSir service between the success, empty and
 * timeout views.
 */
package com.branetra.wlt.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseViewModel
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 分页列表页（布局activity_list）：下拉刷新从第1页取，加载更多取page页，
 * 每取到一页非空数据page加1；第1页为空时显示空页面
 */
abstract class ListActivity<VM : BaseViewModel, T> : BaseVmActivity<VM>() {

    var titleBar: TitleBar? = null
    var srl: SmartRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    lateinit var adapter: RecyclerArrayAdapter<T>
    /**
     * Next page to request; the value 1 also tells addData to clear the adapter before adding.
     */
    var page = 1

    abstract fun setTitle(): String

    abstract fun bindAdapter(): RecyclerArrayAdapter<*>?

    abstract fun onRefreshData()

    abstract fun onLoadMoreData()

    open fun getRvLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun createLoadService(): LoadService<Any?>? =
        LoadSir.getDefault().register(findViewById<SmartRefreshLayout>(R.id.srl)) {
            page = 1
            onRefreshData()
        }

    override fun initView() {
        titleBar = findViewById(R.id.titleBar)
        srl = findViewById(R.id.srl)
        recyclerView = findViewById(R.id.recyclerView)
        titleBar?.setTitleText(setTitle())
        // bindAdapter must return a RecyclerArrayAdapter of T; a null or any other type makes this
        // cast throw.
        @Suppress("UNCHECKED_CAST")
        adapter = bindAdapter() as RecyclerArrayAdapter<T>
        recyclerView?.layoutManager = getRvLayoutManager()
        recyclerView?.adapter = adapter
        srl?.setOnRefreshListener {
            page = 1
            onRefreshData()
        }
        srl?.setOnLoadMoreListener { onLoadMoreData() }
    }

    /**
     * 收到第page页的数据
     */
    fun addData(data: List<T>?) {
        srl?.finishRefresh()
        // The adapter is cleared before the empty check, so a refresh that returns nothing still
        // empties the list and shows the empty view.
        if (page == 1) adapter.clear()
        if (data.isNullOrEmpty()) {
            noNewData()
            return
        }
        loadService?.showSuccess()
        adapter.addAll(data)
        // Example: after page 1 arrives with items, page becomes 2 and the next load-more asks for
        // page 2; an empty result leaves page unchanged.
        page++
        srl?.finishLoadMore()
    }

    /**
     * 没有更多数据：列表为空时显示空页面
     */
    open fun noNewData() {
        // With rows already shown, an empty page only ends load-more with the no-more-data state.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            srl?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // code 200 without data is an empty page
        if (code == 200) {
            // Routed through addData, so a page-1 refresh still clears the list and an empty list
            // shows the empty view.
            addData(null)
            return
        }
        srl?.finishRefresh()
        srl?.finishLoadMore(false)
        // The timeout view replaces the list only when it has no rows; otherwise the rows stay and
        // only the indicators stop.
        if (adapter.count == 0) loadService?.showCallback(TimeoutCallback::class.java)
    }
}
