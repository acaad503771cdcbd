/*
 * Feeds a RecyclerView with a mixed list of posts, recommended-user rows and pending-publish
 * placeholders. getViewType picks a number from each item's runtime class, and OnCreateViewHolder
 * maps the same numbers to holders, so the two must change together. Each holder binds its item in
 * setData and forwards user actions through the nullable callBack. Holders read callBack at click
 * time, so it can be set after binding. A recommendation row removes itself from this outer
 * adapter once its last user is dismissed.
 */
package com.branetra.wlt.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.app.base.util.ext.load
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.runGlobalMain
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.toPx
import com.app.base.util.ext.viewScope
import com.app.base.util.ext.visible
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.followUser
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.widget.PhotoBrowse
import com.branetra.wlt.widget.adapter.BannerViewPagerAdapter
import com.branetra.wlt.widget.player.SampleCoverVideo
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import com.zhpan.bannerview.BannerViewPager
import java.util.Timer
import java.util.TimerTask

/**
 * Items are typed Any so one list can hold posts, lists of recommended users and pending uploads
 * side by side.
 */
class DynamicItemAdapter(context: Context?) : RecyclerArrayAdapter<Any>(context) {

    /**
     * Post actions receive the ShareDynamicBean bound to the card. Recommendation actions receive
     * the FollowOrFansBean that the inner adapter holds at the clicked position when the click
     * happens.
     */
    interface ClickCallBack {

        fun onMoreClick(data: ShareDynamicBean)

        fun onShareClick(data: ShareDynamicBean)

        fun onItemClick(data: ShareDynamicBean)

        fun onUserClick(data: ShareDynamicBean)

        fun onThemeClick(data: ShareDynamicBean)

        fun onCommentClick(data: ShareDynamicBean)

        fun onLikeClick(data: ShareDynamicBean)

        fun onRecommendItemClick(data: FollowOrFansBean)

        /**
         * Called before the user is taken out of the inner row.
         */
        fun onRecommendRemoveClick(data: FollowOrFansBean)

        /**
         * Receives the user after its mutualFollow value has been toggled.
         */
        fun onRecommendFollowClick(data: FollowOrFansBean)

    }

    /**
     * Holds the latest value passed to scrolling(); it is not read anywhere in the code shown.
     */
    private var isScrolling: Boolean = false

    fun scrolling(scroll: Boolean) {
        isScrolling = scroll
    }

    /**
     * Every call site uses ?., so while this is null, clicks on cards and recommendation rows do
     * nothing.
     */
    var callBack: ClickCallBack? = null

    /**
     * 1 and 2 must match the numbers returned by getViewType. Any other number, including 0, gets
     * the post card.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            1 -> RecommendHolder(parent)
            2 -> PublishWaitHolder(parent)
            else -> ViewHolder(parent)
        }
    }

    /**
     * A MutableList of FollowOrFansBean yields 1 and a SharePublishBean yields 2. Any other class
     * yields 0, including non-post types; the post holder's setData binds only ShareDynamicBean,
     * so such an item leaves the view as it was.
     */
    override fun getViewType(position: Int): Int {
        return when (getItem(position)) {
            is MutableList<*> -> {
                1
            }
            is SharePublishBean -> {
                2
            }
            else -> {
                0
            }
        }
    }

    inner class PublishWaitHolder(parent: ViewGroup?) :
        BaseViewHolder<Any>(parent, R.layout.item_home_publish_wait) {

        override fun setData(data: Any) {
            super.setData(data)
            // The cast relies on getViewType sending only SharePublishBean items to this holder.
            itemView.findViewById<ImageView>(R.id.tv_thumb_logo).load((data as SharePublishBean).homeImg)
        }

    }

