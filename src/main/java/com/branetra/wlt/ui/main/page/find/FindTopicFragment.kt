/*
 * Shows a two-column staggered feed of shared posts under a FindHeader, configured by the
 * arguments that newInstance puts in the bundle. initData either asks the view model for top data
 * (headerType "all" or "search") or directly requests page 1 of the share list. For those two
 * header types the list request is made later, from the hotTips observer, after the header is
 * filled. The page counter is shared state: every first-page request resets it to 1 and the
 * contentData observer increments it after each delivered list, so load-more always asks for the
 * next page. LiveEventBus events trigger reloads and drive a publish-progress overlay, and the
 * header banner is paused and resumed from scroll and visibility changes.
 */
package com.branetra.wlt.ui.main.page.find

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.load
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.baidu.location.BDLocation
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig
import com.branetra.wlt.R
import com.branetra.wlt.RunningStateManager
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.tools.baidu_location.LOCATION_NO_PERMISSION
import com.branetra.wlt.tools.baidu_location.getCurLatitude
import com.branetra.wlt.tools.baidu_location.getCurLongitude
import com.branetra.wlt.tools.baidu_location.hasLocationPermissions
import com.branetra.wlt.tools.baidu_location.location
import com.branetra.wlt.tools.baidu_location.requestLocation
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.vm.FindViewModel
import com.branetra.wlt.ui.main.dialog.CitySwitchDialog
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.google.android.material.progressindicator.ProgressIndicator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.net.URLEncoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FindTopicFragment : BaseVmFragment<FindViewModel>() {

    /**
     * Arguments are read lazily from the bundle built in newInstance; type "live" filters
     * delivered items by media type and type "near" takes the location path in onPageSelected.
     */
    private val type by lazy { requireArguments().getString("type") }
    private val topicId by lazy { requireArguments().getString("topicId") }
    private val sortType by lazy { requireArguments().getString("sortType") }
    /**
     * "all" and "search" load top data before the list; only "all" fetches the lottery image and
     * shows the publish overlay.
     */
    private val headerType: String? by lazy { requireArguments().getString("headerType") }
    /**
     * True between showLoading and hideLoading; checkIfEmpty reads it so an in-flight request is
     * not mistaken for an empty result.
     */
    private var isLoading = false

    private val adapter by lazy { ShareFlowItemAdapter(mActivity) }

    /**
     * Next page to request. Example: a refresh resets it to 1, the delivered list bumps it to 2,
     * and the following load-more requests page 2.
     */
    private var page = 1

    /**
     * Starts true, is cleared by initData, and is set again when a city update arrives while the
     * fragment is not visible; only the "near" path of onPageSelected reads it.
     */
    private var loadOnVisible: Boolean = true

    /**
     * The true fallback applies only when there is no arguments bundle, because Bundle.getBoolean
     * returns false for a missing key.
     */
    private val header by lazy {
        FindHeader(
                showSearch = arguments?.getBoolean("hasSearch")
                        ?: true
        )
    }
    /**
     * Extra header placed while the list has no items; it is removed once a first page brings
     * content.
     */
    private val emptyHeader by lazy { EmptyHeader() }


    /**
     * Two vertical columns; checkBannerState asks it for the first visible position of each
     * column.
     */
    private val staggeredGridLayoutManager by lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) }

    override fun viewModelClass(): Class<FindViewModel> = FindViewModel::class.java

    override fun getLayout(): Int = R.layout.fragment_find_topic

    override fun initTheme() {
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = staggeredGridLayoutManager
        // Guards against stacking another 12 dp spacing decoration when initView runs again on the
        // same RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(ItemDecorationHelper.GridDecoration1(12.toPx()))
        }
        recyclerView.adapter = adapter

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.let {
            it.setEnableRefresh(true)
            it.setEnablePureScrollMode(false)
            // Load-more fires automatically near the bottom, but not while the items do not yet
            // fill the screen.
            it.setEnableLoadMoreWhenContentNotFull(false)
            it.setEnableAutoLoadMore(true)
            it.setEnableLoadMore(true)
        }

        // The lottery image is fetched only on the discovery home variant.
        if (headerType == "all") {
            viewModel.fetchLotteryImg()
        }

        //表头
        if (adapter.headerCount > 0) {
            // Clearing all headers, emptyHeader included, lets header be re-added as the first
            // header, which checkBannerState relies on via position 0.
            adapter.removeAllHeader()
        }
        if (adapter.headerCount == 0 || adapter.getHeader(0) != header) {
            adapter.addHeader(header)
        }

        // Removing first keeps a repeated initView from registering the same lazy listener twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * With stop true the banner is always stopped; otherwise it restarts only when the list has
     * items and the first column's first visible position is 0, where the first header sits.
     */
    private fun checkBannerState(stop: Boolean) {
        if (stop) {
            header.stopBanner()
        } else if (adapter.count > 0) {
            staggeredGridLayoutManager.findFirstVisibleItemPositions(null).firstOrNull()?.let { postion ->
                if (postion == 0) {
                    header.startBanner()
                }
            }
        }
    }

    /**
     * Shared entry point for the first load, pull-to-refresh, reload from the error view, and the
     * service-deleted and sign-in events.
     */
    override fun initData() {
        loadOnVisible = false
        Log.w("testfind", "initData ${headerType} ")
        when (headerType) {
            //发现首页
            "all" -> {
                viewModel.getFindTopData("", 1)
                // Returning skips the list request; the hotTips observer issues it after the
                // header data arrives.
                return
            }
            //搜索页面头部数据
            "search" -> {
                viewModel.getFindTopData("", 1)
                return
            }
        }
        //初始化页码
        page = 1
        //加载分享列表数据
        viewModel.getShareList(
                topicId = topicId,
                type = type,
                sortType = sortType,
                latitude = getCurLatitude().toString(),
                longitude = getCurLongitude().toString(),
                page = page
        )
    }

    override fun initListener() {

        // Each callback maps an adapter position back to its ShareDynamicBean.
        adapter.callBack = (object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                adapter.getItem(position).let {
                    DynamicDetailsActivity.launch(context!!, it.shareId, mediaType = it.realMediaType())
                }
            }

            override fun onUserClick(position: Int) {
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtra("userId", adapter.getItem(position).userId)
                startActivity(intent)
            }

            override fun onLikeClick(position: Int) {
                // The view model handles the like; cells are redrawn when EVENT_FAVOUR_CHANGED
                // arrives.
                viewModel.like(adapter.getItem(position))
            }
        })

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.let {
            it.setOnRefreshListener {
                // Refresh reruns initData, which resets page for the list path.
                initData()
            }
        }

        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.let {
            it.setOnLoadMoreListener {
                // The page is not reset here: it was already advanced by the last contentData
                // delivery.
                viewModel.getShareList(
                        topicId = topicId,
                        type = type,
                        sortType = sortType,
                        latitude = getCurLatitude().toString(),
                        longitude = getCurLongitude().toString(),
                        page = page
                )
            }
        }
    }

    override fun createLoadService(): LoadService<Any> {
        // LoadSir wraps the RecyclerView so loading, empty and timeout placeholders can replace
        // it; tapping a placeholder reruns initData.
        return LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView), Callback.OnReloadListener {
            //加载失败 点击 触发刷新数据
            initData()
        })
    }

    override fun showLoading() {
        isLoading = true
        // The loading placeholder is shown only while there is no data, so a refresh keeps
        // existing items on screen.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        isLoading = false
        // Both are finished because either a refresh or a load-more may have started the request.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    override fun ApiException(code: Int, message: String) {
        super.ApiException(code, message)
        //第一页没有数据
        if (page == 1 && code == 200) {
            loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "暂无分享内容"))
            loadService?.showCallback(EmptyCallback::class.java)
            return

        }
        //第一次查询 时异常
        if (page == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            loadService?.showCallback(TimeoutCallback::class.java)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(false)
        }
    }

    override fun observe() {
        super.observe()

        //服务删除
        LiveEventBus.get<Any>("EVENT_SERVICE_DELETED").observe(this, Observer {
            initData()
        })

        LiveEventBus.get("EVENT_SIGN_IN", String::class.java).observe(this, Observer {
            initData()
        })

        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT", SharePublishBean::class.java).observe(this, Observer {
            // Only the "all" variant with content shows the overlay; after 500 ms it loads the
            // cover image and resets the bar to 0, giving the label "0%".
            if (headerType == "all" && adapter.count > 0) {
                requireView().findViewById<FrameLayout>(R.id.fl_publish_progress).visible()
                GlobalScope.launch {
                    delay(500)
                    activity?.runOnUiThread {
                        // The delayed block runs outside the view lifecycle, so it does nothing
                        // once the view is gone.
                        if (view == null) return@runOnUiThread
                        ImageLoad.loadRound(requireView().findViewById<ImageView>(R.id.iv_logo1), it.homeImg)
                        requireView().findViewById<ProgressIndicator>(R.id.progress_indicator1).progress = 0
                        requireView().findViewById<TextView>(R.id.tv_progress).text = "${requireView().findViewById<ProgressIndicator>(R.id.progress_indicator1).progress}%"
                    }

                }
            }
        })
        //发布完成
        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH", SharePublishBean::class.java).observe(this, Observer {
            // Clears the publishing source and hides the overlay whatever the outcome.
            RunningStateManager.setPublishingFrom("")
            requireView().findViewById<FrameLayout>(R.id.fl_publish_progress).gone()
            // A null event or submitSuccess false counts as failure and only shows the draft
            // toast.
            if (it == null || !it.submitSuccess) {
                mActivity.toast("发布失败,已保存至草稿")
            } else {
                // Passes null under a key made of the user id followed by the bean's from value,
                // then reloads page 1 on the "all" variant.
                SharePublishBean.save(null, "${AccountManager.instance().userInfo()!!.userId}${it.from}")
                //更新列表
                if (headerType == "all") {
                    page = 1
                    viewModel.getShareList(
                            topicId = topicId,
                            type = type,
                            sortType = sortType,
                            latitude = getCurLatitude().toString(),
                            longitude = getCurLongitude().toString(),
                            page = page
                    )
                }
            }
        })
        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_PROGRESS", SharePublishBean::class.java).observe(this, Observer {
            if (headerType == "all") {
                //更新进度条
                GlobalScope.launch {
                    delay(500)
                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        // Percentage is truncated: 3 of 8 gives 37.5, stored as 37 and shown as
                        // "37%".
                        requireView().findViewById<ProgressIndicator>(R.id.progress_indicator1).progress = (it.progress.toFloat() / it.total * 100f).toInt()
                        requireView().findViewById<TextView>(R.id.tv_progress).text = "${requireView().findViewById<ProgressIndicator>(R.id.progress_indicator1).progress}%"
                    }
                }

            } else {
                // Other variants never show publish progress, so the overlay is hidden.
                requireView().findViewById<FrameLayout>(R.id.fl_publish_progress).gone()
            }
        })


        // 监听刷新列表事件
        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java).observe(this, Observer {
            // Reacts only when the event's index is the Find tab and this fragment is the
            // user-visible one.
            if (it != null && it == EMainPages.Find.pageIndex && userVisibleHint) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
        })
        LiveEventBus.get("EVENT_UPDATE_CITY", String::class.java).observe(this, Observer { s ->
            if (s == "EVENT_UPDATE_CITY") {
                // While hidden the refresh is deferred through loadOnVisible instead of running
                // now.
                if (!isVisible) {
                    loadOnVisible = true
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                }
            }
        })


        //发现首页Banner
        viewModel.bannerData.observe(this, Observer {})
        //话题
        viewModel.groupData.observe(this, Observer {})
        //热门榜单
        viewModel.hotTips.observe(this, Observer {

            // Search mode blanks every other header section and keeps only the search tips.
            if (headerType == "search") {
                header.banner = null
                header.topic = null
                header.text = null
                header.recommend = null
                header.searchTips = viewModel.searchTips.value
            } else {
                header.banner = viewModel.bannerData.value
                header.topic = viewModel.groupData.value
                header.text = viewModel.hotTips.value
                header.recommend = viewModel.recommendData.value
                header.searchTips = viewModel.searchTips.value
            }
            // Redraws the header with the sections just assigned.
            header.update()

            // 尚无定位时重新定位
            if ((location == null || location!!.latitude == 0.0) && AppConfig.launcherLocationPermissionDenied && AppConfig.isAggrementAccepted()) {
                mActivity.requestLocation { location: BDLocation ->
                    // if no permission
                    if (location.extraInfo?.getBoolean(LOCATION_NO_PERMISSION) == true) {
                        // Records a permission denial reported through the location's extras
                        // before loading with whatever coordinates are available.
                        AppConfig.saveLauncherLocationPermissionDenied(true)
                    }
                    page = 1
                    viewModel.getShareList(
                            topicId = topicId,
                            type = type,
                            sortType = sortType,
                            latitude = getCurLatitude().toString(),
                            longitude = getCurLongitude().toString(),
                            page = page
                    )
                }
            } else {
                //更新动态内容
                page = 1
                viewModel.getShareList(
                        topicId = topicId,
                        type = type,
                        sortType = sortType,
                        latitude = getCurLatitude().toString(),
                        longitude = getCurLongitude().toString(),
                        page = page
                )
            }
        })
        //内容列表
        viewModel.contentData.observe(this, Observer { data ->
            loadService?.showSuccess()
            //刷新
            if (page == 1) {
                // A first-page delivery replaces the list; later pages append.
                adapter.clear()
            }
            //主页内容没有更多
            if (data == null || data.isEmpty()) {
                // Null or empty data marks the footer as having no more pages.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
            }
            // On the "live" tab only items whose mediaType is "live" are kept; 10 delivered items
            // with 3 live ones add 3 cells.
            val cellList = if (type == "live") {
                val list = ArrayList<ShareDynamicBean>()
                data.forEach {
                    if (it.mediaType() == "live") {
                        list.add(it)
                    }
                }
                list
            } else {
                data
            }
            adapter.addAll(cellList)
            // Checks the adapter's total, not this batch, so an empty later page keeps the
            // existing content.
            if (adapter.count == 0) {
                showEmptyView()
            } else {
                header.hasContent = true
                // emptyHeader is removed only on a first page, the only case where it could be
                // present alongside new content.
                if (page == 1) {
                    for (i in 0 until adapter.headerCount) {
                        if (adapter.getHeader(i) == emptyHeader) {
                            adapter.removeHeader(emptyHeader)
                        }
                    }
                }
            }
            header.update()
            if (page == 1) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
            // Advances even on an empty delivery, so the next load-more asks for the following
            // page.
            page++
        })

        //点赞改变
        LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").observe(this, Observer {
            // Any like change redraws every cell.
            adapter.notifyDataSetChanged()
        })
        viewModel.lotteryImg.observe(this, Observer {
            // A non-empty image shows the lottery overlay; null or empty hides it.
            if (it != null && !it.isEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.fl_lottery).visible()
                requireView().findViewById<ImageView>(R.id.iv_lottery).load(it)
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_lottery).gone()
            }
            // The close listener is rebound on each emission and only hides the overlay.
            requireView().findViewById<ImageView>(R.id.btn_lottery_close).clickWithTrigger {
                requireView().findViewById<FrameLayout>(R.id.fl_lottery).gone()
            }
        })
        viewModel.lotteryUrl.observe(this, Observer { url ->
            if (url == null || url.isEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.fl_lottery).gone()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_lottery).clickWithAnim {
                    // The token is URL-encoded as UTF-8 and appended with ? when the URL has no
                    // query, or with & when it already has one such as ?a=1.
                    if (url.indexOf("?") == -1) {
                        WebActivity.start(mActivity, "$url?token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8"))
                    } else {
                        WebActivity.start(mActivity, "$url&token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8"))
                    }
                }
            }
        })
    }

    /**
     * viewpager显示
     */
    fun onPageSelected() {
        //无法在此处使用userVisibleHint
        if (isVisible) {
            // "near" needs location: with permission it refreshes only if a city update was
            // deferred; without it, location is requested first.
            if (type == "near") {
                if (requireActivity().hasLocationPermissions()) {
                    if (loadOnVisible) {
                        refreshData()
                    }
                } else {
                    // A positive latitude counts as a fix and triggers a city lookup; the refresh
                    // below runs either way.
                    requireActivity().requestLocation { location ->
                        location.latitude.takeIf { it > 0 }?.let {
                            // One-shot observer: it removes itself after its first change, so
                            // repeated selections do not pile up observers.
                            viewModel.locationCity.observe(this, object : Observer<CityBean> {
                                override fun onChanged(city: CityBean?) {
                                    //已定位成功
                                    if (city != null) {
                                        city.id?.let {
                                            //保存下定位
                                            val currCity = App.insance.currCity
                                            // A located city whose id differs from the current one
                                            // opens a dialog, and only the "switch" choice updates
                                            // the current city.
                                            if (currCity != null && currCity.id != it) {
                                                CitySwitchDialog(this@FindTopicFragment.context!!, city, { type, cityBean ->
                                                    if (type == "switch") {
                                                        viewModel.updateCurrCity(cityBean)
                                                    }
                                                }).open()
                                            }
                                            // With no current city stored, the located city is
                                            // adopted without asking.
                                            if (App.insance.currCity == null) {
                                                viewModel.updateCurrCity(city)
                                            }
                                        }
                                    }
                                    viewModel.locationCity.removeObserver(this)
                                }
                            })
                            viewModel.locationCity(location)
                        }
                        if (type == "near") {
                            refreshData()
                        }
                    }
                }

            } else {
                // Non-"near" tabs only check whether to show the empty state.
                checkIfEmpty()
            }
        }
    }

    fun onPageUnSelected() {

    }

    /**
     * Waits 500 ms so a running request can finish, then shows the empty state if nothing loaded.
     */
    private fun checkIfEmpty() {
        //延迟500ms后，若未在加载且无数据则显示空页面
        launch {
            delay(500)
            if (!isLoading && adapter.count == 0) {
                showEmptyView()
            }
        }
    }

    private fun refreshData() {
        // autoRefresh triggers the refresh listener, which reruns initData, and the list returns
        // to the top.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    /**
     * Adds emptyHeader at most once by scanning the current headers, and marks the header as
     * having no content.
     */
    private fun showEmptyView() {
        //无数据情况
        var hasEmpty = false
        for (i in 0 until adapter.headerCount) {
            if (adapter.getHeader(i) == emptyHeader) {
                hasEmpty = true
                break
            }
        }
        if (!hasEmpty) {
            adapter.addHeader(emptyHeader)
        }
        header.hasContent = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the banner; showing restarts it only if the list is scrolled to the top.
        checkBannerState(hidden)
    }

    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The banner pauses during any drag or fling and resumes once scrolling is idle at
                // the top.
                checkBannerState(newState != RecyclerView.SCROLL_STATE_IDLE)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the banner, releases the header, and clears the shared publish view model state.
        checkBannerState(true)
        header.onDestroy()
        SharePublishViewModel.clear()
    }

    companion object {
        /**
         * headerType defaults to "none", which loads the list directly in initData; hasSearch
         * defaults to true.
         */
        fun newInstance(type: String, topicId: String, sortType: String, headerType: String = "none", hasSearch: Boolean = true): FindTopicFragment {

            val args = Bundle()
            args.putString("type", type)
            args.putString("topicId", topicId)
            args.putString("sortType", sortType)
            args.putString("headerType", headerType)
            args.putBoolean("hasSearch", hasSearch)
            val fragment = FindTopicFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
