/*
 * Shows a searchable, paged list of circles and returns the tapped one to the caller as a
 * Serializable "circle" extra with RESULT_OK. A SmartRefreshLayout drives loading: a
 * pull-to-refresh resets page to 1, and a load-more reuses the current page. Both call
 * listShareType with the search text. The getShareCircle observer then fills the adapter and
 * advances page. Each edit to the search field triggers an auto-refresh, so results restart from
 * page 1. A LoadSir LoadService over the RecyclerView switches between the loading, timeout, empty
 * and content states.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.adapter.ShareCircleAdapter
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.repo.XEditText
import java.io.Serializable

class ShareCircleActivity : BaseVmActivity<SharePublishViewModel>() {
    private val adapter by lazy {
        ShareCircleAdapter(context)
    }
    /**
     * Next page to request. It is reset to 1 on refresh and incremented only when a result is
     * delivered, so a failed load-more retries the same page.
     */
    private var page = 1
    /**
     * The retry callback re-runs initData, which auto-refreshes the list from page 1.
     */
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault().register(
            findViewById<RecyclerView>(
                R.id.recyclerView
            )
        ) { initData() }
    }

    /**
     * The loading state is shown only when hasData is false.
     */
    override fun showLoading() {
        if (!hasData) loadService?.showCallback(
            LoadingCallback::class.java
        )
    }

    /**
     * Both indicators are stopped because this hook does not know whether a refresh or a load-more
     * started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // When page is 1 the failed request was a refresh, so the timeout state replaces the list.
        // Otherwise only the load-more footer is marked failed and the loaded items stay.
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl)?.run {
                finishRefresh()
            }
            loadService?.showCallback(
                TimeoutCallback::class.java
            )
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl)?.run {
                finishLoadMore(false)
            }
        }


    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(context, R.color.divider),
                DisplayUtil.dip2px(context, 0.6f), DisplayUtil.dip2px(context, 16f), 0
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.srl)?.run {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            // No load-more is attempted while the items do not fill the view.
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            // 开启
            setEnableLoadMore(true)
        }
        findViewById<XEditText>(R.id.et_search).hint="搜索圈子"

    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.btn_cancel).clickWithAnim { finish() }
        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshListener {
            // Resetting before the request makes the observer clear the adapter instead of
            // appending.
            page = 1
            viewModel.listShareType(findViewById<XEditText>(R.id.et_search).value(), page)
        }
        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnLoadMoreListener {
            // Sends the page the observer already advanced to, which is the one after the last
            // delivered page.
            viewModel.listShareType(findViewById<XEditText>(R.id.et_search).value(), page)
        }
        findViewById<XEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Goes through the refresh listener, so each edit resets page to 1 and reloads
                // with the new text.
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        adapter.setOnItemClickListener {
            val intent = Intent()
            // it is the clicked position. The item must be Serializable, or the cast throws.
            intent.putExtra("circle", adapter.getItem(it) as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun initTheme() {
    }


    override fun viewModelClass(): Class<SharePublishViewModel> {
        return SharePublishViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.getShareCircle().observe(this, Observer {
            loadService?.showSuccess()
            // The adapter is cleared only for the first page, so later pages are appended.
            if (page == 1) adapter.clear()
            // A null or empty result ends paging by showing the no-more-data footer.
            if (it == null || it.isEmpty()) {
                findViewById<SmartRefreshLayout?>(R.id.srl)?.finishLoadMoreWithNoMoreData()
            }
            adapter.addAll(it)
            // A count of zero happens only when the first page came back empty, which shows the
            // empty state with its own icon and text.
            if (adapter.count == 0) {
                loadService?.setCallBack(
                    EmptyCallback::class.java,
                    EmptyTransport(R.drawable.ic_base_no_data, "暂无圈子")
                )
                loadService?.showCallback(
                    EmptyCallback::class.java
                )
            }
            // The page advances even on an empty result. For example, a refresh delivers page 1,
            // page becomes 2, and the next load-more requests 2.
            page += 1
        })
    }


    override fun getLayout(): Int {
        return R.layout.activity_share_publish_location

    }
}
