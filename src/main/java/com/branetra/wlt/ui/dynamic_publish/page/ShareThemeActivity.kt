/*
 * Shows a searchable, paged list of share topics and returns the one the user taps to the calling
 * screen. Pull-to-refresh, each search text change and the LoadSir reload all go through
 * autoRefresh. That resets page to 1 and asks the view model for the first page, using the current
 * search text. Load-more asks for the current page instead. Results arrive in observe, which
 * clears old items on page 1, appends the new ones and advances page, so between requests page
 * names the next page to fetch.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.app.Activity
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
import com.branetra.wlt.ui.dynamic_publish.adapter.ShareThemeAdapter
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xw.repo.XEditText
import java.io.Serializable

/**
 * 分享圈 选择话题标签
 */
class ShareThemeActivity : BaseVmActivity<SharePublishViewModel>() {
    override fun viewModelClass(): Class<SharePublishViewModel> {
        return SharePublishViewModel::class.java
    }

    /**
     * Set to 1 before a refresh and advanced after each delivered list; ApiException and observe
     * read it to tell a first-page response from a later one.
     */
    private var page = 1

    private val adapter: ShareThemeAdapter by lazy {
        ShareThemeAdapter(context)
    }

    /**
     * LoadSir covers only the RecyclerView, so the loading, timeout and empty views replace the
     * list while the search bar stays usable; reloading calls initData, which starts a fresh
     * first-page refresh.
     */
    override fun createLoadService(): LoadService<Any> {
        // 当前布局
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.recyclerView), Callback.OnReloadListener { initData() })
    }

    override fun showLoading() {
        // When hasData is set, the full-area loading view is skipped, so only the refresh header
        // or footer shows progress.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    /**
     * 隐藏Loading
     */
    override fun hideLoading() {
        super.hideLoading()
        // Either a refresh or a load-more may have started the request, so both animations are
        // ended.
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // A first-page failure leaves no list to show, so the timeout view appears and its reload
        // refetches; a later-page failure only marks load-more as failed, keeping the loaded items
        // so the user can pull up again.
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            loadService?.showCallback(TimeoutCallback::class.java)
        }else{
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(false)
        }
    }


    override fun getLayout(): Int {
        return R.layout.activity_share_publish_location
    }

    override fun initTheme() {
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                DividerDecoration(ContextCompat.getColor(context, R.color.divider), DisplayUtil.dip2px(context, 0.6f), DisplayUtil.dip2px(context, 16f), 0)
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableRefresh(true) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnablePureScrollMode(false) //是否启用纯滚动模式
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableAutoLoadMore(true) //是否启用自动加载更多
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(true) //是否启用上拉加载功能
        findViewById<XEditText>(R.id.et_search).hint = "搜索更多话题标签"
    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()

    }

    override fun initListener() {
        findViewById<TextView>(R.id.btn_cancel).clickWithAnim {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting before the request makes observe clear the old items when this
                // response arrives.
                page = 1
                viewModel.listShareTopic(findViewById<XEditText>(R.id.et_search).value(), page)
            }

        })

        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // page was already advanced by the previous response, e.g. after page 1 arrives
                // page is 2, so this fetches the following page.
                viewModel.listShareTopic(findViewById<XEditText>(R.id.et_search).value(), page)
            }

        })


        findViewById<XEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every text change restarts from page 1 with the new search text.
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        adapter.setOnItemClickListener {
            val intent = Intent()
            // The caller reads the chosen item from the "theme" extra of the RESULT_OK intent.
            intent.putExtra("theme", adapter.getItem(it) as Serializable?)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun observe() {
        super.observe()
        viewModel.getShareTheme().observe(this, Observer<List<ShareThemeBean>>() {
            loadService?.showSuccess()
            // page still names the page just fetched here, because it only advances at the end of
            // this block.
            if (page == 1) {
                // 第一页先清除OLD数据
                adapter.clear()
            }
            // An empty or null list is taken as the end of the data, so load-more is switched to
            // its no-more-data state.
            if (it.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
            }
            adapter.addAll(it)

            // The empty view shows only when the adapter holds no items at all, e.g. a search with
            // no matches on page 1.
            if (adapter.count == 0) {
                loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "暂无话题"))
                loadService?.showCallback(EmptyCallback::class.java)
            }
            // page advances even after an empty response.
            page++
        })
    }
}
