/*
 * Shows one post with its content, rewards, vote options, comments, a two-column recommended feed
 * and video or live players. Data arrives through DynamicViewModel LiveData and is handled by
 * observer classes built with this activity; the click listener classes are built the same way.
 * getDynamic(shareId) is the one reload path, used on first load, LoadSir retry, reloadData, a
 * successful edit result and a successful paid pin. The recommended feed pages with page, which
 * advances once per delivered batch, and the shared GSY video manager and the live player follow
 * the activity's pause, resume and destroy.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.ui.dynamic_details.DynamicPlayerHelper
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicCommentAdapter
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicRewardAdapter
import com.branetra.wlt.ui.dynamic_details.adapter.VoteCheckAdapter
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.ui.dynamic_details.dialog.BottomCommentDialog
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.pay.TransparentPayActivity
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.ui.wallet.data.model.WxOrderBean
import com.branetra.wlt.widget.VideoTouchView
import com.branetra.wlt.widget.adapter.BannerViewPagerAdapter
import com.branetra.wlt.widget.live.LiveVideoView
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.mention_edit.MentionEditTextHandler
import com.branetra.wlt.widget.mention_edit.MentionUtil
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.activity_dynamic_details.*
import rxhttp.wrapper.utils.GsonUtil

/**
 * 动态详情：图文、直播在此页展示，视频由 launch 转到 VideoDetailsActivity
 */
class DynamicDetailsActivity : BaseVmActivity<DynamicViewModel>() {

    companion object {
        /**
         * comment 非空时首次加载后打开评论框；loadMore 与 from 只对视频页有用
         */
        fun launch(context: Context, shareId: String, comment: String? = "", mediaType: String = "photo", loadMore: Boolean = true, from: String? = "") {
            // Only mediaType "video" goes to VideoDetailsActivity; any other value, including the
            // default "photo", opens this page. FLAG_ACTIVITY_NEW_TASK is added when context is
            // not an Activity, because starting an activity from such a context needs a new task.
            val page = if (mediaType == "video") VideoDetailsActivity::class.java else DynamicDetailsActivity::class.java
            val intent = Intent(context, page)
            intent.putExtra("shareId", shareId)
            intent.putExtra("comment", comment)
            intent.putExtra("loadMore", loadMore)
            intent.putExtra("from", from)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra becomes an empty string, so getDynamic and the recommend requests always
     * receive a non-null id.
     */
    val shareId by lazy { intent.getStringExtra("shareId") ?: "" }
    val comment by lazy { intent.getStringExtra("comment") }

    var isFirstLoad = true
    var isExpand = false
    var showEdit = false
    /**
     * Next recommended page; it starts at 1 and rises after every recommendDynamic delivery, even
     * an empty one.
     */
    var page = 1
    /**
     * Set through setPlay; onResume resumes the global video manager only while this is true.
     */
    private var playing = false

    var publishCommentDialog: PublishCommentDialog? = null
    var bottomCommentDialog: BottomCommentDialog? = null

    val commentAdapter by lazy { DynamicCommentAdapter(this, 0) }
    val rewardAdapter by lazy { DynamicRewardAdapter(this) }
    val voteAdapter by lazy { VoteCheckAdapter(this) }
    val recommendAdapter by lazy { ShareFlowItemAdapter(this) }
    /**
     * DynamicDetailsRecommendLoadSir(this) is passed as the lazy initializer, so it runs on the
     * first access to recommendLoadSir.
     */
    val recommendLoadSir by lazy(DynamicDetailsRecommendLoadSir(this))
    val playerHelper by lazy { DynamicPlayerHelper(this, player) }
    lateinit var mentionHandler: MentionEditTextHandler<PlatformUserBean>
    // 带类型的 banner（合成属性是星投影，不能 setAdapter/create）
    val banner: BannerViewPager<String, BannerViewPagerAdapter.NetViewHolder> get() = findViewById(R.id.banner)

    override fun getLayout(): Int = R.layout.activity_dynamic_details

    override fun viewModelClass(): Class<DynamicViewModel> = DynamicViewModel::class.java

    override fun initTheme() {}

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.translucent)
    }

