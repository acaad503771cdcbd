/*
 * Shows a vertical feed of video dynamics, one item settled at a time, that starts from the
 * dynamic named by the shareId extra and is extended with further items from the view model.
 * initData asks for that dynamic. Its first arrival becomes the seed item at position 0 and
 * triggers either the author's home-share list or a recommendation page, and the
 * intelligentRecommendDynamic observer appends the results. The scroll listener and the user-home
 * jump keep currentPosition on the snapped item and restart GSYVideoManager playback whenever it
 * changes; later dynamic emissions are written back into the item at currentPosition. The public
 * show*Dialog methods build the comment, reply, info and bottom-comment dialogs, whose actions
 * become view model calls answered in observe().
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toast
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventShare
import com.branetra.wlt.tools.onRecEventSubscribe
import com.branetra.wlt.ui.dynamic_details.adapter.VideoDetailsAdapter
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.ui.dynamic_details.dialog.BottomCommentDialog
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_details.dialog.VideoDetailsDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.ui.share_out.data.model.ShareMethod
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog
import com.branetra.wlt.widget.player.SampleDetailsVideo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import rxhttp.wrapper.utils.GsonUtil

class VideoDetailsActivity : BaseVmActivity<DynamicViewModel>() {

    /**
     * The adapter receives this activity's view model. layoutManager and snapHelper are shared by
     * the scroll listener and the user-home jump to locate the snapped item.
     */
    val adapter by lazy { VideoDetailsAdapter(this, viewModel) }
    val snapHelper by lazy { PagerSnapHelper() }
    val layoutManager by lazy { LinearLayoutManager(context) }

    /**
     * The loadMore extra gates SmartRefreshLayout load-more and every intelligentRecommend
     * request. It defaults to false when absent.
     */
    private val loadMore by lazy { intent.getBooleanExtra("loadMore", false) }
    /**
     * Names the dynamic to open, and is also passed as the seed to each intelligentRecommend call.
     */
    val shareId by lazy { intent.getStringExtra("shareId") }

    private val comment by lazy { intent.getStringExtra("comment") }
    /**
     * The value "user_home" switches the follow-up list to the author's home shares, stops
     * load-more at the last item and enables the seed-removal jump in observe().
     */
    val from by lazy { intent.getStringExtra("from") }

    /**
     * Each field holds the most recently built dialog. Observers reach it through safe calls, so
     * they do nothing while it is still null.
     */
    var publishCommentDialog: PublishCommentDialog? = null
    var dynamicInfoDialog: VideoDetailsDialog? = null
    var bottomCommentDialog: BottomCommentDialog? = null

    override fun showLoading() {
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Separates the first dynamic emission, which seeds the list, from later ones, which update an
     * item in place.
     */
    private var isFirst = true
    /**
     * The adapter position of the snapped item. Dynamic updates and playback restarts go by it,
     * and its start value 0 matches the seed item.
     */
    internal var currentPosition = 0
    /**
     * The next recommendation page to request. It is incremented after every
     * intelligentRecommendDynamic emission, so page 1 marks the first result.
     */
    var page = 1

    override fun onPause() {
        super.onPause()
        // GSYVideoManager holds playback globally, so the activity lifecycle pauses and resumes it
        // here.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        // Releases every player before the base class teardown runs.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun getLayout(): Int = R.layout.activity_video_details

    override fun initTheme() {}

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.translucent)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // PagerSnapHelper makes scrolling settle on one item at a time, which lets findSnapView
        // name the current video.
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        with(findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            // Pull-to-refresh is off. Load-more and auto load-more follow the loadMore extra.
            setEnableRefresh(false)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(loadMore)
            setEnableLoadMore(loadMore)
        }
    }

    override fun initData() {
        // Only the seed dynamic is requested here; the list behind it is requested by the dynamic
        // observer once that dynamic arrives.
        viewModel.getDynamic(shareId)
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Resets paging to 1 and re-requests the seed dynamic.
            page = 1
            initData()
        }
        findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling settles, so playback switches once per page change
                // rather than during a drag.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // With no snapped view, for example an empty list, there is nothing to play.
                val view = snapHelper.findSnapView(layoutManager) ?: return
                val position = recyclerView.getChildAdapterPosition(view)

                // Only a change of item restarts playback, and all players are released first.
                // Example: settling from 2 to 3 stops video 2 and starts video 3, while settling
                // back on 3 does nothing.
                if (currentPosition != position) {
                    GSYVideoManager.releaseAllVideos()

                    when (val viewHolder = recyclerView.getChildViewHolder(view)) {
                        is VideoDetailsAdapter.ViewHolder -> {
                            viewHolder.itemView.findViewById<SampleDetailsVideo>(R.id.player).startPlayLogic()
                        }
                    }
                }

                currentPosition = position

                // Reaching the last item loads more recommendations, except when opened from a user home page
                if (currentPosition >= adapter.count - 1 && from != "user_home") {
                    // Example: with 5 items, settling on position 4 requests the page currently
                    // held in page, and the result is appended by the intelligentRecommendDynamic
                    // observer.
                    if (loadMore)
                        viewModel.intelligentRecommend(shareId, page)
                }
            }
        })
    }

    override fun viewModelClass(): Class<DynamicViewModel> = DynamicViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.intelligentRecommendDynamic.observe(this) {
            // The first result closes the refresh state. Later results close load-more, and a null
            // or empty list also marks that there is no more data.
            if (page == 1) {
                // These look up R.id.refreshLayout, the layout set up in initView.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                if (it.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                }
                // The arguments are a 300 ms delay, success true and noMoreData false.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(300, true, false)
            }
            // Results are appended after the seed at position 0.
            adapter.addAll(it)

            /**
             * 用户主页相同索引，需要滚动的位置
             */
            if (from == "user_home") {
                // Looks up the seed at position 0 in the new list by equality; a match means the
                // list already holds its own copy.
                val seedIndex = it.indexOf(adapter.getItem(0))
                if (seedIndex != -1) {
                    // Removing the seed shifts every item down by one, so the list's copy lands at
                    // seedIndex. Example: the seed is found at index 3 of 10 results, so the
                    // adapter holds 11 items with the copy at 4; after the removal the copy is at
                    // 3 and the feed jumps there.
                    adapter.remove(0)
                    layoutManager.scrollToPosition(seedIndex)
                    // Posted so the snap lookup runs after the jump has been laid out. It repeats
                    // the scroll listener's playback switch for the item jumped to.
                    findViewById<RecyclerView>(R.id.recyclerView).post(object : Runnable {
                        override fun run() {
                            val view = snapHelper.findSnapView(layoutManager) ?: return
                            val position = findViewById<RecyclerView>(R.id.recyclerView).getChildAdapterPosition(view)

                            if (currentPosition != position) {
                                GSYVideoManager.releaseAllVideos()

                                when (val viewHolder =
                                    findViewById<RecyclerView>(R.id.recyclerView).getChildViewHolder(view)) {
                                    is VideoDetailsAdapter.ViewHolder -> {
                                        viewHolder.itemView.findViewById<SampleDetailsVideo>(R.id.player)
                                            .startPlayLogic()
                                    }
                                }
                            }

                            currentPosition = position
                        }
                    })
                }
            }


            // Also counts the first emission and user-home lists, so the next load-more asks for
            // the following page.
            page++
        }
        viewModel.dynamic.observe(this) { dynamic ->
            onRecEventShare(context, dynamic.ailAireTrace, dynamic.shareId, dynamic.recItemType, RECBizid.DETAIL)
            // On the first emission the fetched dynamic becomes the seed, then the follow-up list
            // is requested. "user_home" takes precedence over loadMore.
            if (isFirst) {
                isFirst = false
                adapter.add(dynamic)
                if (from == "user_home") {
                    viewModel.listUserHomeShare(dynamic.userId, "")
                } else if (loadMore) {
                    viewModel.intelligentRecommend(shareId, page)
                }
            } else {
                // Later emissions, such as the comment-count change from commentSuccess, refresh
                // the info dialog and the item at currentPosition.
                dynamicInfoDialog?.observe("dynamic", dynamic)
                try {
                    // Auto-notify is off around update, so only notifyItemChanged with the
                    // REFRESH_INFO payload reaches the adapter, and the adapter can rebind only
                    // the part that payload covers.
                    adapter.setNotifyOnChange(false)
                    adapter.update(dynamic, currentPosition)
                    adapter.notifyItemChanged(currentPosition, VideoDetailsAdapter.REFRESH_INFO)
                    adapter.setNotifyOnChange(true)
                } catch (e: Exception) {
                    // A failed in-place update is only logged.
                    e.printStackTrace()
                }
            }
        }

        viewModel.retweetShare.observe(this) { retweet ->
            onRecEventShare(context, retweet.ailAireTrace, retweet.shareId, retweet.recItemType, RECBizid.DETAIL)
            // The share sheet is built for each emission, and retweet.isOwn chooses its
            // own-content options.
            ShareOutDialog(activity)
                .setIsOwn(retweet.isOwn)
                .setDynamicMethod(retweet, retweet.isOwn)
                .setCallBack { dialog, method ->
                    when (method) {
                        ShareMethod.REPORT -> {
                            // context!! requires an attached context. The chosen reason is
                            // reported together with this retweet item.
                            ReportOptionsDialog(context!!, {
                                viewModel.reportContent(retweet, it)
                            }).showInX()
                        }

                        ShareMethod.EDIT -> {
                            // EDIT checks the view model's current dynamic, not retweet, and
                            // requires that dynamic to be loaded. It opens SharePublishActivity
                            // with the dynamic under "dynamic" and request code 0.
                            if (viewModel.dynamic.value!!.isOwn) {
                                startActivityForResult(
                                    bundleOf("dynamic" to viewModel.dynamic.value!!).run {
                                        Intent(this@VideoDetailsActivity, SharePublishActivity::class.java).apply {
                                            if (this@run != null) putExtras(this@run)
                                        }
                                    }, 0
                                )
                            }
                        }

                        ShareMethod.DELETE -> {
                            AlertDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("是否确认删除此条动态")
                                .setSubmitButton("删除") {
                                    // This deletes the dynamic the share menu was opened on.
                                    viewModel.deleteShare(retweet.shareId)
                                }
                                .build()
                                .show()
                        }

                        else -> {

                        }
                    }
                    // Every menu choice, unhandled ones included, closes the share sheet.
                    dialog.dismiss()
                }.showInX()
        }

        // A reload signal refreshes the info dialog and closes the comment input.
        viewModel.reloadData.observe(this) {
            dynamicInfoDialog?.reload()
            publishCommentDialog?.dismiss()
        }

        viewModel.recommendDynamic.observe(this) {
            dynamicInfoDialog?.observe("recommend", it)
        }

        // Reassigning dynamic.value with the incremented count makes the dynamic observer run its
        // non-first branch, which pushes the new count to the item and the info dialog. A
        // subscribe event is then reported, and the posted comment is added to the bottom list if
        // that dialog exists.
        viewModel.commentSuccess.observe(this) { comment ->
            viewModel.dynamic.value = viewModel.dynamic.value?.apply {
                this.connentCount += 1
            }
            viewModel.dynamic.value?.apply {
                onRecEventSubscribe(context, ailAireTrace, shareId, recItemType, RECBizid.DETAIL)
            }
            bottomCommentDialog?.addPublishComment(comment)
        }

        viewModel.removeSuccess.observe(this) {
            // Once the share is deleted, user data is refreshed and the screen closes.
            viewModel.updateUser()
            finish()
        }

        viewModel.topShareSuccess.observe(this) {
            toast(if (it) "置顶成功" else "取消置顶成功")
            // topStatus is 2 when pinned and 0 when not, and requires the dynamic to be loaded.
            // The result is also posted on the event bus.
            viewModel.dynamic.value!!.topStatus = if (it) 2 else 0
            LiveEventBus.get<Any>("EVENT_SHARE_TOP_STATUS_CHANGE").post(it)
        }

        // This is a second observer on commentSuccess, so each success runs both; this one only
        // shows a toast.
        viewModel.commentSuccess.observe(this) {
            toast("评论完成")
        }

        LiveEventBus
            .get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT", SharePublishBean::class.java)
            .observe(this, Observer {
                // A publish-wait event closes this screen.
                finish()
            })

        LiveEventBus
            .get("EVENT_LATE_REMIND_RESULT", String::class.java)
            .observe(this, Observer {
                // The reminder result arrives as JSON text and is parsed into a user list with
                // PlatformUserListToken. It is dropped if no comment input exists.
                val result = GsonUtil.fromJson<List<PlatformUserBean>>(it, PlatformUserListToken().type)
                publishCommentDialog?.setRemind(result)
            })
    }

    fun showCommentDialog(data: ShareDynamicBean) {
        // Each call replaces publishCommentDialog, so later reminder results and dismiss calls
        // reach only the newest input.
        publishCommentDialog = PublishCommentDialog(
            context,
            callback = object : PublishCommentDialog.ClickCallback {
                override fun onSendClick(content: String, remindDescContent: String, reminds: List<PlatformUserBean>) {
                    // Top-level comments pass empty reply and parent ids.
                    viewModel.addShareComment(data.shareId, "", "", content, reminds, remindDescContent)
                }
            }
        )

        // userInfo()!! requires a logged-in account. A muted account gets a notice with an appeal
        // button in place of the input.
        if (AccountManager.instance().userInfo()!!.isBanMsg) {
            AlertDialog.Builder(context)
                .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                .setCancelButton("申诉") { dialog ->
                    val context = context!!
                    val intent = Intent(context, FeedbackActivity::class.java)
                    // NEW_TASK is added only when the context is not an Activity, because starting
                    // an activity from a non-activity context needs it.
                    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                .setCanceledOnTouchOutside(false)
                .setSubmitButton("确定")
                .build()
                .show()
        } else
            publishCommentDialog?.showInX()
    }

    fun showReplyCommentDialog(dynamic: ShareDynamicBean, reply: ShareDynamicComment, parent: ShareDynamicComment?) {
        publishCommentDialog = PublishCommentDialog(
            context,
            "回复@${reply.nickname}",
            object : PublishCommentDialog.ClickCallback {
                override fun onSendClick(content: String, remindDescContent: String, reminds: List<PlatformUserBean>) {
                    // Replies pass the replied comment's id and, for nested replies, the parent's
                    // id. The input closes once it is sent.
                    viewModel.addShareComment(dynamic.shareId, reply.comId, parent?.comId, content, reminds, remindDescContent)
                    publishCommentDialog?.dismiss()
                }
            }
        )
        publishCommentDialog?.showInX()
    }

    fun showInfoDialog(data: ShareDynamicBean) {
        // A single info dialog is kept and reloaded with new data rather than rebuilt.
        if (dynamicInfoDialog == null) dynamicInfoDialog = VideoDetailsDialog(this, viewModel, data)
        else dynamicInfoDialog?.reload(data)

        dynamicInfoDialog?.open()
    }

    fun showBottomCommentDialog(dynamic: ShareDynamicBean) {
        // Rebuilt on each call. Its publish callback opens a fresh comment input, with a reply
        // hint only when a comment is being answered.
        bottomCommentDialog = BottomCommentDialog(
            context,
            dynamic.shareId,
            object : BottomCommentDialog.OnPublishCommentCallback {
                override fun onPublishComment(shareId: String, apply: ShareDynamicComment?, parent: ShareDynamicComment?) {
                    publishCommentDialog = PublishCommentDialog(
                        context,
                        if (apply != null) "回复@${apply.nickname}" else "",
                        object : PublishCommentDialog.ClickCallback {
                            override fun onSendClick(
                                content: String,
                                remindDescContent: String,
                                reminds: List<PlatformUserBean>
                            ) {
                                // apply?.comId and parent?.comId are null for a top-level comment
                                // posted from the list.
                                viewModel.addShareComment(dynamic.shareId, apply?.comId, parent?.comId, content, reminds, remindDescContent)
                            }
                        }
                    )
                    // Same mute check as in showCommentDialog; the appeal button opens feedback
                    // from this activity.
                    if (AccountManager.instance().userInfo()!!.isBanMsg) {
                        AlertDialog.Builder(context)
                            .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                            .setCancelButton("申诉") { dialog ->
                                val activity = activity
                                activity.startActivity(Intent(activity, FeedbackActivity::class.java))
                            }
                            .setCanceledOnTouchOutside(false)
                            .setSubmitButton("确定")
                            .build()
                            .show()
                    } else {
                        publishCommentDialog?.showInX()
                    }
                }
            })
        bottomCommentDialog?.showInX()
    }
}
