/*
 * Shows a pickable list of users to mention: recently mentioned users come first under a header
 * row, then followed users grouped by pinyin initial, with a side letter bar to jump between
 * groups. initData asks the view model for recent users, and the observer of that result fills the
 * adapter and only then requests the follow groups, so the two lists always arrive in that order.
 * Both observers share the adapter and the letter list. A search screen can return one more user,
 * which is merged in at the top. The done button hands the checked users back.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.adapter.ShareUserRemindAdapter
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.widget.WaveSideBar
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.repo.XEditText
import java.io.Serializable
import rxhttp.wrapper.utils.GsonUtil

/**
 * des：分享最近@
 */
class ShareLateRemindActivity : BaseVmActivity<SharePublishViewModel>() {
    private val adapter by lazy { ShareUserRemindAdapter(context) }

    private var page: Int = 1

    /**
     * defsection 绑定视图
     */
    override fun createLoadService(): LoadService<Any> {
        // The load service wraps the list, and its retry action reruns initData, which restarts
        // the recent-then-follow chain.
        return LoadSir.getDefault().register(recyclerView) {
            initData()
        }
    }

    override fun showLoading() {
        //首页有数据 不进行加载页面
        if (hasData) return
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun hideLoading() {
        super.hideLoading()
        srl?.finishRefresh()//关闭刷新
        srl?.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // On a failed first page, the list is replaced by the timeout view, whose retry reloads;
        // later pages would only mark load-more as failed.
        if (page == 1) {
            srl?.finishRefresh()
            loadService?.showCallback(TimeoutCallback::class.java)

        } else {
            srl?.finishLoadMore(false)

        }
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)

        recyclerView.adapter = adapter

        // Pull-to-refresh and load-more are all switched off, because the whole list comes from
        // the two view model calls.
        srl?.run {
            setEnableRefresh(false)//刷新开关
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)//加载更多开关 是否不满一页还可以加载
            setEnableAutoLoadMore(false)//是否自动加载更多
            setEnableLoadMore(false)//加载更多开关
        }
    }

    override fun initData() {
        viewModel.listRemindUser()
    }

    override fun initListener() {
        /*完成*/
        btn_operate.clickWithAnim{
            // Both outputs carry the same checked list from the adapter: as JSON text for event
            // bus listeners and as a Serializable extra for the caller of this activity.
            LiveEventBus.get<String>("EVENT_LATE_REMIND_RESULT").post(GsonUtil.toJson(adapter.getCheck()))
            val intent = Intent().apply { putExtra("remind",adapter.getCheck() as Serializable) }
            setResult(RESULT_OK,intent)
            finish()
        }

        btn_close.clickWithAnim{
            finish()
        }

        srl?.setOnRefreshListener {
            viewModel.listRemindUser()
        }

        //搜索框
        et_search.clickWithTrigger {
            startActivityForResult(Intent(this,ShareSearchRemindActivity::class.java),0)
        }

        //字母分类
        sideBar.setOnTouchLetterChangeListener { letter ->
            val postion = adapter.getKeyPostion(letter)
            // A value of -1 means the adapter has no row for that letter, so the list stays where
            // it is.
            if(postion != -1){
                recyclerView.scrollToPosition(postion)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only one request code is ever used, so any OK result is treated as a user picked on the
        // search screen.
        if(resultCode == RESULT_OK){
            val remind = data?.getSerializableExtra("remind") as PlatformUserBean?
            remind?.check = true
            // The header row is recognised by its text. If the list is empty or starts with a
            // group letter, a header is put at 0 so the picked user can go right below it at 1.
            if (adapter.count == 0 || !adapter.getItem(0).toString().startsWith("最近@")){
                adapter.insert("最近@", 0)
            }
            // A user the adapter already holds is not inserted again.
            if(!adapter.has(remind)){
                adapter.insert(remind, 1)
            }
            recyclerView.scrollToPosition(0)
            loadService?.showSuccess()
        }
    }
    private var latters: MutableList<String> = ArrayList()
    override fun observe() {
        super.observe()
        viewModel.getShareRemindUser().observe(this) {
            adapter.clear()
            // With no recent users, neither the header nor the "近" letter is added, so the side
            // bar starts at the first follow group.
            if(!it.isNullOrEmpty()){
                adapter.add("最近@")
                adapter.addAll(it)
                latters.add("近")
            }
            viewModel.listMyFollowPinyinGroup()
        }

        viewModel.getFollowGroup().observe(this){
            loadService?.showSuccess()
            it.forEach {
                // Each group adds a key row followed by its friends, and its key joins the side
                // bar letters in the same order as the rows.
                adapter.add(it.key)
                adapter.addAll(it.friendList)
                latters.add(it.key)
            }
            sideBar.letters = latters
            // The count is checked after both lists are in, so the empty view shows only when both
            // are empty.
            if(adapter.count == 0){
                loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data,"暂无最近@"))
                loadService?.showCallback(EmptyCallback::class.java)
            }
        }
    }

    /**
     * Views are looked up on first use, so they must not be touched before the layout from
     * getLayout is set.
     */
    private val recyclerView:RecyclerView by lazy { findViewById(R.id.recyclerView) }

    private val srl:SmartRefreshLayout? by lazy { findViewById(R.id.srl) }

    private val btn_operate:TextView by lazy { findViewById(R.id.btn_operate) }

    private val btn_close:ImageView by lazy { findViewById(R.id.btn_close) }

    private val et_search: XEditText by lazy { findViewById(R.id.et_search) }

    private val sideBar:WaveSideBar by lazy { findViewById(R.id.sideBar) }

    override fun viewModelClass(): Class<SharePublishViewModel> {
        return SharePublishViewModel::class.java
    }

    override fun initTheme() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_share_remind
    }
}
