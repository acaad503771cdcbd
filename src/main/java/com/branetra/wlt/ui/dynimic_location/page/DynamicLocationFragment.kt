/*
 * Shows a two-column staggered grid of shared posts for one place, using the sort type, name,
 * latitude and longitude from the fragment arguments. The first load, pull-to-refresh, load-more
 * and the load service's retry all call the view model's getShareList with the current page.
 * Results come back through shareData: page 1 replaces the list, and every delivery moves page on
 * by one. ApiException reads the same page counter to choose between the empty state, the timeout
 * screen and a failed load-more. LiveEventBus events can start a refresh when the tab is
 * reselected, or redraw the list when a favourite changes.
 */
package com.branetra.wlt.ui.dynimic_location.page

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.toPx
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynimic_location.data.vm.DynamicLocationViewModel
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_find_topic.view.*

class DynamicLocationFragment : BaseVmFragment<DynamicLocationViewModel>() {

    // The arguments are read lazily, so they are only read once newInstance has set the bundle;
    // requireArguments throws if the fragment was created without one.
    private val name by lazy {
        requireArguments().getString("name")
    }
    private val longitude by lazy {
        requireArguments().getString("longitude")
    }

    private val latitude by lazy {
        requireArguments().getString("latitude")
    }
    private val sortType by lazy {
        requireArguments().getString("sortType")
    }

    // activity!! throws if the adapter is first used before the fragment is attached.
    private val adapter: ShareFlowItemAdapter by lazy {
        ShareFlowItemAdapter(activity!!)
    }


    companion object {
        /**
         * These keys must match the ones read by the lazy argument properties above.
         */
        fun newInstance(sortType: String,name: String,latitude: String,longitude: String) =
            DynamicLocationFragment().apply {
                arguments = Bundle().apply {
                    putString("sortType", sortType)
                    putString("name", name)
                    putString("latitude", latitude)
                    putString("longitude", longitude)
                }
            }
    }

    // Holds the next page to request. Example: the first load asks for page 1, its delivery raises
    // page to 2, and the next load-more asks for page 2.
    private var page: Int = 1


    override fun getLayout(): Int {
        return R.layout.fragment_find_topic
    }

    override fun initTheme() {

    }

    override fun initView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().recyclerView.layoutManager = layoutManager

        // The decoration is added only when none exists, so the 12-unit spacing is not doubled if
        // initView runs again on the same RecyclerView.
        if (requireView().recyclerView.itemDecorationCount == 0){
            requireView().recyclerView.addItemDecoration(
                ItemDecorationHelper.GridDecoration(12.toPx()))
        }

        requireView().recyclerView.adapter = adapter

        requireView().srl?.setEnableRefresh(true) //是否启用下拉刷新功能
        requireView().srl?.setEnablePureScrollMode(false) //是否启用纯滚动模式
        requireView().srl?.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        requireView().srl?.setEnableAutoLoadMore(true) //是否开启列表滚动到底自动加载功能（纯滚动模式，列表的内容小于列表视图，则不会触发自动加载）
        requireView().srl?.setEnableLoadMore(true) //是否启用上拉加载功能
    }

    override fun initListener() {
        adapter.callBack = (object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                adapter.getItem(position).apply {
                    DynamicDetailsActivity.launch(context!!, shareId, mediaType = realMediaType())
                }
            }

            override fun onUserClick(position: Int) {
                adapter.getItem(position).apply {
                    (("userId" to userId)).let {
                        // The user's id is passed to HomePageActivity under the "userId" extra.
                        startActivity(Intent(activity, HomePageActivity::class.java).apply {
                            putExtra(it.first, it.second)
                        })
                    }
                }
            }

            override fun onLikeClick(position: Int) {
                viewModel.like(adapter.getItem(position))
            }
        })

        requireView().srl?.setOnRefreshListener { it.run {
            // Resetting page makes the shareData observer clear the adapter before it adds the new
            // results.
            page = 1
            viewModel.getShareList(longitude,latitude,name,sortType,page)
        } }
        requireView().srl?.setOnLoadMoreListener { it.run {
            // page is not changed here; it relies on the increment made when the previous page
            // arrived.
            viewModel.getShareList(longitude,latitude,name,sortType,page)
        } }
    }

    override fun initData() {
        page = 1
        viewModel.getShareList(longitude,latitude,name,sortType,page)
    }

    override fun createLoadService(): LoadService<Any> {
        // The retry on an error or empty screen runs initData, which starts again from page 1.
        return LoadSir.getDefault().register(requireView().recyclerView){
            initData()
        }
    }

    override fun showLoading() {
        // The full-screen loading view is shown only when nothing is displayed yet, so refresh and
        // load-more keep the current list visible.
        if (hasData.not()) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both finish calls are made, so whichever gesture started the request stops its
        // indicator.
        requireView().srl?.finishRefresh()
        requireView().srl?.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String) {
        super.ApiException(code, error)
        // On page 1, code 200 means the request worked but returned no posts, so the empty state
        // is shown. Any other code on page 1 shows the timeout screen. On later pages,
        // finishLoadMore(false) marks only that load-more as failed.
        if (page==1&&code==200){
            //没有数据
            loadService?.setCallBack(EmptyCallback::class.java,
                EmptyTransport(R.drawable.ic_base_no_data,
                    "暂无分享内容"))
            loadService?.showCallback(EmptyCallback::class.java)
        }else{
            if (page == 1){
                requireView().srl?.finishRefresh()
                loadService?.showCallback(TimeoutCallback::class.java)
            }else{
                requireView().srl?.finishLoadMore(false)
            }
        }
    }


    override fun viewModelClass(): Class<DynamicLocationViewModel> =
        DynamicLocationViewModel::class.java

    override fun observe() {
        super.observe()
        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java)
            .observe(this,
                Observer {

                    // Only the Find tab's index triggers a refresh, and only while this page is
                    // visible to the user.
                    if (it == EMainPages.Find.pageIndex){
                        //页面不可见的时候不去刷新
                        if (!userVisibleHint) return@Observer
                        page = 1
                        // autoRefresh starts the refresh listener, which asks for page 1 again.
                        requireView().srl?.autoRefresh()
                        requireView().recyclerView.scrollToPosition(0)
                    }
                })



        viewModel.shareData.observe(this, Observer {
            loadService?.showSuccess()
            if (page == 1) {
                adapter.clear()
            }

            // A null or empty result ends paging, so load-more stops asking for more.
            if (it.isNullOrEmpty()) {
                requireView().srl?.finishLoadMoreWithNoMoreData()
            }
            adapter.addAll(it)
            // If the adapter is still empty after adding, the empty state replaces the success
            // view that was shown above.
            if (adapter.count == 0){
                loadService?.setCallBack(EmptyCallback::class.java,
                    EmptyTransport(R.drawable.ic_base_no_data,
                        "暂无分享内容"))
                loadService?.showCallback(EmptyCallback::class.java)
            }
            if (page == 1) {
                requireView().recyclerView.scrollToPosition(0)
            }
            // Runs after every delivery, empty ones included, so the next load-more asks for the
            // page after this one.
            page++
        })


        LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").observe(this, Observer {
            // Every item is redrawn, so like or favourite states changed elsewhere show up in the
            // list.
            adapter.notifyDataSetChanged()
        })
    }
}
