/*
 * Shows one user's shared dynamics of a given type in a two-column staggered grid, with
 * pull-to-refresh and paged load-more, fed by UserHomeViewModel.listUserHomeShare. initView reads
 * the arguments and sets up the list. initData waits 500 ms, fills in the signed-in account's id
 * when none was passed, then calls reloadData to request page 1. Results come back through
 * shareFlowList: page 1 clears the adapter, an empty result ends load-more, and page is then
 * incremented so the next load-more asks for the following page. Several LiveEventBus events rerun
 * initData or reloadData, and the LoadSir service switches between the loading, timeout, empty and
 * success views.
 */
package com.branetra.wlt.ui.user_home.page

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.margin
import com.app.base.util.ext.toPx
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.data.vm.UserHomeViewModel
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserShareDynamicFragment : BaseVmFragment<UserHomeViewModel>() {

    /**
     * Elapsed-realtime stamp of the last page-1 request. reloadData ignores any call made within
     * 1000 ms of it, so several bus events firing together cause only one request.
     */
    private var lastLoadUserHomeShareTime: Long = 0

    private val adapter: ShareFlowItemAdapter by lazy { ShareFlowItemAdapter(context, true) }
    /**
     * Next page to request. reloadData resets it to 1 and the shareFlowList observer increments
     * it, so it is always one past the last page delivered.
     */
    private var page: Int = 1
    /**
     * Empty means unset; initData replaces a null or empty value with the signed-in account's
     * userId.
     */
    private var seeUserId: String? = ""//没有传的话就是查看自己
    private var type: String = "share"

    override fun getLayout(): Int = R.layout.fragment_list

    /**
     * The status views wrap the RecyclerView, and their reload action reruns initData, including
     * the 500 ms delay.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
            (requireView().findViewById<RecyclerView>(R.id.recyclerView)),
            Callback.OnReloadListener {
                initData()
            })
    }
    override fun showLoading() {
        // The loading view covers the list only while hasData is false, so a refresh over loaded
        // items keeps them visible.
        if(!hasData){
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun ApiException(code: Int, error: String) {
        super.ApiException(code, error)
        // A failed first page replaces the list with the timeout view. A failed later page only
        // ends the load-more footer as failed, which keeps the items already shown.
        if (page == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            loadService?.showCallback(TimeoutCallback::class.java)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(false)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    override fun initView() {
        val userId = requireArguments().getString("seeUserId")
        if (userId.isNullOrEmpty().not()) {
            seeUserId = userId
        }
        // The "type" argument is required; the non-null assertion throws if it is absent.
        type = requireArguments().getString("type")!!
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
            setEnableRefresh(true);
            setEnablePureScrollMode(false);
            setEnableLoadMoreWhenContentNotFull(false);
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }
       requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not move items to close column gaps by itself;
        // the scroll listener below triggers that instead.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val into = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(into)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The array gets one entry per span, here two. When scrolling stops with item
                    // 1 fully visible at the top of either column, span assignments are recomputed
                    // so the columns line up again near the top.
                    if (into[0] == 1 || into[1] == 1) {
                        //重新计算各项的 span 分配
                        manager.invalidateSpanAssignments()
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).margin(leftMargin = 4.toPx(), rightMargin = 4.toPx())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        // The delay and the user id lookup run in a GlobalScope coroutine, and reloadData is
        // called from it.
        GlobalScope.launch {
            delay(500)
            if (seeUserId.isNullOrEmpty()) {
                seeUserId = AccountManager.instance().userInfo()?.userId
            }
            reloadData()
        }
    }

    override fun initTheme() {

    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshListener {
            // A refresh within 1000 ms of the last load is finished at once. reloadData then
            // returns early by the same check, so no request is sent.
            if (SystemClock.elapsedRealtime() - lastLoadUserHomeShareTime < 1000) it.finishRefresh()
            reloadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setOnLoadMoreListener {
            // This uses the current page, which was already advanced past the last delivered page.
            viewModel.listUserHomeShare(type, seeUserId, page)
        }
        adapter.callBack = (object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                val shareDynamicBean = adapter.getItem(position)
                DynamicDetailsActivity.launch(
                    context!!,
                    shareDynamicBean.shareId,
                    mediaType = shareDynamicBean.realMediaType(),
                    from = "user_home"
                )
            }

            override fun onUserClick(position: Int) {
                val shareDynamicBean = adapter.getItem(position)
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtra("userId", shareDynamicBean.userId)
                startActivity(intent)
            }
            override fun onLikeClick(position: Int) {
                viewModel.like(adapter.getItem(position))
            }
        })
    }

    private val removeObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (it) reloadData()
        }
    }

    fun  reloadData() {
        if(SystemClock.elapsedRealtime() - lastLoadUserHomeShareTime < 1000){
            return
        }
        // The stamp is set before the request is sent. Triggers in the following second are
        // dropped whether or not the request succeeds.
        lastLoadUserHomeShareTime = SystemClock.elapsedRealtime();
        page = 1
        viewModel.listUserHomeShare(type, seeUserId, page)
    }

    override fun viewModelClass(): Class<UserHomeViewModel> {
        return UserHomeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        LiveEventBus.get<Any>("EVENT_SERVICE_DELETED").observe(this, {
            initData()
        })
        LiveEventBus.get("EVENT_SIGN_IN", String::class.java).observe(this, {
            // Clearing the id makes initData pick up the newly signed-in account instead of the
            // previous user.
            seeUserId = ""
            initData()
        })

        LiveEventBus.get("EVENT_UPDATE_USER_INFO", String::class.java).observe(this, {
            if (it == "EVENT_UPDATE_USER_INFO") {
                initData()
            }
        })
        LiveEventBus.get(
            "EVENT_SHARE_TOP_STATUS_CHANGE",
            Boolean::class.java
        ).observe(this, {
            initData()
        })

        viewModel.shareFlowList.observe(this, { list ->
            loadService?.showSuccess()
            // The first page replaces the list; later pages are appended.
            if (page == 1) {
                adapter.clear()
            }
            // A null or empty page means there is nothing further, so load-more is switched to its
            // no-more-data state.
            if (list == null || list.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                    ?.finishLoadMoreWithNoMoreData();
            }
            adapter.addAll(list)
            // The empty view with the share placeholder image is shown only when nothing has been
            // loaded at all.
            if (adapter.count == 0) {
                loadService?.setCallBack(
                    EmptyCallback::class.java, EmptyTransport(
                        R.mipmap.ic_empty_share, ""
                    )
                )
                loadService?.showCallback(EmptyCallback::class.java)
            }
            // For example, reloadData sets page 1, its result raises page to 2, load-more requests
            // page 2, and that result raises it to 3.
            page++
        })

        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java)
            .observe(this) { tab ->
                if (tab != null && tab == EMainPages.Favorite.pageIndex  && userVisibleHint) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh();
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        ?.scrollToPosition(0);
                }


            }
        LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").observe(this, {
            reloadData()
        })

    }

    companion object {
        /**
         * Passing a null or empty seeUserId makes the fragment show the signed-in account's own
         * shares.
         */
        fun newInstance(type: String, seeUserId: String?): UserShareDynamicFragment {
            return UserShareDynamicFragment().apply {
                arguments = Bundle().apply {
                    putString("seeUserId", seeUserId)
                    putString("type", type)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
