/*
 * Shows a paged feed of shared posts in a RecyclerView inside a SmartRefreshLayout, filled by
 * HomeViewModel, with inline video run through GSYVideoManager. newInstance stores a type
 * argument: "recommend" asks for feed kind 4, any other value asks for kind 2, and it also picks
 * the empty-state image and text. Pull-to-refresh, load-more, the LoadSir reload and the sign-in
 * event all request a page through getShareDynamic, and the shareDynamic observer fills the
 * adapter and advances the shared page counter. Row taps come back through
 * DynamicItemAdapter.ClickCallBack and either open another screen or call a view model action.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.main.adapter.DynamicItemAdapter
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.vm.HomeViewModel
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.share_out.data.model.ShareMethod
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.branetra.wlt.widget.player.ScrollCalculatorHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * Feed fragment whose behaviour is switched by the "type" argument; build it through newInstance
 * so that argument is present.
 */
class HomeDynamicFragment : BaseVmFragment<HomeViewModel>() {
    companion object {
        /**
         * Puts the type under the "type" key, the same key the lazy type property reads back.
         */
        fun newInstance(type: String): HomeDynamicFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = HomeDynamicFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once on first use; requireArguments throws if the fragment was built without arguments,
     * and a missing key gives null, which takes the non-"recommend" branch everywhere below.
     */
    private val type by lazy {
        requireArguments().getString("type")
    }
    private val adapter by lazy { DynamicItemAdapter(context) }
    /**
     * Next page to request; reset to 1 on first load and refresh, reused unchanged by load-more,
     * and only advanced by the shareDynamic observer, so a failed load-more retries the same page.
     */
    private var page = 1
    private val layoutManager by lazy { LinearLayoutManager(context) }

    /**
     * The band passed to the helper spans 350dp above and below the screen's vertical centre; on a
     * 2000px screen at density 3 that is 1000 - 1050 = -50 up to 1000 + 1050 = 2050 pixels.
     */
    private val scrollCalculatorHelper by lazy {
        val top = CommonUtil.getScreenHeight(context) / 2 - CommonUtil.dip2px(context, 350f)
        val bottom = CommonUtil.getScreenHeight(context) / 2 + CommonUtil.dip2px(context, 350f)
        ScrollCalculatorHelper(R.id.llPlayer, top, bottom)
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(context!!, R.color.backgroundGray),
                6.toPx(),
                0,
                0
            )
        )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Load-more triggers automatically near the end, but not while the list is shorter than
        // the screen.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
            setEnableRefresh(true)//是否启用下拉刷新功能
            setEnablePureScrollMode(false)//是否启用纯滚动模式
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)//是否启用上拉加载功能
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Refreshed on every scroll and shared with the video check and the helper call below.
            var firstVisibleItem = 0
            var lastVisibleItem: Int = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Forwarded so the helper can react when scrolling settles.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // A negative play position is skipped; otherwise a playing row that is no longer
                // between the first and last visible positions has its video released and every
                // row redrawn.
                var playPosition = GSYVideoManager.instance().playPosition
                if (playPosition >= 0) {
                    if ((playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                        //如果划出屏幕销毁视频
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyDataSetChanged() //这里强制刷新

                    }
                }

                // The helper only runs when Wi-Fi is connected or when the user's
                // autoPlayWithWifi() returns false; the last argument is the visible span, e.g.
                // rows 4 to 7 give 3.
                if (CommonUtil.isWifiConnected(context) || !AccountManager.instance().userInfo().autoPlayWithWifi()) {
                    scrollCalculatorHelper.onScroll(
                        recyclerView,
                        firstVisibleItem,
                        lastVisibleItem,
                        lastVisibleItem - firstVisibleItem
                    )
                }
            }
        })
    }

    /**
     * Starts again from page 1, so a call here replaces whatever the list held once the observer
     * sees page 1.
     */
    override fun initData() {
        viewModel.fetchSearchTips()
        page = 1
        viewModel.getShareDynamic(if (type == "recommend") 4 else 2, page = page)
    }

    override fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Refresh resets to page 1 so the observer clears the adapter before adding
                    // the new results.
                    page = 1
                    viewModel.getShareDynamic(if (type == "recommend") 4 else 2, page = page)
                }
            })
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Uses the page the observer already advanced; after the first page arrives
                    // page is 2, so this asks for page 2.
                    viewModel.getShareDynamic(if (type == "recommend") 4 else 2, page = page)
                }
            })
        adapter.callBack = (object : DynamicItemAdapter.ClickCallBack {
            override fun onUserClick(data: ShareDynamicBean) {
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtra("userId", data.userId)
                startActivity(intent)
            }

            override fun onItemClick(data: ShareDynamicBean) {
                DynamicDetailsActivity.launch(
                    context!!,
                    data.shareId,
                    mediaType = data.realMediaType()
                )
            }

            // Option 0 calls unInterest and drops the row from the adapter at once without waiting
            // for the request; option 1 opens a report dialog whose chosen text goes to
            // reportUser.
            override fun onMoreClick(data: ShareDynamicBean) {
                var list = ArrayList<String>()
                list.add("不喜欢")
                list.add("举报此人")
                BottomOptionsDialog(context!!, list, object : (Int) -> Unit {
                    override fun invoke(p1: Int) {
                        if (p1 == 0) {
                            viewModel.unInterest(data)
                            adapter.remove(data)
                        } else if (p1 == 1) {
                            ReportOptionsDialog(context!!, object : (String) -> Unit {
                                override fun invoke(report: String) {
                                    viewModel.reportUser(data, report)
                                }
                            }).showInX()
                        }
                    }
                }).showInX()
            }

            override fun onLikeClick(data: ShareDynamicBean) {
                viewModel.like(data)
            }

            override fun onCommentClick(data: ShareDynamicBean) {
                // Opens the same details screen as onItemClick but passes "1" as the third
                // argument.
                DynamicDetailsActivity.launch(context!!, data.shareId, "1", data.realMediaType())
            }

            override fun onShareClick(data: ShareDynamicBean) {
                // Only asks the view model for the share data; the share dialog opens later from
                // the retweetShare observer.
                viewModel.getRetweetShare(data.shareId)
            }

            override fun onRecommendItemClick(data: FollowOrFansBean) {
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtra("userId", data.userId)
                startActivity(intent)
            }

            override fun onThemeClick(data: ShareDynamicBean) {
                var bundle = Bundle()
                // topicId is null when the post has no shareTopic, and null is passed on as the
                // "id" extra.
                bundle.putString("id", data.shareTopic?.topicId)
                val intent = Intent(activity, TopicDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun onRecommendRemoveClick(data: FollowOrFansBean) {
                // Appends the user id to a comma-joined string kept on App; the adapter row is not
                // changed here.
                App.insance.removeUsers =
                    App.insance.removeUsers + "," + data.userId
            }

            override fun onRecommendFollowClick(data: FollowOrFansBean) {
                viewModel.changeFriendFollowStatus(data.userId)
            }
        })
    }

    override fun initTheme() {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_dynamic
    }

    /**
     * The loading, empty and timeout views replace the refresh layout, and tapping the reload view
     * runs initData, which restarts from page 1.
     */
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault()
            .register(view!!.findViewById<SmartRefreshLayout>(R.id.srl),
                Callback.OnReloadListener {
                    initData()
                })
    }

    override fun showLoading() {
        // The full-screen loading view is skipped once content is on screen, so refresh and
        // load-more keep the list visible.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both are finished because either a refresh or a load-more may be in progress when the
        // request ends.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    /**
     * Stops both indicators, marking the load-more as failed; only a first-page failure changes
     * the full screen: code 200 shows the type's empty state, any other code shows the timeout
     * view, and later pages keep the current list.
     */
    override fun ApiException(code: Int, error: String) {
        super.ApiException(code, error)
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(false)
        if (page == 1 && code == 200) {
            if (type == "recommend") {
                loadService?.setCallBack(
                    EmptyCallback::class.java,
                    EmptyTransport(R.drawable.ic_base_no_data, "暂无推荐内容")
                )
            } else {
                loadService?.setCallBack(
                    EmptyCallback::class.java,
                    EmptyTransport(R.mipmap.ic_empty_user, "暂无关注内容")
                )
            }
            loadService?.showCallback(EmptyCallback::class.java)
        } else if (page == 1) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    private var sharePublish: SharePublishBean? = null
    override fun viewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // A sign-in broadcast reloads the feed from page 1.
        LiveEventBus.get("EVENT_SIGN_IN", String::class.java).observe(this, Observer {
            initData()
        })
        viewModel.shareDynamic.observe(this, Observer {
            loadService?.showSuccess()
            // Page 1 results replace the list; later pages are appended.
            if (page == 1) {
                adapter.clear()
            }
            // A null or empty page tells the refresh layout there is nothing more to load, so auto
            // load-more stops until the next refresh.
            if (it == null || it.isEmpty()) {
                view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
            }
            adapter.addAll(it)
            // After adding, an empty adapter means the whole feed is empty, so the type's empty
            // view is set and shown.
            if (adapter.count == 0) {
                if (type == "recommend") {
                    loadService?.setCallBack(
                        EmptyCallback::class.java,
                        EmptyTransport(R.drawable.ic_base_no_data, "暂无推荐内容")
                    )
                } else {
                    loadService?.setCallBack(
                        EmptyCallback::class.java,
                        EmptyTransport(R.mipmap.ic_empty_user, "暂无关注内容")
                    )
                }
                loadService?.showCallback(EmptyCallback::class.java)
            } else if (sharePublish != null && page == 1) {
                adapter.insert(it, 0)
                view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
            // Advances even when the page was empty, so the next load-more asks for the following
            // page number.
            page++
            if (type == "recommend") {
                // In recommend mode every delivered shareId is appended, comma-joined, to a string
                // kept on App.
                for (data in it) {
                    App.insance.removeShardIds = App.insance.removeShardIds + "," + data.shareId
                }
            }
        })
        viewModel.recommendFriend.observe(this, Observer {
            if (it != null && it.size > 0) {
                // Recommended users go in at index 3 when the list has more than three rows, e.g.
                // ten posts put them after the third post; with three or fewer they go to the top.
                if (adapter.count > 3) {
                    adapter.insert(it, 3)
                } else {
                    adapter.insert(it, 0)
                }
            }
            loadService?.showSuccess()
        })
        // Any favourite change redraws every row so like state is shown again from the adapter
        // data.
        LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").observe(this, Observer { adapter.notifyDataSetChanged() })
        viewModel.retweetShare.observe(this, Observer {
            ShareOutDialog(activity)
                .setDynamicMethod(it)
                .setCallBack { dialog: ShareOutDialog, method: ShareMethod ->
                    when (method) {
                        ShareMethod.DELETE -> context?.toast("删除")
                        ShareMethod.EDIT -> context?.toast("编辑")
                        ShareMethod.REPORT -> ReportOptionsDialog(
                            context!!,
                            object : (String) -> Unit {
                                override fun invoke(report: String) {
                                    viewModel.reportContent(it, report)
                                }
                            }).showInX()
                        else -> {}
                    }
                    dialog.dismiss()
                }
                .showInX()
        })
        viewModel.searchTips.observe(this, Observer {

        })
        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java).observe(this, Observer {
            val index = EMainPages.Favorite.pageIndex
            // Reacts only when the broadcast tab index equals the Favorite page index and this
            // fragment is visible to the user, then refreshes and jumps to the top.
            if (it != null && index == it && userVisibleHint) {
                view!!.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
                view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding the fragment stops every video so none keeps playing off screen.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player with the fragment; onResume resumes it.
        GSYVideoManager.onPause();
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees all players when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
