/*
 * Shows a dynamic's details as a bottom popup over a video page, reusing the details layout with
 * the player, banner, back button and recommend section hidden. onCreate sets up the lists and the
 * mention handler, asks the view model for the dynamic and wires the click handlers. Loaded data
 * is drawn when observe is called with "dynamic", and that branch then requests the first page of
 * recommendations, which observe draws under "recommend". The page counter is shared by those two
 * branches: the detail branch resets it to 1, and each recommend batch clears the list on page 1
 * and then advances it. Most taps either start another activity through the hosting activity or
 * call a view model method.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.margin
import com.app.base.util.ext.toPx
import com.app.base.util.ext.visible
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicCommentAdapter
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicRewardAdapter
import com.branetra.wlt.ui.dynamic_details.adapter.VoteCheckAdapter
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynamic_details.page.RewardListActivity
import com.branetra.wlt.ui.dynamic_details.page.VideoDetailsActivity
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.user_home.adapter.ShareFlowItemAdapter
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.live.LiveVideoView
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport
import com.branetra.wlt.widget.mention_edit.MentionEditTextHandler
import com.branetra.wlt.widget.mention_edit.MentionUtil
import com.kingja.loadsir.core.LoadService
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.activity_dynamic_details.view.*
import kotlin.jvm.internal.Ref

/**
 * Popup bound to one hosting video activity and its view model; dynamic holds the bean whose
 * shareId drives every fetch and several click handlers.
 */
