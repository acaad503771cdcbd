/*
 * Message list built on a paged view model: initData resets page to 1 and fetches, load-more
 * fetches the current page, and the messageListData observer clears on page 1, appends and then
 * advances page. Fetches run only while the fragment is visible to the user, started from
 * initData, setUserVisibleHint and the main-tab refresh event. A tap asks the view model for the
 * message's post, and the dynamic observer then opens its detail page; a long press confirms, then
 * deletes both on the server and in the list. LoadSir switches between the loading, empty and
 * timeout views depending on page and the adapter's count.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.load
import com.app.base.util.ext.loadAvatar
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.model.MessageBean
import com.branetra.wlt.ui.main.data.vm.MessageViewModel
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 消息页：分页列出消息（拉取后即标为已读），长按删除，点击打开消息所指的动态（没有动态时打开发送人主页）
 */
class MessageFragment : BaseVmFragment<MessageViewModel>() {

    /**
     * Lazy, so requireContext is called only on first use, after the fragment is attached.
     */
    private val adapter by lazy { MessageAdapter(requireContext()) }
    /**
     * Next page to fetch; it is reset in initData and advanced after each delivered list.
     */
    private var page = 1

    companion object {
        fun newInstance() = MessageFragment()
    }

    override fun getLayout() = R.layout.fragment_message

    override fun viewModelClass() = MessageViewModel::class.java

    /**
     * A retry goes through initData, so it does nothing while the page is not visible to the user.
     */
    override fun createLoadService(): LoadService<Any?>? =
        LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView), Callback.OnReloadListener { initData() })

    override fun initTheme() {
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).apply {
            setOnRefreshListener { initData() }
            // Load-more asks for page, which the observer has already moved past the last
            // delivered page.
            setOnLoadMoreListener { viewModel.getMessageList(page = page) }
        }
        // A message with a post id fetches the post first, and the dynamic observer then opens it;
        // without a post id but with a sender, the sender's home page opens; with neither, nothing
        // happens.
        adapter.setOnItemClickListener { position ->
            val message = adapter.getItem(position)
            if (!message.shareId.isNullOrEmpty()) {
                viewModel.getDynamic(message.shareId)
            } else if (!message.sendUserId.isNullOrEmpty()) {
                startActivity(Intent(activity, HomePageActivity::class.java).putExtra("userId", message.sendUserId))
            }
        }
    }

    override fun initData() {
        // 底栏预加载本页时不拉取：拉取即标为已读，会清掉未读角标
        if (!userVisibleHint) return
        page = 1
        viewModel.getMessageList(page = page)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible after the view exists starts a fresh load from page 1.
        if (isVisibleToUser && view != null) initData()
    }

    override fun showLoading() {
        // The full-screen loading view replaces the list only while hasData is false, so refresh
        // and load-more keep the rows visible.
        if (!hasData) loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both indicators are finished whichever request was running.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String) {
        super.ApiException(code, error)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore(false)
        // The timeout view is shown only when the first page fails; page does not change, so a
        // retried load-more asks for the same page again.
        if (page == 1) loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun observe() {
        super.observe()
        viewModel.messageListData.observe(this) {
            loadService?.showSuccess()
            if (page == 1) adapter.clear()
            // A null or empty list ends load-more with no more data, and page still advances
            // below.
            if (it.isNullOrEmpty()) requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            adapter.addAll(it.orEmpty())
            // The empty view appears only when the list ends up with no rows at all.
            if (adapter.count == 0) {
                loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "暂无消息"))
                loadService?.showCallback(EmptyCallback::class.java)
            }
            page++
        }
        viewModel.dynamic.observe(this) {
            // realMediaType picks between the video page and the general detail page.
            DynamicDetailsActivity.launch(requireContext(), it.shareId, mediaType = it.realMediaType())
        }
        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java).observe(this) {
            // Refresh events for other tabs are ignored, and the view check keeps this from
            // loading before the view is created.
            if (it == EMainPages.Message.pageIndex && view != null) initData()
        }
    }

    private fun delete(message: MessageBean) {
        AlertDialog.Builder(requireContext())
            .setMessage("确定删除这条消息吗？")
            .setSubmitButton("删除") {
                // The server delete is sent and the row removed at once, without waiting for the
                // result.
                viewModel.remove(message.msgId)
                adapter.remove(message)
                if (adapter.count == 0) {
                    loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data, "暂无消息"))
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            }
            .build()
            .show()
    }

    /**
     * Inner class, so the long-press handler can call the fragment's delete.
     */
    private inner class MessageAdapter(context: android.content.Context) : RecyclerArrayAdapter<MessageBean>(context) {

        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            object : BaseViewHolder<MessageBean>(parent, R.layout.item_message) {
                override fun setData(data: MessageBean) {
                    super.setData(data)
                    itemView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(data.sendHeadImg)
                    // A message with no sender nickname is shown as a system message.
                    itemView.findViewById<TextView>(R.id.tv_user_name).text = if (data.sendNickname.isNullOrEmpty()) "系统消息" else data.sendNickname
                    itemView.findViewById<TextView>(R.id.tv_content).text = data.getMssage()
                    itemView.findViewById<TextView>(R.id.tv_time).text = data.createTime
                    itemView.findViewById<ImageView>(R.id.iv_image).apply {
                        // The image view is hidden when the message has no image URL.
                        isVisible = !data.msgImg.isNullOrEmpty()
                        load(data.msgImg)
                    }
                    // The unread dot shows only when seeStatus is the string "0".
                    itemView.findViewById<android.view.View>(R.id.view_dot).isVisible = data.seeStatus == "0"
                    // Returning true consumes the long press, so no click follows it.
                    itemView.setOnLongClickListener {
                        delete(data)
                        true
                    }
                }
            }
    }
}
