/*
 * Binds each ShareDynamicBean as a full-height video row: it sets up the GSY player, draws an
 * overlay with author, counts, location, title, topic and an optional goods card, and wires the
 * click helpers. A bind with no payload goes through the base adapter into setData, which rebuilds
 * everything. A bind carrying REFRESH_INFO goes to updateInfo instead, which redraws only the
 * overlay and leaves the player alone. Both paths end in bindClicks, so the listeners hold the
 * item that was last drawn.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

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
import kotlin.ranges.IntRange

/**
 * activity is handed to RecyclerArrayAdapter as its context and is the screen these rows belong
 * to.
 */
class VideoDetailsAdapter(var activity: VideoDetailsActivity,var viewModel: DynamicViewModel) : RecyclerArrayAdapter<ShareDynamicBean>(activity) {
    companion object {
        /**
         * Payload marker that onBindViewHolder matches by equality in a when to choose the
         * overlay-only refresh.
         */
        val REFRESH_INFO = "REFRESH_INFO"
    }
    /**
     * Every view type gets the same holder, so all rows share item_video_details.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    /**
     * An empty payload list means a full bind through the base class. Otherwise each payload is
     * checked in turn: REFRESH_INFO calls updateInfo once per occurrence, any other payload is
     * ignored so the row is not redrawn, and a holder that is not this ViewHolder is skipped by
     * the safe cast.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }else{
            for (value in payloads) {
                when(value) {
                    REFRESH_INFO ->(holder as? ViewHolder)?.updateInfo()
                }
            }

        }
    }

    inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ShareDynamicBean>(parent, R.layout.item_video_details) {
        /**
         * Gives the click helpers that need the outer adapter (ShowInfoDialogOnClick,
         * OpenTopicOnClick) a direct handle on it.
         */
        val adapter get() = this@VideoDetailsAdapter

        override fun setData(data: ShareDynamicBean) {
            super.setData(data)

            // The toast shows whenever cameraCount is positive and detailMediaType() is anything
            // but "live", and again on every later full bind of such an item.
            if (data.cameraCount > 0 && data.detailMediaType() != "live") {
                context.toast("直播暂未开启..")
            }

            // Forces each row to fill the list, so one item takes the whole screen.
            itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            itemView.findViewById<TextView>(R.id.tv_user_name).bold()

            // Moves the back button down by the status bar height so it is not drawn under the
            // bar.
            itemView.findViewById<ImageView>(R.id.btn_back).margin(topMargin = StatusBarHelper.getStatusBarHeight(itemView.context))

            itemView.findViewById<SampleDetailsVideo>(R.id.player).fullscreenButton.gone()
            itemView.findViewById<SampleDetailsVideo>(R.id.player).backButton.gone()

            val imageView = ImageView(itemView.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoad.load(imageView, data.homeImg)

            // The options are rebuilt and applied to this row's player on every full bind.
            // Playback loops, caches while playing, ignores touch gestures and may show the Wi-Fi
            // tip. The callbacks receive itemView.
            GSYVideoOptionBuilder().apply {
                setRotateViewAuto(false)
                setLockLand(false)
                setCacheWithPlay(true)
                setShowFullAnimation(false)
                setNeedLockFull(true)
                setUrl(data.shareVideo)
                setIsTouchWiget(false)
                setNeedShowWifiTip(true)
                setLooping(true)
                setVideoTitle("")
                setVideoAllCallBack(VideoPlayCallback(itemView))
                setLockClickListener(VideoLockClickListener)
            }.build(itemView.findViewById<SampleDetailsVideo>(R.id.player))
            // Playback starts on bind only for data position 0, and no other row is started here.
            if (dataPosition == 0) {
                itemView.findViewById<SampleDetailsVideo>(R.id.player).startPlayLogic()
            }
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar),data.headImg)
            if (data.isFollow) {
                itemView.findViewById<ImageView>(R.id.btn_follow).gone()
            } else {
                itemView.findViewById<ImageView>(R.id.btn_follow).visible()
            }

            // A count of zero or less shows the label instead of a number: 0 likes gives "点赞", 12
            // gives "12".
            itemView.findViewById<TextView>(R.id.btn_like).text = if (data.giveLikeCount > 0) data.giveLikeCount.toString() else "点赞"
            itemView.findViewById<TextView>(R.id.btn_comment).text = if (data.connentCount > 0) data.connentCount.toString() else "评论"