    /**
     * A retry reloads only the post; page and the recommended list are left as they are.
     */
    override fun createLoadService(): LoadService<Any> =
        LoadSir.getDefault().register(scrollView) { viewModel.getDynamic(shareId) }

    override fun initView() {
        // The handler ties mention insertion and span styling to tv_dynamic_content for
        // PlatformUserBean users.
        mentionHandler = MentionUtil.withType(PlatformUserBean::class)
            .onMention(MentionInsertedListener())
            .decorate(MentionSpanDecorator())
            .attach(tv_dynamic_content)
        // Pull-to-refresh is off; the layout serves only as load-more for the recommended feed.
        srl.setEnableRefresh(false)
        srl.setEnableLoadMore(true)
        rv_comment.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off on the lists inside scrollView, so they move with the
        // outer scroll.
        rv_comment.isNestedScrollingEnabled = false
        rv_comment.adapter = commentAdapter
        commentAdapter.callBack = DynamicDetailsCommentClickCallback(this)
        rv_dynamic_reward.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_dynamic_reward.adapter = rewardAdapter
        rv_vote_option.layoutManager = LinearLayoutManager(this)
        rv_vote_option.adapter = voteAdapter
        // Two vertical columns of different heights; the 12 dp decoration spaces the cells.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_recommend.layoutManager = manager
        rv_recommend.isNestedScrollingEnabled = false
        rv_recommend.addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
        rv_recommend.addOnScrollListener(StaggeredScrollListener(manager))
        rv_recommend.adapter = recommendAdapter
    }

    override fun initData() {
        viewModel.getDynamic(shareId)
    }

    override fun initListener() {
        btn_nav_back.clickWithAnim { finish() }
        btn_nav_menu.clickWithAnim(MoreOptionsClickListener(this))
        btn_launch_comment.clickWithAnim(PublishCommentClickListener(this))
        btn_all_comment.clickWithAnim(BottomCommentClickListener(this))
        btn_add_reward.clickWithAnim(RewardClickListener(this))
        btn_all_reward.clickWithAnim { startActivity<RewardListActivity>("shareId" to shareId) }
        btn_like.clickWithAnim { viewModel.like() }
        btn_share.clickWithAnim {
            showEdit = false
            viewModel.getRetweetShare(shareId)
        }
        ll_nav_user.clickWithAnim {
            // Taps made before the post has loaded do nothing, because dynamic.value is still
            // null; the location and topic taps work the same way.
            viewModel.dynamic.value?.let { startActivity<HomePageActivity>("userId" to it.userId) }
        }
        ll_theme.clickWithAnim { openTopic() }
        ll_theme_1.clickWithAnim { openTopic() }
        tv_dynamic_location.clickWithAnim {
            viewModel.dynamic.value?.let {
                startActivity<DynamicLocationActivity>("name" to it.addr, "longitude" to it.longitude, "latitude" to it.latitude)
            }
        }
        rewardAdapter.setOnItemClickListener { position ->
            startActivity<HomePageActivity>("userId" to rewardAdapter.getItem(position).userId)
        }
        recommendAdapter.callBack = object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                val bean = recommendAdapter.getItem(position)
                // Recommended items open through launch with their real media type, so video posts
                // go to the video page.
                launch(context, bean.shareId, mediaType = bean.realMediaType())
            }

            override fun onUserClick(position: Int) {
                startActivity<HomePageActivity>("userId" to recommendAdapter.getItem(position).userId)
            }

