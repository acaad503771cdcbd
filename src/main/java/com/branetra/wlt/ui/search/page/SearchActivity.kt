/*
 * Runs a search screen whose four result tabs (content, users, topics, goods) share one
 * RecyclerView, one refresh layout and one load-state view. A hot label, a history label or the
 * keyboard search action all lead to toSearch, which clears every adapter, resets every page
 * counter to 1 and asks the view model to search. The view model's LiveData observers then fill
 * each tab's adapter and advance that tab's page counter. The type field records the visible tab
 * and decides which counter refresh and load-more use, and whether an empty result shows the empty
 * view. Clearing the input hides the results and shows the hot and history panel again.
 */
package com.branetra.wlt.ui.search.page

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.toPx
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.app.base.util.ext.toast
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.map
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.tools.onRecEventExpose
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.main.data.model.FindTypeBean
import com.branetra.wlt.ui.search.adapter.SearchTopicAdapter
import com.branetra.wlt.ui.search.adapter.SearchUserAdapter
import com.branetra.wlt.ui.search.data.model.SearchHotBean
import com.branetra.wlt.ui.search.data.vm.SearchHistoryManager
import com.branetra.wlt.ui.search.data.vm.SearchViewModel
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.donkingliang.labels.LabelsView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity  :BaseVmActivity<SearchViewModel>() {
    // Created in initView, then read by the hot-search observer, by toSearch and by the clear
    // button to decide whether the history block is shown.
    private lateinit var historyManager: SearchHistoryManager
    // The content and goods tabs use separate instances of the same adapter class, so each tab
    // keeps its own list and click callback.
    private val shareAdapter by lazy {
        ShareFlowItemAdapter(context)
    }
    private val userAdapter by lazy {
        SearchUserAdapter(context)
    }
    private val topicAdapter by lazy {
        SearchTopicAdapter(context)
    }
    private val goodsAdapter by lazy {
        ShareFlowItemAdapter(context)
    }

    // Each counter holds the next page to request for its tab. A result clears its adapter only
    // while the counter is 1, and the observer then advances it: after a fresh search, page 1
    // arrives, the counter becomes 2, and the next load-more asks for page 2.
    private var pageShare = 1
    private var pageUser = 1
    private var pageTopic = 1
    private var pageGoods = 1

    // One of "share", "user", "topic" or "goods". It is passed to viewModel.search and compared in
    // the result observers, so it must match those strings exactly.
    private var type = "share"

    // Analytics parameters kept across searches. Each caller of toSearch sets "类型" first, and
    // toSearch adds "关键字"; entries are overwritten and never removed.
    private  var stasticsMap = mutableMapOf<String,Any>()

    override fun initView() {
        // Goods stays hidden until the statistics observer reports a goodCount above zero.
        rb_goods.gone()

        historyManager = SearchHistoryManager()
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The grid spacing is the only decoration this list ever carries, so it is added only when
        // none exists. The tab listener removes it at index 0 for linear lists.
        if (recyclerView.itemDecorationCount==0)
            recyclerView.addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
        recyclerView.adapter = shareAdapter
        srl_rv?.apply {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            // Load-more needs a full screen of content, and auto load fires when the footer is
            // reached.
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }
        // Registers the empty-state look (image and text) used each time EmptyCallback is shown.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(
                R.drawable.ic_base_no_data,
                "无相关内容"
            )
        )
    }

    override fun initData() {
        // These requests fill the hot lists before any keyword search. Their results reach the
        // observers set up in observe.
        viewModel.listSearchShareContent()
        viewModel.switchConfig()
    }

    override fun initListener() {
        // Switching tabs loads nothing. It swaps the layout manager, decoration and adapter, then
        // shows either the empty view or the list based on what that tab's adapter already holds.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_share -> {
                    recyclerView.layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    if (recyclerView.itemDecorationCount == 0) {
                        recyclerView.addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
                    }
                    recyclerView.adapter = shareAdapter
                    type = "share"
                    if (shareAdapter.count==0){
                        loadService?.showCallback(EmptyCallback::class.java)
                    }else{
                        loadService?.showSuccess()
                    }
                }
                R.id.rb_user -> {
                    // A linear list needs no grid spacing, so the single decoration is dropped
                    // when one is present.
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = userAdapter
                    if(recyclerView.itemDecorationCount>0)
                        recyclerView.removeItemDecorationAt(0)
                    type = "user"
                    if (userAdapter.count==0){
                        loadService?.showCallback(EmptyCallback::class.java)
                    }else{
                        loadService?.showSuccess()
                    }
                }

                R.id.rb_topic -> {
                    recyclerView.layoutManager =
                        LinearLayoutManager(context)
                    recyclerView.adapter = topicAdapter
                    if(recyclerView.itemDecorationCount>0)
                        recyclerView.removeItemDecorationAt(0)

                    type = "topic"
                    if (topicAdapter.count==0){
                        loadService?.showCallback(EmptyCallback::class.java)
                    }else{
                        loadService?.showSuccess()
                    }
                }
                R.id.rb_goods -> {
                    recyclerView.layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    if (recyclerView.itemDecorationCount==0)
                    recyclerView.addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
                    recyclerView.adapter = goodsAdapter

                    type = "goods"
                    if (goodsAdapter.count==0){
                        loadService?.showCallback(EmptyCallback::class.java)
                    }else{
                        loadService?.showSuccess()
                    }
                }
            }
        }
        // With text present, the first press clears the input, and the TextWatcher then brings
        // back the hot panel. Only a press on an empty field closes the screen.
        btn_cancel.clickWithAnim {
            if (et_search.value().isEmpty())
            finish()
            else
                et_search.setText("")
        }
        labels_hot.setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: TextView, data: Any?, position: Int) {
                // The cast holds because labels_hot is filled from the searchHot list in observe.
                // The caret is moved to the end before searching.
                et_search.setText((data as SearchHotBean).content)
                et_search.setSelection(et_search.value().length)
                stasticsMap["类型"] = "热搜"
                toSearch()
            }

        })
        // Same path as a hot label, but the label data is the stored keyword string and the
        // analytics type is "历史".
        labels_history.setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: TextView, data: Any, position: Int) {
                et_search.setText(data.toString())
                et_search.setSelection(et_search.value().length)
                stasticsMap["类型"] = "历史"
                toSearch()
            }
        })

        labels_hot_topic.setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: TextView, data: Any?, position: Int) {
                val bundle = Bundle()
                // The cast relies on labels_hot_topic being filled from typeData. The type id is
                // sent as a string extra together with its name.
                val typeBean = data as FindTypeBean
                bundle.putString("id", typeBean.typeId.toString())
                startActivity(
                    Intent(this@SearchActivity, ShareTypeListActivity::class.java).apply {
                        putExtra("id",typeBean.typeId.toString())
                        putExtra("name",typeBean.typeName)
                    }
                )
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // An empty field is ignored here rather than reaching toSearch's toast.
                        // Returning false leaves the editor's default handling in place.
                        if (et_search.value().isNotEmpty()){
                            stasticsMap["类型"] = "输入"
                            toSearch()
                        }
                    }
                }
                return false
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an empty field is acted on. Typing text never starts a search; only the
                // search action or a label does.
                if (et_search.value().isEmpty()) {
                    ll_result.gone()
                    srl_hot.visible()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // After clearing, the keywords are read again so the block hides when nothing is left. The
        // same visibility check is repeated in the hot-search observer and in toSearch.
        btn_clear_history.clickWithAnim {
            historyManager.clearHistory()
            val keywords = historyManager.history_keywords
            if (keywords == null || keywords.isEmpty()) {
                ll_history.visibility = View.GONE
            } else {
                ll_history.visibility = View.VISIBLE
                labels_history.setLabels(historyManager.history_keywords)
            }
        }
        ll_location.clickWithAnim {
            // The current keyword goes out as the location name, with empty coordinate strings.
            val bundle = Bundle()
            bundle.putString("name", tv_location_name.value())
            bundle.putString("longitude", "")
            bundle.putString("latitude", "")
            startActivity(
                Intent(
                    this@SearchActivity,
                    DynamicLocationActivity::class.java
                ).putExtras(bundle)
            )
        }

        srl_rv?.setOnRefreshListener(object : OnRefreshListener{
            // Resets only the visible tab's counter and asks for page 1. Because the counter is
            // then 1, that tab's observer clears the old list before adding the new one.
            override fun onRefresh(p0: RefreshLayout) {
              when(type){
                  "share"->{
                      pageShare=1
                  }
                  "topic"->{
                      pageTopic=1
                  }
                  "user"->{
                      pageUser=1
                  }
                  "goods"->{
                      pageGoods=1
                  }
              }
                viewModel.search(et_search.value(),type,1)
            }
        })
        srl_rv?.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(p0: RefreshLayout) {
               // The counter already points at the next page, since observers advance it after
               // each result. Once pages 1 and 2 have arrived, pageShare is 3 and page 3 is
               // requested. The else branch is reached only if type holds an unexpected value.
               val page =  when(type){
                   "share"->{
                       pageShare
                   }
                    "topic"->{
                        pageTopic
                    }
                    "user"->{
                        pageUser
                    }
                    "goods"->{
                        pageGoods
                    }
                    else-> 1
                }
                viewModel.search(et_search.value(),type,page)
            }
        })

        // The content and goods callbacks match but each reads its own adapter, because the
        // position is an index into that adapter.
        shareAdapter.callBack = (object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                // Records a "浏览搜索结果" event with the share id and type "内容" before opening the
                // details screen.
                val map = map("id", shareAdapter.getItem(position).shareId)
                map["类型"]="内容"
                onEvent(context, "浏览搜索结果", map)
                var item = shareAdapter.getItem(position)
                DynamicDetailsActivity.launch(
                    context,
                    item.shareId,
                    mediaType = item.realMediaType()
                )
            }

            override fun onUserClick(position: Int) {
                startActivity(
                    Intent(this@SearchActivity, HomePageActivity::class.java).apply {
                        val item = shareAdapter.getItem(position)
                        putExtra("userId", item.userId)
                    }
                )
            }

            override fun onLikeClick(position: Int) {
                // Only the request is made here. The list is redrawn when EVENT_FAVOUR_CHANGED
                // arrives in observe.
                viewModel.like(shareAdapter.getItem(position))
            }

        })
        goodsAdapter.callBack = (object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                val map = map("id", goodsAdapter.getItem(position).shareId)
                map["类型"]="内容"
                onEvent(context, "浏览搜索结果", map)
                var item = goodsAdapter.getItem(position)
                DynamicDetailsActivity.launch(
                    context,
                    item.shareId,
                    mediaType = item.realMediaType()
                )
            }

            override fun onUserClick(position: Int) {
                startActivity(
                    Intent(this@SearchActivity, HomePageActivity::class.java).apply {
                        val item = goodsAdapter.getItem(position)
                        putExtra("userId", item.userId)
                    }
                )
            }

            override fun onLikeClick(position: Int) {
                viewModel.like(goodsAdapter.getItem(position))
            }

        })
        userAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The analytics id comes from getItem, while the extra reads
                // getAllData()[position] and sends the userId as a string.
                val map = map("id", userAdapter.getItem(position).userId)
                map["类型"]="用户"
                onEvent(context, "浏览搜索结果", map)
                startActivity(
                    Intent(this@SearchActivity, HomePageActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("userId",userAdapter.getAllData()[position].userId.toString())
                    }
                )
            }

        })
        userAdapter.myClick = (object : SearchUserAdapter.MyClick {
            // Sends 0 when mutualFollow is 0 and 1 for any other value, along with the position.
            // changeData later returns that position so the row can be updated.
            override fun change(position: Int) {
                if (userAdapter.getAllData()[position].mutualFollow == 0) {
                    viewModel.changeStatus(userAdapter.getAllData()[position].userId, position,0)
                } else {
                    viewModel.changeStatus(userAdapter.getAllData()[position].userId, position,1)
                }
            }

        })

    }


    override fun createLoadService(): LoadService<Any>? {
        // The loading, empty and reload views cover recyclerView only, so the tabs and search bar
        // stay usable.
        return LoadSir.getDefault()
            .register(
                recyclerView,
                object : Callback.OnReloadListener {
                    // A reload from the error or empty view resets the current tab's page and
                    // repeats the search for the current tab.
                    override fun onReload(v: View) {
                        when(type){
                            "share"->pageShare = 1
                            "topic"->pageTopic = 1
                            "user"->pageUser = 1
                            "goods"->pageGoods = 1
                        }
                        viewModel.search(et_search.value(),type,1)
                    }
                })
    }

    override fun showLoading() {
        // The loading view replaces the list only while hasData is false.
        if (!hasData)
        loadService?.showCallback(LoadingCallback::class.java)
    }
    override fun hideLoading() {
        // Both the refresh and the load-more indicators are stopped, because this method does not
        // know which one started the request.
        super.hideLoading()
        srl_rv?.finishRefresh()
        srl_rv?.finishLoadMore()
    }

    override fun viewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.searchHot.observe(this, Observer {
            // Hot entries get an icon drawn above the text. Others are reset with
            // label.drawable(), since label views may be reused. The text shown is the bean's
            // content.
            labels_hot.setLabels(it) { label, position, data ->
                if (data.isHot()) {
                    label.drawable(
                        top = ContextCompat.getDrawable(context, R.mipmap.ic_item_hot),
                        padding = 3
                    )
                } else {
                    label.drawable()
                }
                data.content
            }


            // The history block is refreshed when the hot list arrives, so saved keywords show up
            // together with the hot searches.
            val keywords = historyManager.history_keywords
            if (keywords == null || keywords.isEmpty()) {
                ll_history.visibility = View.GONE
            } else {
                ll_history.visibility = View.VISIBLE
                labels_history.setLabels(historyManager.history_keywords)
            }
        })
        viewModel.typeData.observe(this, Observer {
            // Every hot topic label gets the theme icon and shows the type name.
            labels_hot_topic.setLabels(it) { label, position, data ->
                label.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_item_share_publish_theme),
                    padding = 3
                )
                data.typeName
            }
        })
        viewModel.searchStatistics.observe(this, Observer {
            // Tab titles get the total counts, which replaces the zeros written by toSearch.
            rb_share.text = "内容 ${it.shareCount}"
            rb_user.text = "用户 ${it.userCount}"
            rb_topic.text = "话题 ${it.topicCount}"
            rb_goods.text = "商品 ${it.goodCount}"
            // The location row appears only when latelyCount is above zero, and it is labeled with
            // the current keyword. For example, latelyCount 5 shows "5动态".
            if (it.latelyCount>0) {
                ll_location.visible()
                tv_location_name.text = et_search.value()
                tv_location_value.text = "${it.latelyCount}动态"
            }
            else
                ll_location.gone()
            // The goods tab is shown only when goods exist. A count of 0 hides it again after an
            // earlier search.
            if (it.goodCount>0)
                rb_goods.visible()
            else
                rb_goods.gone()
        })

        viewModel.searchShare.observe(this, Observer {
            // Success is shown first, and the empty view returns only if this tab is both visible
            // and still empty. A result for a hidden tab therefore cannot cover the tab on screen.
            loadService?.showSuccess()
            if (pageShare==1) {
                shareAdapter.clear()
            }
            shareAdapter.addAll(it)
            if (shareAdapter.count==0 && type == "share"){
                loadService?.showCallback(EmptyCallback::class.java)
            }
            // The page advances only on a non-empty result, so load-more after an empty page asks
            // for the same page again. One exposure event is sent per returned item.
            if (!it.isNullOrEmpty()){
                pageShare++
                it.map {
                    onRecEventExpose(context,it.ailAireTrace,it.shareId,it.recItemType,RECBizid.SEARCH)
                }
            }
        })

        viewModel.searchUser.observe(this, Observer {
            loadService?.showSuccess()
            if (pageUser==1) {
                userAdapter.clear()
            }
            userAdapter.addAll(it)
            if (userAdapter.count==0 && type == "user"){
                loadService?.showCallback(EmptyCallback::class.java)
            }
            // Unlike content and goods, users and topics advance their page on every result, even
            // an empty one.
            pageUser++
        })
        viewModel.searchTopic.observe(this, Observer {
            loadService?.showSuccess()
            if (pageTopic==1) {
                topicAdapter.clear()
            }
            topicAdapter.addAll(it)
            if (topicAdapter.count==0 && type == "topic"){
                loadService?.showCallback(EmptyCallback::class.java)
            }
            pageTopic++
        })
        viewModel.searchGoods.observe(this, Observer {
            loadService?.showSuccess()
            if (pageGoods==1) {
                goodsAdapter.clear()
            }
            goodsAdapter.addAll(it)
            if (goodsAdapter.count==0 && type == "goods"){
                loadService?.showCallback(EmptyCallback::class.java)
            }
            if (!it.isNullOrEmpty()) {
                pageGoods++
                it.map {
                    onRecEventExpose(context,it.ailAireTrace,it.shareId,it.recItemType,RECBizid.SEARCH)
                }
            }
        })
        // A like result redraws the whole share list, because the event carries no position.
        LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").observe(this, Observer {
            shareAdapter.notifyDataSetChanged()
        })

        viewModel.changeData.observe(this, Observer {
            // Toggles the local follow flag: 0 becomes 1, while 1 and 2 become 0. Any other value
            // is left as it is, and only that row is redrawn.
            when (userAdapter.getItem(it).mutualFollow) {
                0 -> {
                    userAdapter.getItem(it).mutualFollow = 1
                }
                1 -> {
                    userAdapter.getItem(it).mutualFollow = 0
                }
                2 -> {
                    userAdapter.getItem(it).mutualFollow = 0
                }
            }
            userAdapter.notifyItemChanged(it)
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_search
    }

    override fun initTheme() {
    }


    private fun toSearch() {
        // This guard matters for label clicks. The keyboard action already skips empty input.
        if (et_search.value().isEmpty()) {
            toast("请输入搜索内容")
            return
        }
        stasticsMap["关键字"]=et_search.value()
        onEvent(context,"搜索", stasticsMap)
        // The location row stays hidden until the new statistics decide it.
        ll_location.gone()


        // Every tab is emptied and relabeled 0, not just the visible one, because a new keyword
        // makes all earlier results stale.
        userAdapter.clear()
        shareAdapter.clear()
        topicAdapter.clear()
        goodsAdapter.clear()

        rb_share.text = "内容 0"
        rb_user.text = "用户 0"
        rb_topic.text = "话题 0"
        rb_goods.text="商品 0"

        et_search.setSelection(et_search.value().length)
        et_search.requestFocus()
        ll_result.visible()
        srl_hot.gone()
        // Counters return to 1 before the request, so the incoming page-1 results are added to
        // empty adapters and each counter moves to 2.
        pageShare = 1
        pageUser = 1
        pageTopic = 1
        pageGoods = 1
        KeyboardUtil.closeKeyboard(this)

        viewModel.search(et_search.value())
        // The keyword is saved after the search is requested. The history labels are then rebuilt
        // so it appears the next time the field is cleared.
        historyManager.addHistory(et_search.value())

        val keywords = historyManager.history_keywords
        if (keywords == null || keywords.isEmpty()) {
            ll_history.visibility = View.GONE
        } else {
            ll_history.visibility = View.VISIBLE
            labels_history.setLabels(historyManager.history_keywords)
        }
    }
}
