/*
 * Binds each emitted ShareDynamicBean into the views of the owning DynamicDetailsActivity, reading
 * and writing that activity's views and fields directly. A post that has cameras but is not a live
 * post is handled first: the user gets a toast, and a video post relaunches the screen in video
 * mode. Every emission refreshes the header, text, location, topic, goods, vote, rewards,
 * comments, recommendations and like state. Only the first emission sets the media-dependent theme
 * and layout and may open the comment dialog. The activity's isFirstLoad, hasData and page fields
 * carry state between emissions, and click handling goes to separate listener objects built with
 * this observer, the bean or the vote.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.graphics.Color
import android.text.TextUtils
import android.widget.RelativeLayout
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.util.DisplayUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.drawable
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.visible
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventExpose
import com.branetra.wlt.ui.dynamic_details.adapter.DetailLiveAdapter
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.adapter.BannerViewPagerAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_dynamic_details.*
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own beyond the activity reference, so the same instance can be reused
 * across emissions.
 */
internal class DynamicDetailsObserver(private val owner: DynamicDetailsActivity)
    : Observer<ShareDynamicBean> {
    /**
     * Read-only access to the owning activity, for the runnable and listeners below that receive
     * this observer instead of the activity.
     */
    val activity: DynamicDetailsActivity get() = owner
    override fun onChanged(bean: ShareDynamicBean) {
        val mediaType = bean.detailMediaType()
        // Example: cameraCount 2 with media type "video" shows the toast, relaunches in "video"
        // mode and returns before anything is bound; with "photo" it only shows the toast and
        // binds as usual.
        if (bean.cameraCount > 0 && mediaType != "live") {
            owner.toast("直播暂未开启..")
            if (mediaType == "video") {
                DynamicDetailsActivity.launch(owner.context, owner.shareId, null, "video", false, null)
                owner.finish()
                return
            }
        }
        // Reports an exposure for recommendation tracking under the DETAIL bizid, and it is sent
        // again on every emission, not just the first.
        owner.context.onRecEventExpose(bean.ailAireTrace, bean.shareId, bean.recItemType, RECBizid.DETAIL)

        owner.hasData = true

        owner.ll_nav_user.visible()
        // The non-null assertion requires the activity to have created loadService before this
        // observer receives data, or it throws.
        owner.loadService!!.showSuccess()
        /** 用户信息区域 **/
        owner.ll_nav_user.visible()
        owner.iv_user_avatar.loadAvatar(bean.headImg)
        owner.iv_auth_type.setImageResource(Constants.authTypeResId(bean.authType))
        owner.tv_user_name.text = bean.nickname
        /** 时间 **/
        owner.tv_dynamic_time.text = bean.createTimeDesc
        /** 右侧关注按钮 **/
        if (bean.isOwn || bean.mutualFollow != 0) {
            owner.btn_nav_menu.text = ""
            owner.btn_nav_menu.drawable(ContextCompat.getDrawable(owner.context, R.mipmap.ic_item_more_black))
        } else {
            owner.btn_nav_menu.text = "+ 关注"
            owner.btn_nav_menu.drawable()
        }
        /** 标题 **/
        owner.tv_dynamic_title.text = bean.shareTitle
        owner.tv_dynamic_title_1.text = bean.shareTitle
        owner.mentionHandler.setMetiontoJson(bean.remindUserDesc)

        // Posting defers the content layout work until after the text view's current layout pass.
        owner.tv_dynamic_content.post(DynamicContentLayoutRunnable(this))
        /** 分享位置 **/
        val address = bean.addr
        // Null or empty addresses hide the row, but the text is still assigned below in both
        // cases.
        if (address.isNullOrEmpty()) owner.tv_dynamic_location.gone() else {
            owner.tv_dynamic_location.visible()
        }
        owner.tv_dynamic_location.text = bean.addr

        /** 话题 **/
        if (bean.shareTopic?.topicName.isNullOrEmpty()) {
            owner.ll_theme.gone()
            owner.ll_theme_1.gone()
        } else {
            owner.tv_dynamic_theme.text = bean.shareTopic?.topicName
            owner.tv_dynamic_theme_1.text = bean.shareTopic?.topicName
            owner.ll_theme.visible()
            owner.ll_theme_1.visible()
        }
        /** 类型 **/
        owner.tv_dynamic_circle.text = bean.typeName //类型名称
        /** 浏览次数 **/
        owner.tv_dynamic_date.text = bean.lookedNumberDesc()
        /** 关联商品 **/
        if (!TextUtils.isEmpty(bean.goodsName)) {
            ImageLoad.load(owner.img_product, bean.goodImg)
            owner.tv_product_name.text = bean.goodsName
            owner.tv_product_num.text = bean.wantGoDesc()
            owner.tv_product_price.text = bean.minPrice
            owner.ll_goods.visibility = View.VISIBLE
            // 跳转商品详情
            owner.ll_goods.setOnClickListener(DynamicGoodUrlClickListener(bean))
        } else {
            owner.ll_goods.visibility = View.GONE
        }
        /** 初次进入的时候依据分享类型动态布局 **/
        if (owner.isFirstLoad) {
            when (mediaType) {
                "photo", "live" -> {
                    StatusBarHelper.setDarkStatusIcon(owner.activity, true)
                    owner.btn_nav_back.setImageResource(R.mipmap.ic_nav_back)
                    owner.btn_nav_back.tintColor(Color.BLACK)
                    owner.tv_user_name.setTextColor(ContextCompat.getColor(owner.context, R.color.colorTitle))
                    owner.tv_dynamic_time.setTextColor(ContextCompat.getColor(owner.context, R.color.colorSubtext))
                    owner.btn_nav_menu.tintColor(ContextCompat.getColor(owner.context, R.color.primary))
                    owner.ll_bar.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.white))
                    owner.ll_bottom_comment.setBackgroundColor(Color.parseColor("#FFFFFF"))
                    owner.btn_launch_comment.setBackgroundResource(R.drawable.bg_search_edit)
                    owner.view_line.setBackgroundColor(ContextCompat.getColor(owner.context, R.color.divider))
                    owner.tv_like_count.setTextColor(ContextCompat.getColor(owner.context, R.color.colorSubtext))
                    owner.btn_share.setImageResource(R.mipmap.ic_item_dynamic_share)

                    /** 视频模块隐藏 **/
                    owner.fl_video.gone()
                    /** 直播相关逻辑 **/
                    if (mediaType == "live") {
                        // With no cameras the live branch changes neither ll_live nor banner, so
                        // only the video frame is hidden.
                        if (bean.listCamera.size > 0) {
                            owner.ll_live.visible()
                            owner.banner.gone()
                            //直播
                            owner.player_live.bindData(bean.listCamera[0])
                            // The horizontal camera strip appears only with two or more cameras,
                            // and the first one is marked selected before the list reaches the
                            // adapter.
                            if (bean.listCamera.size > 1) {
                                //默认选中第一个
                                bean.listCamera[0].apply {
                                    selected = true
                                }
                                owner.list_live.visibility = View.VISIBLE
                                val linearLayoutManager = LinearLayoutManager(owner.activity)
                                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                                owner.list_live.layoutManager = linearLayoutManager
                                val adapter = DetailLiveAdapter(owner.activity)
                                owner.list_live.adapter = adapter
                                adapter.addAll(bean.listCamera)
                                // The adapter is wrapped in a Ref.ObjectRef so the item click
                                // listener can reach it together with the bean.
                                adapter.setOnItemClickListener(DynamicLiveItemClickListener(this, Ref.ObjectRef<DetailLiveAdapter>().apply { element = adapter }, bean))
                            } else {
                                owner.list_live.visibility = View.GONE
                            }
                        }
                    } else {
                        /** 图文模块 **/
                        owner.banner.height(bean.getLogoHeight(DisplayUtil.getWindowWidth(owner.context)))
                        owner.banner.visible()
                        owner.ll_live.gone()
                        owner.banner.setAdapter(BannerViewPagerAdapter())
                        // 查看大图
                        owner.banner.setOnPageClickListener(DynamicBannerPageClickListener(owner.banner, this))
                        // Pages are created only after the adapter and page click listener are
                        // set.
                        owner.banner.create(bean.shareImgs)
                    }
                }
                else -> {
                    // Covers "video" and any other media type, and switches the bars and icons to
                    // a light-on-dark look.
                    StatusBarHelper.setDarkStatusIcon(owner.activity, false)
                    owner.btn_nav_back.setImageResource(R.mipmap.ic_nav_back_1)
                    owner.btn_nav_back.tintColor(Color.WHITE)
                    owner.tv_user_name.setTextColor(ContextCompat.getColor(owner.context, R.color.white))
                    owner.tv_dynamic_time.setTextColor(Color.parseColor("#AAFFFFFF"))
                    owner.btn_nav_menu.tintColor(Color.WHITE)
                    owner.ll_bar.setBackgroundColor(Color.parseColor("#60000000"))
                    owner.ll_bottom_comment.setBackgroundColor(Color.parseColor("#000000"))
                    owner.btn_launch_comment.setBackgroundResource(R.drawable.bg_search_edit_video)
                    owner.view_line.setBackgroundColor(Color.parseColor("#AAFFFFFF"))
                    owner.tv_like_count.setTextColor(Color.parseColor("#ffffff"))
                    owner.btn_share.setImageResource(R.mipmap.ic_item_dynamic_share_1)
                    owner.btn_share.tintColor(Color.WHITE)
                    /**  设置视频 */
                    owner.playerHelper.buildData("", bean.shareVideo, bean.homeImg)
                    owner.banner.gone()
                    owner.ll_live.gone()
                    owner.fl_video.visible()
                    //设置高度
                    owner.fl_video.height(DisplayUtil.getMobileHeight(owner.context) - 60.toPx())
                    (owner.srl.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.fl_video)
                }
            }

            // A non-empty comment on the activity opens the comment dialog right away on first
            // load, unless the current account is banned.
            if (!owner.comment.isNullOrEmpty()) {
                owner.publishCommentDialog = PublishCommentDialog(owner.context, callback = DynamicReplyClickCallback(this))
                //判断是否被ban
                val bean = AccountManager.instance().userInfo()!!
                if (bean.isBanMsg) {
                    AlertDialog.Builder(owner.context)
                            .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                            .setCancelButton("申诉", DynamicFeedbackDialogAction(this))
                            .setCanceledOnTouchOutside(false)
                            .setSubmitButton("确定").build()
                            .show()
                } else {
                    owner.publishCommentDialog?.showInX()
                }
            }

            // Cleared here so everything inside this block runs once per activity instance.
            owner.isFirstLoad = false
        }

        // Only the first vote in the list is shown.
        if (!bean.voteList.isNullOrEmpty()){
            val vote = bean.voteList!![0]
            owner.ll_vote.visible()
            owner.tv_vote_title.text = vote.voteTitle + "（" + vote.typeStr() + "）"
            owner.voteAdapter.bindVote(vote)
            // Once check() passes, the button is disabled and shows the participant count;
            // otherwise it is enabled and its click submits this vote.
            if (vote.check()){
                owner.btn_vote.setShapeSolidColor(ContextCompat.getColor(owner.context, R.color.white)).setUseShape()
                owner.btn_vote.setTextColor(ContextCompat.getColor(owner.context, R.color.colorText))
                owner.btn_vote.text = "共有人" + vote.joinCount + "参与投票"
                owner.btn_vote.isEnabled = false
            } else {
                owner.btn_vote.setShapeSolidColor(ContextCompat.getColor(owner.context, R.color.primary)).setUseShape()
                owner.btn_vote.setTextColor(ContextCompat.getColor(owner.context, R.color.white))
                owner.btn_vote.isEnabled = true
                owner.btn_vote.text = "投票"
                owner.btn_vote.clickWithAnim(DynamicDetailsVoteSubmit(this, Ref.ObjectRef<ShareVoteBean>().apply { element = vote })) // 调用接口
            }
        }else{
            owner.ll_vote.gone()
        }
        // The adapter is cleared before adding so repeated emissions do not duplicate rewards.
        if (bean.listReward.isNullOrEmpty()) {
            owner.tv_no_reward.visible()
            owner.rv_dynamic_reward.gone()
            owner.btn_all_reward.gone()
        } else {
            owner.tv_no_reward.gone()
            owner.rv_dynamic_reward.visible()
            owner.btn_all_reward.visible()
            owner.rewardAdapter.clear()
            owner.rewardAdapter.addAll(bean.listReward)
        }

        // Both branches show connentCount in the total, even when the comment list is empty.
        if (bean.listComment.isNullOrEmpty()) { //无评论
            owner.ll_comment_empty.visible()
            owner.ll_comment_rv.gone()
            owner.tv_comment_total.text = "" + bean.connentCount + "条评论"
        } else { //有评论
            owner.tv_comment_total.text = bean.connentCount.toString() + "条评论"
            owner.ll_comment_empty.gone()
            owner.ll_comment_rv.visible()
            owner.commentAdapter.bindDynamicUserId(bean.userId)
            owner.commentAdapter.clear()
            owner.commentAdapter.addAll(bean.listComment)
            // Example: with 5 comments loaded the all-comments button appears, labelled with
            // connentCount rather than the loaded count.
            if (owner.commentAdapter.getCount() >= 5) {
                owner.btn_all_comment.visible()
                owner.btn_all_comment.text = "查看全部" + bean.connentCount.toString() + "条评论"
            } else {
                owner.btn_all_comment.gone()
            }
        }

        // Each emission resets paging and requests page 1 of recommendations again.
        owner.page = 1
        owner.viewModel.getRecommend(owner.shareId, owner.page)

        /** 点赞数量 **/
        owner.tv_like_count.text = bean.buildLikeCount()
        val drawable = ContextCompat.getDrawable(
                owner.context,
                if (bean.isLike) R.mipmap.ic_item_dynamic_like_focus else R.mipmap.ic_item_dynamic_like_normal_1)
        owner.btn_like.setImageDrawable(drawable)
        // The tint calls run in order, so a liked post always ends red; an unliked expanded video
        // stays white and other unliked posts turn grey. This check uses mediaType(), not the
        // detailMediaType() result used above.
        if (bean.mediaType() == "video" && owner.isExpand) {
            owner.btn_like.tintColor(Color.WHITE)
        } else {
            owner.btn_like.tintColor(Color.parseColor("#666666"))
        }
        if (bean.isLike == true) {
            owner.btn_like.tintColor(Color.parseColor("#EB565C"))
        }


    }
}