            override fun onLikeClick(position: Int) {
                viewModel.like(recommendAdapter.getItem(position))
            }
        }
        // Load-more sends the current page; the recommendDynamic observer advances it after the
        // batch arrives.
        srl.setOnLoadMoreListener { viewModel.getRecommend(shareId, page) }
        scrollView.setOnScrollChangeListener(ScrollCollapseListener(this))
        fl_video.callBack = object : VideoTouchView.OnExpandCallback {
            override fun onChanged(expand: Boolean) {
                isExpand = expand
            }
        }
        player_live.setLiveApplyListener(object : LiveVideoView.LiveApplyListener {
            override fun onClickLiveApply() {
                viewModel.fetchOfficialTel()
            }

            override fun onBackClick() {
                finish()
            }

            override fun onFullClick() {
            }
        })
    }

    private fun openTopic() {
        viewModel.dynamic.value?.shareTopic?.let { startActivity<TopicDetailActivity>("id" to it.topicId) }
    }

    override fun observe() {
        super.observe()
        viewModel.dynamic.observe(this, DynamicDetailsObserver(this))
        viewModel.retweetShare.observe(this, DynamicDetailsShareObserver(this))
        viewModel.officialTel.observe(this, DynamicDetailsContactObserver(this))
        // Page 1 clears any earlier items. An empty batch sets no-more-data and a non-empty one
        // ends load-more normally, and page rises either way. Example: a first batch of 10 makes
        // page 2; an empty second batch sets no-more-data and makes page 3.
        viewModel.recommendDynamic.observe(this) {
            recommendLoadSir.showSuccess()
            if (page == 1) recommendAdapter.clear()
            if (it.isEmpty()) srl.finishLoadMoreWithNoMoreData() else srl.finishLoadMore()
            recommendAdapter.addAll(it)
            // The empty view, with its own icon and text, replaces the feed only when nothing at
            // all has loaded.
            if (recommendAdapter.count == 0) {
                recommendLoadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_share, "暂无相关推荐"))
                recommendLoadSir.showCallback(EmptyCallback::class.java)
            }
            page++
        }
        viewModel.commentSuccess.observe(this) { bottomCommentDialog?.addPublishComment(it) }
        viewModel.reloadData.observe(this) {
            viewModel.getDynamic(shareId)
            publishCommentDialog?.dismiss()
        }
        viewModel.removeSuccess.observe(this) {
            viewModel.updateUser()
            finish()
        }
        viewModel.topShareSuccess.observe(this) {
            toast(if (it) "置顶成功" else "取消置顶成功")
            // The cached post's topStatus is changed in place, 2 when pinned and 0 when unpinned,
            // without a refetch; the bus post tells other listeners of the change.
            viewModel.dynamic.value?.topStatus = if (it) 2 else 0
            LiveEventBus.get<Any>("EVENT_SHARE_TOP_STATUS_CHANGE").post(it)
        }
        // @好友页把选中的用户以 JSON 发到总线
        LiveEventBus.get("EVENT_LATE_REMIND_RESULT", String::class.java).observe(this) {
            // DynamicDetailsUsersType().type gives Gson the full List<PlatformUserBean> type,
            // which a plain class literal cannot express because of type erasure.
            publishCommentDialog?.setRemind(GsonUtil.fromJson<List<PlatformUserBean>>(it, DynamicDetailsUsersType().type))
        }
    }

    fun setPlay(play: Boolean) {
        playing = play
    }

    /**
     * The WeChat order is sent as JSON with mode 1; Alipay sends its config string unchanged with
     * mode 2.
     */
    fun WxRequest(order: WxOrderBean) {
        TransparentPayActivity.start(this, 1, Gson().toJson(order))
    }

    fun Alipay(orderConfig: String) {
        TransparentPayActivity.start(this, 2, orderConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK for request 0 is ignored.
        when (requestCode) {
            // 编辑后重新加载
            0 -> if (resultCode == RESULT_OK) viewModel.getDynamic(shareId)
            // 付费置顶：未支付则取消订单
            Constants.REQUEST_PAY -> if (resultCode == RESULT_OK) {
                toast("付费置顶成功")
                viewModel.getDynamic(shareId)
            } else {
                viewModel.cancelOrder()
            }
        }
    }

    /**
     * GSYVideoManager is global, so it is paused on every pause and resumed in onResume only when
     * playing is true.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        player_live.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (playing) GSYVideoManager.onResume()
        player_live.onResume()
    }

    override fun onDestroy() {
        // All GSY videos and the live player are released before the activity is torn down.
        GSYVideoManager.releaseAllVideos()
        player_live.release()
        super.onDestroy()
    }
}