            // The right-hand drawable of the like button shows whether this user has liked the
            // item.
            if (data.isLike) {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_focus))
            } else {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_normal))
            }

            // Location is hidden when addr is null or empty. Otherwise it shows addr alone, or
            // addr and the distance joined by " | ", for example "Park | 1.2km".
            if (data.addr.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_location).gone()
            } else {
                if (data.getDistance("").isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.addr}"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.addr}" + " | ${data.getDistance("")}"
                }
            }

            itemView.findViewById<TextView>(R.id.tv_user_name).text = "@${data.nickname}"
            if (data.remindUserDesc.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text = data.shareTitle
            }else{
                // When remindUserDesc is non-empty, "...展开" is appended and the span starts two
                // characters from the end, so it covers only the suffix. For example, "Hi" becomes
                // "Hi...展开" (length 7), with the range starting at 5.
                val dynamicTitle = "${data.shareTitle}...展开"
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text =
                    dynamicTitle.toStyleSpan(range = IntRange(dynamicTitle.length -2,dynamicTitle.length))
            }
            // A topic that is missing or has an empty name hides the theme view. Otherwise the
            // name is shown after a leading "#".
            if ( data.shareTopic?.topicName.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).gone()
            }else{
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).text = "#${(data.shareTopic?.topicName)}"
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).visible()
            }

            // Listeners are bound after the texts are set, so every helper gets this bind's data.
            bindClicks(data)
            // The goods card shows only when goodsName is non-empty, and its click is bound with
            // this item. Otherwise the card is hidden, because a recycled row may still show a
            // previous item's goods.
            if (!TextUtils.isEmpty(data.goodsName)){
                ImageLoad.load(itemView.findViewById<ImageView>(R.id.img_product), data.goodImg)
                itemView.findViewById<TextView>(R.id.tv_product_name).text = data.goodsName
                itemView.findViewById<TextView>(R.id.tv_product_num).text = data.wantGoDesc()
                itemView.findViewById<TextView>(R.id.tv_product_price).text = data.minPrice
                itemView.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_goods).setOnClickListener(GoodUrlClickListener(this, data))
            }else{
                itemView.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
            }

        }

        // Refreshes the info overlay from the current item without touching the player
        fun updateInfo() {
            // The item is read from the adapter at this holder's current position rather than
            // passed in, so the list entry must be updated before the refresh is posted. Player
            // setup, the toast, the row height and the goods card are not touched here.
            val data = getItem(dataPosition)
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar),data.headImg)
            if (data.isFollow) {
                itemView.findViewById<ImageView>(R.id.btn_follow).gone()
            } else {
                itemView.findViewById<ImageView>(R.id.btn_follow).visible()
            }

            itemView.findViewById<TextView>(R.id.btn_like).text = if (data.giveLikeCount > 0) data.giveLikeCount.toString() else "点赞"
            itemView.findViewById<TextView>(R.id.btn_comment).text = if (data.connentCount > 0) data.connentCount.toString() else "评论"

            if (data.isLike) {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_focus))
            } else {
                itemView.findViewById<TextView>(R.id.btn_like).drawable(right =
                    ContextCompat.getDrawable(itemView.context,
                        R.mipmap.ic_video_collect_normal))
            }

            if (data.addr.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_location).gone()
            } else {
                if (data.getDistance("").isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.addr}"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_location).visible()
                    itemView.findViewById<TextView>(R.id.tv_location).text = "${data.addr}" + " | ${data.getDistance("")}"
                }
            }

            itemView.findViewById<TextView>(R.id.tv_user_name).text = "@${data.nickname}"
            if (data.remindUserDesc.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text = data.shareTitle
            }else{
                val dynamicTitle = "${data.shareTitle}...展开"
                itemView.findViewById<TextView>(R.id.tv_dynamic_title).text =
                    dynamicTitle.toStyleSpan(range = IntRange(dynamicTitle.length -2,dynamicTitle.length))
            }
            if ( data.shareTopic?.topicName.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).gone()
            }else{
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).text = "#${(data.shareTopic?.topicName)}"
                itemView.findViewById<TextView>(R.id.tv_dynamic_theme).visible()
            }

            // The item was replaced by the refresh, so the listeners are bound again to it.
            bindClicks(data)
        }

        /**
         * Binds every clickable view of the row to its helper in this package, for this item.
         */
        private fun bindClicks(data: ShareDynamicBean) {
            // Each helper is a new instance holding itemView, this holder or the adapter, and the
            // given item. A later call replaces the earlier listeners. The comment button and the
            // title both open InfoClickHandler, while the avatar, ll_dynamic_info and
            // btn_launch_comment use click instead of clickWithAnim.
            itemView.findViewById<ImageView>(R.id.btn_back).clickWithAnim(BackClickListener)
            itemView.findViewById<ImageView>(R.id.iv_user_avatar).click(UserHomeClickHandler(itemView, this, data))
            itemView.findViewById<TextView>(R.id.tv_user_name).clickWithAnim(OpenHomePageOnClick(itemView, this, data))
            itemView.findViewById<ImageView>(R.id.btn_follow).clickWithAnim(FollowClickHandler(itemView, this, data))
            itemView.findViewById<TextView>(R.id.btn_like).clickWithAnim(LikeClickHandler(itemView, this, data))
            itemView.findViewById<TextView>(R.id.btn_comment).clickWithAnim(InfoClickHandler(this, data))
            itemView.findViewById<TextView>(R.id.tv_dynamic_title).clickWithAnim(InfoClickHandler(this, data))
            itemView.findViewById<LinearLayout>(R.id.ll_dynamic_info).click(ShowInfoDialogOnClick(adapter, data))
            itemView.findViewById<TextView>(R.id.btn_share).clickWithAnim(RetweetClickHandler(this, data))
            itemView.findViewById<TextView>(R.id.tv_location).clickWithAnim(LocationClickHandler(itemView, this, data))
            itemView.findViewById<TextView>(R.id.tv_dynamic_theme).clickWithAnim(OpenTopicOnClick(itemView, adapter, data))
            itemView.findViewById<TextView>(R.id.btn_launch_comment).click(CommentClickHandler(this, data))
        }


    }

}