class VideoDetailsDialog(
    val activity: VideoDetailsActivity,  //上下文
    val viewModel: DynamicViewModel,  //动态VM
    var dynamic: ShareDynamicBean
) : BottomPopupView(activity), LifecycleOwner, ViewModelStoreOwner {
    /**
     * Lifecycle handed out by getLifecycle; the shown code never moves it through any state.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)
    /**
     * Internal, so code elsewhere in the module can read or reset it; the share button sets it to
     * false just before it requests a retweet share.
     */
    internal var showEdit = true
    /**
     * Late-initialised in onCreate; the "dynamic" branch of observe calls it, so that branch
     * throws UninitializedPropertyAccessException if it runs before onCreate.
     */
    private lateinit var mentionHandler: MentionEditTextHandler<PlatformUserBean>

    //送礼列表
    private val rewardAdapter by lazy { DynamicRewardAdapter(context) }

    //评论列表
    internal val commentAdapter by lazy { DynamicCommentAdapter(context, 0) }

    //推荐列表
    private val recommendAdapter by lazy { ShareFlowItemAdapter(context) }

    //投票列表
    internal val voteAdapter by lazy { VoteCheckAdapter(context) }

    //推荐列表页码
    internal var page = 1

    /**
     * Built on first access by RecommendLoadSirProvider, a function object passed to lazy; it is
     * nullable, so every use goes through a safe call.
     */
    private val recommendLoadSir: LoadService<Any>? by lazy(RecommendLoadSirProvider(this))
    /**
     * Caps the popup at the screen height divided by 1.2, e.g. a 2400 px screen gives a 2000 px
     * maximum.
     */
    override fun getMaxHeight() = (DisplayUtil.getMobileHeight(context) / 1.2).toInt()

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry
    override fun getImplLayoutId() = R.layout.activity_dynamic_details
    /**
     * Shows this view as a custom XPopup, then scrolls the content back to the top; scrollView may
     * be null, and then the scroll is skipped.
     */
    fun open() {
        XPopup.Builder(context)
            .asCustom(this)
            .show()
        scrollView?.fullScroll(View.FOCUS_UP)
    }

    /**
     * A null argument keeps the current bean; either way the dynamic is fetched again by its
     * shareId.
     */
    fun reload(dynamic: ShareDynamicBean? = null) {
        if (dynamic != null) {
            this.dynamic = dynamic
        }
        if (this.dynamic != null) {
            initData()
        }

    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Toggles the views for popup use, sets up the lists and the mention handler, then fetches
     * data and attaches listeners, in that order.
     */
    override fun onCreate() {
        super.onCreate()
        ll_recommend.gone()
        // Adds 10 dp of top padding to the bar row.
        ll_bar.setPadding(0, 10.toPx(), 0, 0)
        ll_bottom_comment.visible()
        player_live.gone()
        btn_nav_back.gone()
        banner_image.gone()
        tv_recommend_label.bold()
        tv_dynamic_title.bold()
        tv_dynamic_title_1.bold()
        tv_user_name.bold()
        btn_all_comment.bold()
        // srl is nullable; when it exists, refresh and load-more are both switched off, so
        // recommendations come in only through observe.
        srl?.run {
            // 关闭刷新和加载更多
            setEnableRefresh(false)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(false)
            setEnableLoadMore(false)
        }
        rv_recommend.setHasFixedSize(true)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_recommend.layoutManager = manager
        // Nested scrolling is off so the grid moves with the enclosing scroll content instead of
        // scrolling by itself.
        rv_recommend.isNestedScrollingEnabled = false
        rv_recommend.addItemDecoration(ItemDecorationHelper.GridDecoration(12.toPx()))
        // The scroll listener is given the same staggered manager that lays out the two-column
        // grid.
        rv_recommend.addOnScrollListener(SpanInvalidateScrollListener(manager))
        rv_recommend.margin(leftMargin = 4.toPx(), rightMargin = 4.toPx())
        rv_recommend.adapter = recommendAdapter
        rv_dynamic_reward.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_dynamic_reward.adapter = rewardAdapter
        rv_comment.layoutManager = LinearLayoutManager(context)
        rv_comment.adapter = commentAdapter
        rv_vote_option.layoutManager = LinearLayoutManager(context)
        rv_vote_option.adapter = voteAdapter
        // Mentions of PlatformUserBean are decorated and attached to the content text view;
        // observe later fills them from remindUserDesc.
        mentionHandler = MentionUtil.withType(PlatformUserBean::class)
            .onMention(MentionInsertedListener())
            .decorate(MentionSpanDecorator())
            .attach(tv_dynamic_content)
        // An empty method string matches no branch of the when in observe, so this call changes no
        // view.
        observe("", null)
        initData()
        initListener()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        viewModel.getDynamic(dynamic.shareId)
    }

    /**
     * 初始化事件监听事件
     */
    private fun initListener() {
        // Only the apply tap does anything, asking the view model for the official phone number;
        // the full-screen and back callbacks are empty.
        player_live.setLiveApplyListener(object : LiveVideoView.LiveApplyListener {
            override fun onClickLiveApply() {
                //联系官方
                viewModel.fetchOfficialTel()
            }

            override fun onFullClick() {
            }

            override fun onBackClick() {
            }

        })
        recommendAdapter.callBack = object : ShareFlowItemAdapter.ClickCallBack {
            override fun onItemClick(position: Int) {
                // Item and like taps on a recommendation both open that dynamic's detail page with
                // its real media type.
                val bean = recommendAdapter.getItem(position)
                DynamicDetailsActivity.launch(context, bean.shareId, mediaType = bean.realMediaType())
            }
            override fun onUserClick(position: Int) {
                val bean = recommendAdapter.getItem(position)
                // Tapping your own avatar in a recommendation does nothing; anyone else's opens
                // their home page.
                if (!bean.isOwn) {
                    val intentHomeMain = Intent(activity, HomePageActivity::class.java)
                    intentHomeMain.putExtra("userId", bean.userId)
                    activity.startActivity(intentHomeMain)
                }
            }

            override fun onLikeClick(position: Int) {
                val bean = recommendAdapter.getItem(position)
                DynamicDetailsActivity.launch(context, bean.shareId, mediaType = bean.realMediaType())
            }

        }
        //用户信息
        ll_nav_user.clickWithTrigger {
            // The non-null assertion throws if the view model holds no dynamic yet.
            val dynamic = viewModel.dynamic.value!!
            val intentHomeMain = Intent(activity, HomePageActivity::class.java)
            intentHomeMain.putExtra("userId", dynamic.userId)
            activity.startActivity(intentHomeMain)
        }
        //关注
        btn_nav_menu.clickWithAnim { FollowMenuLambda(this@VideoDetailsDialog).invoke(it) }
        //评论菜单
        commentAdapter.callBack = CommentClickCallback(this)
        //分享
        btn_share.clickWithAnim {
            showEdit = false
            viewModel.getRetweetShare(dynamic.shareId)
        }
        //点赞
        btn_like.clickWithAnim { viewModel.like() }
        //话题
        ll_theme.clickWithAnim {
            //点击话题，跳转到话题详情页
            val bundle = Bundle()
            val dynamic = viewModel.dynamic.value!!
            // ll_theme is shown only when shareTopic has a non-empty topicName, so while it is
            // visible, shareTopic is non-null.
            val shareTopicBean: ShareThemeBean = dynamic.shareTopic!!
            bundle.putString("id", shareTopicBean.topicId)
            val intent = Intent(activity, TopicDetailActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
        ll_theme_1.clickWithAnim {
            //点击话题，跳转到话题详情页
            val bundle = Bundle()
            // Same jump as ll_theme above, for the second topic row that observe shows and hides
            // together with the first.
            val dynamic = viewModel.dynamic.value!!
            val shareTopicBean: ShareThemeBean = dynamic.shareTopic!!
            bundle.putString("id", shareTopicBean.topicId)
            val intent = Intent(activity, TopicDetailActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
        //查看定位
        tv_dynamic_location.clickWithAnim {
            //点击定位，跳转到定位页
            val bundle = Bundle()
            // Passes the place name and the coordinates, as strings, from the loaded dynamic to
            // the location page.
            val dynamic = viewModel.dynamic.value!!
            bundle.putString("name", dynamic.addr)
            bundle.putString("longitude", dynamic.longitude)
            bundle.putString("latitude", dynamic.latitude)
            val intent = Intent(activity, DynamicLocationActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        //查看全部评论
        btn_all_comment.clickWithAnim {
            // Uses the dialog's own dynamic field, not the view model's value, like the comment
            // and reward buttons below.
            activity.showBottomCommentDialog(dynamic)
        }

        //发布评论
        btn_launch_comment.clickWithAnim { activity.showCommentDialog(dynamic) }

        //查看全部送礼
        btn_all_reward.clickWithAnim {
            val intent = Intent(activity, RewardListActivity::class.java)
            intent.putExtra("shareId", dynamic.shareId)
            activity.startActivity(intent)
        }
        //送礼物
        btn_add_reward.clickWithAnim { ShareRewardLambda(this@VideoDetailsDialog).invoke(it) }

        // A tap on a reward entry opens the home page of the user stored on that entry.
        rewardAdapter.setOnItemClickListener { position ->
            val bean = rewardAdapter.getItem(position)
            val intentHomePage = Intent(activity, HomePageActivity::class.java)
            intentHomePage.putExtra("userId", bean.userId)
            activity.startActivity(intentHomePage)
        }
    }

    /**
     * Dispatches results by name: "dynamic" expects a ShareDynamicBean and "recommend" a
     * MutableList of them. A payload of the wrong type is ignored by the safe casts, and an
     * unknown name does nothing.
     */
    fun observe(method: String, data: Any?) {
        when (method) {
            //详情
            "dynamic" -> (data as? ShareDynamicBean)?.run {
                ll_nav_user.visible()
                iv_user_avatar.loadAvatar(headImg)
                iv_auth_type.setImageResource(Constants.authTypeResId(authType))
                tv_user_name.text = nickname
                tv_dynamic_time.text = createTimeDesc
                // Own posts or a non-zero mutualFollow show a more icon with no text; otherwise,
                // e.g. mutualFollow 0 on someone else's post, the button reads "+ 关注" with no
                // icon.
                if (isOwn || mutualFollow != 0) {
                    btn_nav_menu.run {
                        text = ""
                        drawable(ContextCompat.getDrawable(context, R.mipmap.ic_item_more_black))
                    }
                } else {
                    btn_nav_menu.run {
                        text = "+ 关注"
                        drawable()
                    }
                }
                tv_dynamic_title.text = shareTitle
                tv_dynamic_title_1.text = shareTitle
                mentionHandler.setMetiontoJson(remindUserDesc)
                // Posted to the view's queue, so it runs on a later UI-thread pass, after the
                // content and mentions set above.
                tv_dynamic_content.post(ContentLinesRunnable(this@VideoDetailsDialog))

                if (addr.isNullOrEmpty()) {
                    tv_dynamic_location.gone()
                } else {
                    tv_dynamic_location.visible()
                }
                // The text is set even when the view is hidden, so it is never left holding an
                // earlier bean's address.
                tv_dynamic_location.text = addr

                val shareTopicBean = shareTopic
                if (!shareTopicBean?.topicName.isNullOrEmpty()) {
                    tv_dynamic_theme.text = shareTopicBean?.topicName
                    tv_dynamic_theme_1.text = shareTopicBean?.topicName
                    ll_theme.visible()
                    ll_theme_1.visible()
                } else {
                    ll_theme.gone()
                    ll_theme_1.gone()
                }
                tv_dynamic_circle.text = typeName
                tv_dynamic_date.text = lookedNumberDesc()
                // Only the first vote in voteList is shown; the title adds the vote's type string
                // in full-width brackets.
                if (!voteList.isNullOrEmpty()) {
                    val voteBean: ShareVoteBean = voteList!![0]
                    ll_vote.visible()
                    tv_vote_title.text = voteBean.voteTitle + "（${voteBean.typeStr()}）"
                    voteAdapter.bindVote(voteBean)
                    // An already-checked vote gets a disabled white button showing joinCount;
                    // otherwise an enabled primary button submits through VoteSubmitLambda.
                    if (voteBean.check()) {
                        btn_vote.setShapeSolidColor(ContextCompat.getColor(context, R.color.white))?.setUseShape()
                        btn_vote.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                        btn_vote.text = "共有人" + voteBean.joinCount + "参与投票"
                        btn_vote.isEnabled = false
                    } else {
                        btn_vote.setShapeSolidColor(ContextCompat.getColor(context, R.color.primary))?.setUseShape()
                        btn_vote.setTextColor(ContextCompat.getColor(context, R.color.white))
                        btn_vote.isEnabled = true
                        btn_vote.text = "投票"
                        // The vote bean is wrapped in a Ref.ObjectRef holder before it is passed
                        // to the submit handler.
                        btn_vote.clickWithAnim { VoteSubmitLambda(Ref.ObjectRef<ShareVoteBean>().apply { element = voteBean }, this@VideoDetailsDialog).invoke(it) }
                    }
                } else {
                    ll_vote.gone()
                }
                if (listReward.isNullOrEmpty()) {
                    tv_no_reward.visible()
                    rv_dynamic_reward.gone()
                    btn_all_reward.gone()
                } else {
                    tv_no_reward.gone()
                    rv_dynamic_reward.visible()
                    btn_all_reward.visible()
                    // Clears before adding, so each detail load replaces the reward row instead of
                    // appending to it.
                    rewardAdapter.clear()
                    rewardAdapter.addAll(listReward)
                }
                if (!TextUtils.isEmpty(goodsName)) {
                    ImageLoad.load(img_product, goodImg)
                    tv_product_name.text = goodsName
                    tv_product_num.text = wantGoDesc()
                    tv_product_price.text = minPrice
                    ll_goods.visibility = View.VISIBLE
                    ll_goods.setOnClickListener(GoodUrlClickListener(this))
                } else {
                    ll_goods.visibility = View.GONE
                }
                if (listComment.isNullOrEmpty()) {
                    ll_comment_empty.visible()
                    ll_comment_rv.gone()
                    // The total comes from connentCount, so it can be non-zero while this bean
                    // carries no comment entries.
                    tv_comment_total.text = connentCount.toString() + "条评论"
                } else {
                    tv_comment_total.text = connentCount.toString() + "条评论"
                    ll_comment_empty.gone()
                    ll_comment_rv.visible()
                    commentAdapter.bindDynamicUserId(userId)
                    commentAdapter.clear()
                    commentAdapter.addAll(listComment)
                    // The view-all button appears only when 5 or more comments were bound, e.g. 3
                    // hides it, and 5 shows "查看全部12条评论" for a total of 12.
                    if (commentAdapter.count >= 5) {
                        btn_all_comment.visible()
                        btn_all_comment.text = "查看全部" + connentCount + "条评论"
                    } else {
                        btn_all_comment.gone()
                    }
                }
                //相关推荐
                page = 1
                viewModel.getRecommend(dynamic.shareId, page)
                tv_like_count.text = buildLikeCount()
                btn_like.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        if (isLike) R.mipmap.ic_item_dynamic_like_focus
                        else R.mipmap.ic_item_dynamic_like_normal_1
                    )
                )
            }
            //相关推荐
            "recommend" -> {
                // Shows success before anything else, dropping an empty state left by an earlier
                // batch; page 1 then clears old items.
                recommendLoadSir?.showSuccess()
                if (page == 1) recommendAdapter.clear()
                (data as? MutableList<ShareDynamicBean>)?.let {
                    // An empty batch marks srl as having no more data, if srl exists.
                    if (it.isEmpty()) srl?.finishLoadMoreWithNoMoreData()//没有更多数据
                    recommendAdapter.addAll(it)
                    //加载空布局
                    if (recommendAdapter.count == 0) {
                        recommendLoadSir?.setCallBack(
                            EmptyCallback::class.java, EmptyTransport(
                                R.mipmap.ic_empty_share, "暂无相关推荐"
                            )
                        )
                        recommendLoadSir?.showCallback(EmptyCallback::class.java)
                    }
                    // Advances only after a batch casts to a list, e.g. page 1 with 6 items leaves
                    // page at 2; a payload of the wrong type leaves page unchanged.
                    page++
                }
            }
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        return ViewModelStore()
    }


}
