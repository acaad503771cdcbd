package com.branetra.wlt.ui.dynamic_details.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.bold
import com.app.base.util.ext.click
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.margin
import com.app.base.util.ext.toStyleSpan
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.ui.dynamic_details.page.VideoDetailsActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.widget.player.SampleDetailsVideo
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import org.greenrobot.eventbus.EventBus
import kotlin.ranges.IntRange

/**
 * Full-screen item list for the video details page; each row owns one SampleDetailsVideo player
 * and an info overlay drawn over it.
 */
class VideoDetailsAdapter(var activity: VideoDetailsActivity,var viewModel: DynamicViewModel) : RecyclerArrayAdapter<ShareDynamicBean>(activity) {
    companion object {
        /**
         * Payload token for notifyItemChanged; a bind that carries it redraws only the overlay and
         * leaves the player running.
         */
        val REFRESH_INFO = "REFRESH_INFO"
    }
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    /**
     * An empty payload list means a full rebind, so setData rebuilds the player. A non-empty list
     * only runs updateInfo for each REFRESH_INFO payload, and any other payload value is ignored.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }else{
            for (value in payloads) {
                when(value) {
                    // The safe cast skips holders of another type instead of throwing.
                    REFRESH_INFO ->(holder as? ViewHolder)?.updateInfo()
                }
            }

        }
    }

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareDynamicBean>(parent, R.layout.item_video_details) {

        override fun setData(data: ShareDynamicBean) {
            super.setData(data)

            // Shows a toast when the item has cameras but its media type is not "live"; nothing
            // else in the bind depends on it.
            if (data.getCameraCount() > 0 && data.detailMediaType() != "live") {
                context.toast("直播暂未开启..")
            }

            // Each row fills the list's height, so one video takes up the whole screen.
            itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            itemView.findViewById<TextView>(R.id.tv_user_name).bold()

            // Pushes the back button below the status bar by that bar's measured height.
            itemView.findViewById<ImageView>(R.id.btn_back).margin(top = StatusBarHelper.getStatusBarHeight(itemView.context))

            itemView.findViewById<SampleDetailsVideo>(R.id.player).fullscreenButton.gone()
            itemView.findViewById<SampleDetailsVideo>(R.id.player).backButton.gone()

            // This cover ImageView is built and loaded but is never handed to the option builder.
            val imageView = ImageView(itemView.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoad.load(imageView, data.getHomeImg())

            // The options are applied to the player inside build(), so every full bind resets URL,
            // looping and touch settings for the new item.
            GSYVideoOptionBuilder().apply {
                setRotateViewAuto(false)
                setLockLand(false)
                setCacheWithPlay(true)
                setShowFullAnimation(false)
                setNeedLockFull(true)
                setUrl(data.getShareVideo())
                setIsTouchWiget(false)
                setNeedShowWifiTip(true)
                setLooping(true)
                setVideoTitle("")
                setVideoAllCallBack(object : GSYSampleCallBack() {})
                setLockClickListener { _, _ -> }
            }.build(itemView.findViewById<SampleDetailsVideo>(R.id.player))
            // Only the item at data position 0 starts playing on bind; other rows stay idle until
            // something else starts them.
            if (dataPosition == 0) {
                itemView.findViewById<SampleDetailsVideo>(R.id.player).startPlayLogic()
            }
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar),data.getHeadImg())
            if (data.isFollow()) {
                itemView.findViewById<ImageView>(R.id.btn_follow).gone()
            } else {
                itemView.findViewById<ImageView>(R.id.btn_follow).visible()
            }

            // A count of zero or below shows the label text instead of a number, and the comment
            // count on the next line works the same way.
            itemView.findViewById<TextView>(R.id.btn_like).text = if (data.getGiveLikeCount() > 0) data.getGiveLikeCount().toString() else "点赞"
            itemView.findViewById<TextView>(R.id.btn_comment).text = if (data.getConnentCount() > 0) data.getConnentCount().toString() else "评论"

            if (data.isLike()) {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_focus))
            } else {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_normal))
            }

            // The location row is hidden when there is no address. When the distance is empty it
            // shows only the address, otherwise "address | distance".
            if (data.getAddr().isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_location).gone()
            } else {
                if (data.getDistance("").isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.getAddr()}"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.getAddr()}" + " | ${data.getDistance("")}"
                }
            }

            itemView.findViewById<TextView>(R.id.tv_user_name).text = "@${data.getNickname()}"
            if (data.getRemindUserDesc().isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text = data.getShareTitle()
            }else{
                // Appends "...展开" and styles its last two characters. For a title of length 5 the
                // string has length 10 and the range is 8..10.
                val dynamicTitle = "${data.getShareTitle()}...展开"
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text =
                    dynamicTitle.toStyleSpan(endIndex = IntRange(dynamicTitle.length -2,dynamicTitle.length))
            }
            // Hides the topic label when the topic is null or its name is empty; otherwise shows
            // it prefixed with "#".
            if ( data.getShareTopic()?.getTopicName().isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).gone()
            }else{
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).text = "#${(data.getShareTopic()?.getTopicName())}"
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).visible()
            }

            itemView.findViewById<ImageView>(R.id.btn_back).clickWithAnim {
                (it.context as? Activity)?.finish()
            }
            itemView.findViewById<ImageView>(R.id.iv_user_avatar).click {
            CyberWebActivity.startWebActivity(itemView.context, data.getId(), false)

            }
            // The server call gets the old follow state and the adapter position. The local flag
            // is then flipped before the event is posted, so listeners see the new state, and
            // updateInfo redraws the button from that flipped value.
            itemView.findViewById<ImageView>(R.id.btn_follow).clickWithAnim {
                viewModel.followUnFollowUser(data.getUserId(),data.isFollow(),position, isDynamic = true)
                data.setFollow(!data.isFollow())
                EventBus.getDefault().post(FollowActionBean(data.getId(),data.isFollow(),REFRESH))
                updateInfo()
            }
            // Like and comment only send a request with the target state; the local item is not
            // changed here, so the counts refresh only when a REFRESH_INFO payload arrives.
            itemView.findViewById<TextView>(R.id.btn_like).clickWithAnim {
                viewModel.followLikeAction(data.getId(),!data.isLike(),REFRESH)
            }
            itemView.findViewById<TextView>(R.id.btn_comment).clickWithAnim {
                viewModel.commentDynamic(data.getId(),REFRESH)
            }
            itemView.findViewById<TextView>(R.id.btn_share).clickWithAnim {
                viewModel.getShareInfo(data.getId(),data.getUserId())
            }
            // A tap does nothing unless both the address and the latitude are present. The
            // destination name is the part of the address before its first space, and the
            // longitude is parsed without any check.
            itemView.findViewById<TextView>(R.id.tv_location).clickWithAnim {
                if (!data.getAddr().isNullOrEmpty()) {
                    if (!data.getLatitude().isNullOrEmpty() && !data.getAddr().isNullOrEmpty()) {
                        val resultList = data.getAddr().split(" ")
                        NavgserUtils.intoConversationActivity(resultList[0],data.getLatitude().toDouble(),data.getLongitude().toDouble())
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.tv_user_name).clickWithAnim {
                CyberWebActivity.startWebActivity(itemView.context, data.getId(),true)

            }
            itemView.findViewById<TextView>(R.id.tv_dynamic_title).click {
                CyberWebActivity.startWebActivity(itemView.context, data.getId(),true)

            }
            itemView.findViewById<TextView>(R.id.tv_dynamic_theme).clickWithAnim {
                DynamicThemeDetailsActivity.startDynamicThemeDetailsActivity(itemView.context,data.getShareTopic()?.getId())
            }
            itemView.findViewById<TextView>(R.id.btn_launch_comment).click {
                viewModel.commentDynamic(data.getId(),REFRESH)
            }
            // The goods card is shown only when a goods name exists; otherwise it is hidden so a
            // recycled row does not keep the previous item's card.
            if (!TextUtils.isEmpty(data.getGoodsName())){
                ImageLoad.load(itemView.findViewById<ImageView>(R.id.img_product), data.getGoodImg())
                itemView.findViewById<TextView>(R.id.tv_product_name).text = data.getGoodsName()
                itemView.findViewById<TextView>(R.id.tv_product_num).text = data.wantGoDesc()
                itemView.findViewById<TextView>(R.id.tv_product_price).text = data.getMinPrice()
                itemView.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_goods).setOnClickListener {
                    NewHomeSearchActivity.startNewHomeSearch(
                        itemView.context,
                        "search-",
                        data.getshopId().toString()
                    )
                }
            }else{
                itemView.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
            }

        }

        // Refreshes the info overlay from the current item without touching the player
        fun updateInfo() {
            val data = getItem(dataPosition)
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar),data.getHeadImg())
            if (data.isFollow()) {
                itemView.findViewById<ImageView>(R.id.btn_follow).gone()
            } else {
                itemView.findViewById<ImageView>(R.id.btn_follow).visible()
            }

            itemView.findViewById<TextView>(R.id.btn_like).text = if (data.getGiveLikeCount() > 0) data.getGiveLikeCount().toString() else "点赞"
            itemView.findViewById<TextView>(R.id.btn_comment).text = if (data.getConnentCount() > 0) data.getConnentCount().toString() else "评论"

            if (data.isLike()) {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_focus))
            } else {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_normal))
            }

            if (data.getAddr().isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_location).gone()
            } else {
                if (data.getDistance("").isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.getAddr()}"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.getAddr()}" + " | ${data.getDistance("")}"
                }
            }

            itemView.findViewById<TextView>(R.id.tv_user_name).text = "@${data.getNickname()}"
            if (data.getRemindUserDesc().isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text = data.getShareTitle()
            }else{
                val dynamicTitle = "${data.getShareTitle()}...展开"
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text =
                    dynamicTitle.toStyleSpan(endIndex = IntRange(dynamicTitle.length -2,dynamicTitle.length))
            }
            if ( data.getShareTopic()?.getTopicName().isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).gone()
            }else{
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).text = "#${(data.getShareTopic()?.getTopicName())}"
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).visible()
            }

            itemView.findViewById<ImageView>(R.id.btn_back).clickWithAnim {
                (it.context as? Activity)?.finish()
            }
            itemView.findViewById<ImageView>(R.id.iv_user_avatar).click {
                CyberWebActivity.startWebActivity(itemView.context, data.getId(), false)

            }
            // Same follow flow as in setData: the old state is sent, the flag is flipped, the
            // event is posted, and the overlay is redrawn. Because updateInfo runs again, the
            // listeners are reattached with the same item.
            itemView.findViewById<ImageView>(R.id.btn_follow).clickWithAnim {
                viewModel.followUnFollowUser(data.getUserId(),data.isFollow(),position, isDynamic = true)
                data.setFollow(!data.isFollow())
                EventBus.getDefault().post(FollowActionBean(data.getId(),data.isFollow(),REFRESH))
                updateInfo()
            }
            itemView.findViewById<TextView>(R.id.btn_like).clickWithAnim {
                viewModel.followLikeAction(data.getId(),!data.isLike(),REFRESH)
            }
            itemView.findViewById<TextView>(R.id.btn_comment).clickWithAnim {
                viewModel.commentDynamic(data.getId(),REFRESH)
            }
            itemView.findViewById<TextView>(R.id.btn_share).clickWithAnim {
                viewModel.getShareInfo(data.getId(),data.getUserId())
            }
            itemView.findViewById<TextView>(R.id.tv_location).clickWithAnim {
                if (!data.getAddr().isNullOrEmpty()) {
                    if (!data.getLatitude().isNullOrEmpty() && !data.getAddr().isNullOrEmpty()) {
                        val resultList = data.getAddr().split(" ")
                        NavgserUtils.intoConversationActivity(resultList[0],data.getLatitude().toDouble(),data.getLongitude().toDouble())
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.tv_user_name).clickWithAnim {
                CyberWebActivity.startWebActivity(itemView.context, data.getId(),true)

            }
            itemView.findViewById<TextView>(R.id.tv_dynamic_title).click {
                CyberWebActivity.startWebActivity(itemView.context, data.getId(),true)

            }
            itemView.findViewById<TextView>(R.id.tv_dynamic_theme).clickWithAnim {
                // Looks up the topic id from the item at the current dataPosition when tapped, not
                // from the data captured by the listener.
                DynamicThemeDetailsActivity.startDynamicThemeDetailsActivity(itemView.context,getItem(dataPosition).getShareTopic()?.getId())
            }
            itemView.findViewById<TextView>(R.id.btn_launch_comment).click {
                viewModel.commentDynamic(data.getId(),REFRESH)
            }
        }


    }

}