    inner class RecommendHolder(parent: ViewGroup?) :
        BaseViewHolder<Any>(parent, R.layout.item_home_recommend_recycler) {

        /**
         * Assigned in init, so it is always set before setData runs.
         */
        lateinit var recommendAdapter: RecommendFriendAdapter

        /**
         * Runs once per holder rather than per bind, so the 16.toPx() spacing decoration is not
         * stacked again each time a recycled holder is rebound.
         */
        init {
            recommendAdapter = RecommendFriendAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.recycler_recommend_friend).layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_recommend_friend)
                .addItemDecoration(ItemDecorationHelper.GridDecoration(16.toPx()))
            itemView.findViewById<RecyclerView>(R.id.recycler_recommend_friend).adapter = recommendAdapter
        }

        override fun setData(data: Any) {
            super.setData(data)
            // Clearing first keeps a recycled holder from appending new users to the previous
            // row's list.
            recommendAdapter.clear()
            recommendAdapter.addAll(data as MutableList<FollowOrFansBean>)

            // The listener is replaced on each bind. Its position arguments are positions inside
            // the inner adapter, resolved when the click happens.
            recommendAdapter.callBack = (object : RecommendFriendAdapter.ClickCallBack {
                override fun onItemClick(position: Int) {
                    callBack?.onRecommendItemClick(recommendAdapter.getItem(position))
                }

                override fun onRemoveClick(position: Int) {
                    callBack?.onRecommendRemoveClick(recommendAdapter.getItem(position))
                    // The user is removed only after the callback has received it.
                    recommendAdapter.remove(position)
                    // When the last user is dismissed, the whole row is removed from the outer
                    // adapter at this holder's data position.
                    if (recommendAdapter.getCount() == 0) {
                        this@DynamicItemAdapter.remove(dataPosition)
                    }
                }

                override fun onFollowClick(position: Int) {
                    // Toggles the follow state: 0 becomes 1, 1 becomes 0, and any other value also
                    // becomes 0. For example, 2 becomes 0.
                    when (recommendAdapter.getItem(position).mutualFollow) {
                        0 -> {
                            recommendAdapter.getItem(position).mutualFollow = 1
                        }
                        1 -> {
                            recommendAdapter.getItem(position).mutualFollow = 0
                        }
                        else -> {
                            recommendAdapter.getItem(position).mutualFollow = 0
                        }
                    }
                    // Refreshes the cell, hands the toggled user to the callback, then drops the
                    // user from the row, in that order.
                    recommendAdapter.notifyItemChanged(position)
                    callBack?.onRecommendFollowClick(recommendAdapter.getItem(position))
                    recommendAdapter.remove(position)
                }

            })
        }

    }

    /**
     * Binds the full post card for each ShareDynamicBean.
     */
    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Any>(parent, R.layout.item_home_dynamic) {

        /**
         * Looked up once when the holder is built and reused on every bind.
         */
        var banner: BannerViewPager<String, BannerViewPagerAdapter.NetViewHolder> = itemView.findViewById(R.id.banner_image)

        lateinit var commentAdapter: DynamicListCommentItemAdapter

        /**
         * Layout manager, adapter and bold styling are set once per holder; setData only swaps the
         * data.
         */
        init {
            commentAdapter = DynamicListCommentItemAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.rv_comment).layoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rv_comment).adapter = commentAdapter
            itemView.findViewById<TextView>(R.id.tv_user_name).bold()
            itemView.findViewById<TextView>(R.id.tv_publish_title).bold()
        }

        override fun setData(data: Any) {
            super.setData(data)

            // Only ShareDynamicBean is bound. Other types leave the recycled views untouched.
            when (data) {
                is ShareDynamicBean -> {
                    val bean = data
                    itemView.findViewById<ImageView>(R.id.iv_user_avatar).loadAvatar(bean.headImg)
                    itemView.findViewById<ImageView>(R.id.iv_auth_type).setImageResource(Constants.authTypeResId(bean.authType))
                    itemView.findViewById<TextView>(R.id.tv_user_name).text = bean.nickname

                    // The follow button is shown only when isFollow is false. Its text and colour
                    // are reset here because the follow action below changes them.
                    if (!bean.isFollow) {
                        itemView.findViewById<TextView>(R.id.btn_focus).text = "+ 关注"
                        itemView.findViewById<TextView>(R.id.btn_focus)
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.primary))
                        itemView.findViewById<TextView>(R.id.btn_focus).visible()
                    } else {
                        itemView.findViewById<TextView>(R.id.btn_focus).gone()
                    }
                    // Tags the button with this bean. The delayed hide checks this tag by
                    // identity, so it does nothing once the holder shows another post.
                    itemView.findViewById<TextView>(R.id.btn_focus).setTag(R.id.btn_focus, bean)

                    itemView.findViewById<TextView>(R.id.tv_publish_time).text = bean.createTimeDesc

                    itemView.findViewById<TextView>(R.id.tv_publish_title).text = bean.shareTitle

                    // Exactly one of player, banner and live panel is shown. Each branch hides the
                    // other two, because a recycled holder may still show the previous post's
                    // media.
                    when (bean.mediaType()) {
                        "video" -> {
                            itemView.findViewById<SampleCoverVideo>(R.id.player).visible()
                            itemView.findViewById<RelativeLayout>(R.id.ll_live).gone()
                            banner.gone()
                            // The cover is loaded before the lazy setup with the video URL, so the
                            // card shows an image until playback starts.
                            itemView.findViewById<SampleCoverVideo>(R.id.player)
                                .loadCoverImage(bean.homeImg, R.drawable.ic_default_icon)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setUpLazy(bean.shareVideo, true, null, null, "")
                            itemView.findViewById<SampleCoverVideo>(R.id.player).titleTextView.gone()
                            itemView.findViewById<SampleCoverVideo>(R.id.player).backButton.gone()
                            itemView.findViewById<SampleCoverVideo>(R.id.player).fullscreenButton.gone()
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setThumbPlay(true)
                            // Play tag and position tie the player to this post's shareId and this
                            // row's data position.
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setPlayTag(bean.shareId)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setPlayPosition(dataPosition)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setAutoFullWithSize(false)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setReleaseWhenLossAudio(true)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setShowFullAnimation(true)
                            itemView.findViewById<SampleCoverVideo>(R.id.player).setIsTouchWiget(false)

                        }
                        "photo" -> {
                            banner.visible()
                            // Banner height comes from bean.getLogoHeight given the window width,
                            // so the image area scales with screen width.
                            banner.height(bean.getLogoHeight(DisplayUtil.getWindowWidth(itemView.context)))

                            itemView.findViewById<SampleCoverVideo>(R.id.player).gone()
                            itemView.findViewById<RelativeLayout>(R.id.ll_live).gone()
                            // A fresh banner adapter is set on every bind before create() supplies
                            // the thumbnail list.
                            banner.setAdapter(BannerViewPagerAdapter())
                            banner.setOnPageClickListener {
                                // The browser gets the full shareImgs list and the clicked page
                                // index, while the banner itself shows buildThumbImages().
                                PhotoBrowse.getInstance(banner.context, bean.shareImgs, it).show()
                            }
                            banner.create(bean.buildThumbImages())
                        }
                        "live" -> {
                            itemView.findViewById<RelativeLayout>(R.id.ll_live).visible()
                            banner.gone()
                            itemView.findViewById<SampleCoverVideo>(R.id.player).gone()
                            itemView.findViewById<ImageView>(R.id.iv_live_logo).load(bean.homeImg)
                        }
                        else -> {
                            itemView.findViewById<RelativeLayout>(R.id.ll_live).gone()
                            banner.gone()
                            itemView.findViewById<SampleCoverVideo>(R.id.player).gone()
                        }
                    }
                    // The topic block appears only when shareTopic exists and its topicId is
                    // non-empty. Otherwise it is hidden, so a recycled card does not show the old
                    // topic.
                    if (bean.shareTopic != null && !bean.shareTopic?.topicId.isNullOrEmpty()) {
                        itemView.findViewById<LinearLayout>(R.id.ll_theme).visible()
                        itemView.findViewById<ImageView>(R.id.iv_theme_logo).load(bean.shareTopic?.topicImg)
                        itemView.findViewById<TextView>(R.id.tv_theme_title).text = bean.shareTopic?.topicName
                        itemView.findViewById<TextView>(R.id.tv_theme_desc).text = bean.shareTopic?.topicDesc
                        itemView.findViewById<TextView>(R.id.tv_theme_number).text =
                            "${bean.shareTopic?.shareCount}篇相关动态"

                        // The click handler captures this bean and is set again on every bind.
                        itemView.findViewById<LinearLayout>(R.id.ll_theme).clickWithTrigger {
                            callBack?.onThemeClick(bean)
                        }
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.ll_theme).gone()
                    }
                    // Comment count text comes from buildCommentCount().
                    itemView.findViewById<TextView>(R.id.tv_comment_count).text = bean.buildCommentCount()
                    //评论列表
                    commentAdapter.clear()
                    // The comment list was already cleared above, so an empty or null listComment
                    // leaves no stale comments and hides the section.
                    if (!bean.listComment.isNullOrEmpty()) {
                        itemView.findViewById<LinearLayout>(R.id.ll_comment).visible()
                        itemView.findViewById<TextView>(R.id.tv_comment_total).text = "共${bean.connentCount}条评论"
                        commentAdapter.addAll(bean.comments())
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.ll_comment).gone()
                    }
                    itemView.findViewById<TextView>(R.id.tv_like_count).text = bean.buildLikeCount()
                    // The like icon and its tint both follow isLike, so they always agree. The
                    // tint uses one fixed colour for not-liked and another for liked.
                    val drawable = ContextCompat.getDrawable(
                        itemView.context, if (bean.isLike) {
                            R.mipmap.ic_item_dynamic_like_focus
                        } else {
                            R.mipmap.ic_item_dynamic_like_normal
                        }
                    )
                    itemView.findViewById<ImageView>(R.id.btn_like).setImageDrawable(drawable)
                    if (!bean.isLike) {
                        itemView.findViewById<ImageView>(R.id.btn_like).tintColor(Color.parseColor("#333333") )
                    }else{
                        itemView.findViewById<ImageView>(R.id.btn_like).tintColor(Color.parseColor("#EB565C") )
                    }

                    itemView.findViewById<TextView>(R.id.tv_publish_content).text = bean.shareDesc
                    // Runs after layout, when TextView.layout is available. A positive ellipsis
                    // count on the last line means the text was cut, so the look-all button is
                    // shown. If the last line drops 12 characters, ellipsisCount is 12 and the
                    // button becomes VISIBLE. The count is cached on the bean.
                    itemView.findViewById<TextView>(R.id.tv_publish_content).post {
                        bean.ellipsisCount = itemView.findViewById<TextView>(R.id.tv_publish_content).layout
                            .getEllipsisCount( itemView.findViewById<TextView>(R.id.tv_publish_content).lineCount - 1)
                        itemView.findViewById<TextView>(R.id.btn_publish_content_look_all)
                            .visibility = if (bean.ellipsisCount > 0){
                            View.VISIBLE
                        }else{
                            View.GONE
                        }
                    }

                    //更多
                    itemView.findViewById<ImageView>(R.id.btn_more).clickWithAnim {
                        callBack?.onMoreClick(bean)
                    }
                    itemView.findViewById<ImageView>(R.id.btn_like).clickWithAnim {
                        callBack?.onLikeClick(bean)
                    }
                    //评论
                    itemView.findViewById<ImageView>(R.id.btn_comment).clickWithAnim {
                        callBack?.onCommentClick(bean)
                    }
                    itemView.findViewById<ImageView>(R.id.btn_share).clickWithAnim {
                        callBack?.onShareClick(bean)
                    }

                    // Tapping the card or any comment row leads to the same onItemClick.
                    itemView.clickWithTrigger {
                        callBack?.onItemClick(bean)
                    }
                    commentAdapter.setOnItemClickListener {
                        callBack?.onItemClick(bean)
                    }
                    itemView.findViewById<LinearLayout>(R.id.ll_user).clickWithTrigger {
                        callBack?.onUserClick(bean)
                    }
                    //关注
                    itemView.findViewById<TextView>(R.id.btn_focus).clickWithAnim {
                        it.viewScope.followUser(bean.userId) {
                            bean.mutualFollow = 1
                            itemView.findViewById<TextView>(R.id.btn_focus).text = "已关注"
                            itemView.findViewById<TextView>(R.id.btn_focus)
                                .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorSubtext))
                            // A new Timer is made per click and fires once after 1000 ms.
                            val timer = Timer()
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    // TimerTask runs off the main thread, so the view change is
                                    // posted to the main thread.
                                    runGlobalMain {
                                        val focus = itemView.findViewById<TextView>(R.id.btn_focus)
                                        // If the holder was rebound to another post within that
                                        // second, the tag is no longer this bean and the button
                                        // stays visible.
                                        if (focus.getTag(R.id.btn_focus) === bean) {
                                            focus.gone()
                                        }
                                    }
                                }
                            }, 1000L)
                        }
                    }
                }
            }
        }

        /**
         * 是全文  和 收起 两种状态
         */
        private fun contentFlodType(itemView: View, data: ShareDynamicBean) {
            // In the expanded state, up to 100 lines are shown. In the collapsed state, a single
            // line is shown, and the ellipsis count is measured again after layout to decide
            // whether the toggle button stays visible.
            if (data.contentUnFold) {
                itemView.findViewById<TextView>(R.id.btn_publish_content_look_all).text = "收起"
                itemView.findViewById<TextView>(R.id.tv_publish_content).maxLines = 100
                itemView.findViewById<TextView>(R.id.tv_publish_content).ellipsize = TextUtils.TruncateAt.END
            } else {
                itemView.findViewById<TextView>(R.id.btn_publish_content_look_all).text = "全文"
                itemView.findViewById<TextView>(R.id.tv_publish_content).maxLines = 1
                itemView.findViewById<TextView>(R.id.tv_publish_content).ellipsize = TextUtils.TruncateAt.END

                itemView.findViewById<TextView>(R.id.tv_publish_content).post {
                    data.ellipsisCount = itemView.findViewById<TextView>(R.id.tv_publish_content).layout
                        .getEllipsisCount(itemView.findViewById<TextView>(R.id.tv_publish_content).lineCount - 1)
                    itemView.findViewById<TextView>(R.id.btn_publish_content_look_all)
                        .visibility = if (data.ellipsisCount > 0){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                }
            }
        }

    }

}
