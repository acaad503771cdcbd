/*
 * Lets the user search for other users and returns the one they pick to the calling screen. Each
 * edit to the search field starts an automatic refresh on the refresh layout `srl`. The refresh
 * listener resets `page` to 1 and asks the view model for matches, while load-more asks for the
 * current `page`. Results arrive in `observe()`, which fills the adapter, shows an empty page when
 * needed and advances `page`. Tapping a result returns it as the "remind" extra with RESULT_OK.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.adapter.UserRemindSearchAdapter
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_share_publish_location.*
import java.io.Serializable

class ShareSearchRemindActivity : BaseVmActivity<SharePublishViewModel>() {

    private val adapter: UserRemindSearchAdapter by lazy {
        UserRemindSearchAdapter(context)
    }

    /**
     * 使用LoadSir包裹列表控件，结合自定义状态页
     */
    override fun createLoadService(): LoadService<Any> {
       // The service wraps only `recyclerView`, so the loading, timeout and empty pages replace
       // the list area and leave the search bar in place.
       return LoadSir.getDefault().register(recyclerView) {
            initData()
        }
    }

    /**
     * The next page to request. Refresh resets it to 1 and each delivered result increments it, so
     * after the first result load-more asks for page 2.
     */
    private var page = 1
    override fun getLayout(): Int {
        return R.layout.activity_share_publish_location
    }

    override fun initTheme() {
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(
                    context,
                    R.color.divider
                ), DisplayUtil.dip2px(context, 0.6f), DisplayUtil.dip2px(context, 16f), 0
            )
        )
        recyclerView.adapter = adapter

        srl?.run {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }

        et_search.setHint("搜索用户")
        KeyboardUtil.openKeyboard(context, et_search)

    }

    override fun showLoading() {
        // The full loading page appears only while the base class reports no data, so a refresh
        // over an existing list keeps the rows visible.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        srl?.finishRefresh()
        srl?.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)

        // `page` only advances when a result arrives, so it is still 1 when the first page fails.
        // That case shows the timeout page, while a later failure just marks the load-more as
        // failed.
        if (page == 1) {
            srl?.finishRefresh()
            loadService?.showCallback(TimeoutCallback::class.java)

        } else {
            srl?.finishLoadMore(false)

        }
    }

    override fun initListener() {
        btn_cancel.clickWithAnim {
            finish()
        }
        srl?.setOnRefreshListener {
            // Resetting before the request makes `observe()` clear the old rows when this page
            // arrives.
            page = 1
            viewModel.listSearchUser(et_search.value(), page)
        }
        srl?.setOnLoadMoreListener {
            // `page` already points to the next page, because `observe()` incremented it after the
            // previous result.
            viewModel.listSearchUser(et_search.value(), page)
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every edit, including deletions, triggers a refresh and therefore a new search
                // with the whole current text.
                srl.autoRefresh()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        adapter.setOnItemClickListener {
            val intent = Intent()
            intent.putExtra("remind", adapter.getItem(it) as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard that `initView()` opened whenever the screen leaves the foreground.
        KeyboardUtil.closeKeyboard(this)

    }
    override fun viewModelClass(): Class<SharePublishViewModel> {
       return SharePublishViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.getShareRemindUser().observe(this, Observer { it ->
            loadService?.showSuccess()
            // Only a first page replaces the list, so load-more results are appended.
            if (page == 1) {
                adapter.clear()
            }
            // A null or empty page stops further load-more requests.
            if (it == null || it.isEmpty()) {
                srl?.finishLoadMoreWithNoMoreData()
            }
            adapter.addAll(it)
            // The count is checked after appending, so the empty page shows only when the list as
            // a whole has no rows.
            if (adapter.count == 0) {
               loadService?.run {
                   setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "没有找到相关用户"))
                   showCallback(EmptyCallback::class.java)
               }
            }

            // The increment runs even for an empty page.
            page++

        })

    }


    override fun initData() {

    }
}
