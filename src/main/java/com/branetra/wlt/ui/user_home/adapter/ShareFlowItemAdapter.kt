/*
 * Binds each ShareDynamicBean into a two-column share card laid out from item_share_flow, sizing
 * the cover image from the window width and toggling badge, distance and media-type views per
 * item. Taps on the avatar, name, like count or whole card go to an optional ClickCallBack by data
 * position. With no callback set, a card tap opens DynamicDetailsActivity instead. Every
 * visibility is set in both directions on each bind, so a recycled view never keeps the previous
 * item's state.
 */
package com.branetra.wlt.ui.user_home.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import coil.ImageLoader
import coil.request.ImageRequest

import com.app.base.util.DisplayUtil
import com.app.base.util.ext.toPx
import com.app.base.util.ext.loadRound
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.visible
import com.app.base.util.ext.gone
import com.app.base.util.ext.widthAndHeight
import com.app.base.util.ext.value
import com.app.base.util.ext.drawable
import com.branetra.wlt.App
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

/**
 * When showTop is false, the top badge stays hidden even for items whose isTop is set.
 */
class ShareFlowItemAdapter(
    context: Context?,
    val showTop: Boolean = false
) : RecyclerArrayAdapter<ShareDynamicBean>(context) {

    /**
     * viewType is ignored, so every row uses the same ViewHolder and layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * While this is null, like and user taps do nothing and a card tap opens the details screen
     * itself.
     */
    var callBack: ClickCallBack? = null

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ShareDynamicBean>(
        parent, R.layout.item_share_flow
    ) {

        override fun setData(data: ShareDynamicBean) {
            super.setData(data)
            val view = itemView
            view.findViewById<ImageView>(R.id.iv_logo).scaleType=ImageView.ScaleType.CENTER_CROP
            // Both branches give the cover the same width and height. Only items with a shareVideo
            // load homeImg through the shared Coil loader; the others load it through loadRound.
            if(!data.shareVideo.isNullOrEmpty()){
                //视频的布局
                val displayWidth: Int = DisplayUtil.getWindowWidth(view.context) - 16.toPx()*3

                // Subtracting three 16dp gaps and halving gives one column's width. For example, a
                // 1080px window at density 3 loses 144px, leaving 936px, so each column is 468px.
                val contentWidth =(displayWidth/2f).toInt()
                val lp=view.findViewById<ImageView>(R.id.iv_logo).layoutParams
                // The height comes from getLogoHeight, given the column width and a 380dp value.
                // It must be set before the image loads so that the cell keeps its size.
                lp.height =data.getLogoHeight(contentWidth, 380.toPx())
                view.findViewById<ImageView>(R.id.iv_logo).layoutParams=lp
                val logoView = view.findViewById<ImageView>(R.id.iv_logo)
                val imageLoader: ImageLoader = App.imageLoader
                val builder = ImageRequest.Builder(logoView.context).data(data.homeImg).target(logoView)
                builder.crossfade(true)
                // Coil decodes at the column width and 50dp less in height, so 468 by 318px in the
                // example above.
                builder.size(contentWidth, contentWidth - 50.toPx())
                imageLoader.enqueue(builder.build())
            }else{
                val displayWidth: Int = DisplayUtil.getWindowWidth(view.context) - 16.toPx()*3
                val contentWidth =(displayWidth/2f).toInt()
                val lp=view.findViewById<ImageView>(R.id.iv_logo).layoutParams
                lp.height =data.getLogoHeight(contentWidth, 380.toPx())
                view.findViewById<ImageView>(R.id.iv_logo).layoutParams=lp
                view.findViewById<ImageView>(R.id.iv_logo).loadRound(data.homeImg)
            }

            if (data.isHot) {
                view.findViewById<ImageView>(R.id.iv_hot).visible()
            } else {
                view.findViewById<ImageView>(R.id.iv_hot).gone()
            }
            // The badge needs both the item flag and the adapter-level showTop switch.
            if (data.isTop && showTop) {
                view.findViewById<TextView>(R.id.iv_top).visible()
            } else {
                view.findViewById<TextView>(R.id.iv_top).gone()
            }
            if (data.hasProduct()) {
                view.findViewById<ImageView>(R.id.iv_product).visible()
            } else {
                view.findViewById<ImageView>(R.id.iv_product).gone()
            }
            view.findViewById<TextView>(R.id.tv_title).text = data.shareTitle
            view.findViewById<TextView>(R.id.tv_like_count).text = data.buildLikeCount()
            view.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(data.headImg)
            view.findViewById<ImageView>(R.id.iv_verify)
                .setImageResource(Constants.authTypeResId(data.authType))
            view.findViewById<TextView>(R.id.tv_user_name).text = data.nickname
            view.findViewById<TextView>(R.id.tv_distance).text = data.getDistance()
            // This checks the text just assigned, so an empty distance string hides the view
            // instead of leaving a blank gap.
            view.findViewById<TextView>(R.id.tv_distance).visibility =
                if (view.findViewById<TextView>(R.id.tv_distance).value().isEmpty()) View.GONE else View.VISIBLE
            val drawable: Drawable? = ContextCompat.getDrawable(
                view.context,
                if (data.isLike) R.mipmap.ic_item_share_like_focus else R.mipmap.ic_item_share_like_normal
            )
            view.findViewById<TextView>(R.id.tv_like_count).drawable(drawable)

            // The two tags use different sizes, 15 by 15dp for video and 39 by 18dp for live. Any
            // other media type hides the tag.
            when (data.mediaType()) {
                "video" -> {
                    view.findViewById<ImageView>(R.id.iv_media_type).visible()
                    view.findViewById<ImageView>(R.id.iv_media_type)
                        .widthAndHeight(15.toPx(), 15.toPx())
                    view.findViewById<ImageView>(R.id.iv_media_type)
                        .setImageResource(R.mipmap.ic_item_tag_video)
                }

                "live" -> {
                    view.findViewById<ImageView>(R.id.iv_media_type)
                        .widthAndHeight(39.toPx(), 18.toPx())
                    view.findViewById<ImageView>(R.id.iv_media_type).visible()
                    view.findViewById<ImageView>(R.id.iv_media_type)
                        .setImageResource(R.mipmap.ic_tag_live)
                }

                else -> {
                    view.findViewById<ImageView>(R.id.iv_media_type).gone()
                }
            }
            // Listeners are replaced on every bind. dataPosition is read when the click happens,
            // not when the listener is set.
            view.findViewById<ImageView>(R.id.iv_avatar).clickWithTrigger {
                callBack?.onUserClick(dataPosition)
            }
            view.findViewById<TextView>(R.id.tv_user_name).clickWithTrigger {
                callBack?.onUserClick(dataPosition)
            }
            view.findViewById<TextView>(R.id.tv_like_count).clickWithTrigger {
                callBack?.onLikeClick(dataPosition)
            }
            view.clickWithTrigger {
                // Only when no callback is set does the card open the details activity, passing
                // shareId and realMediaType.
                if (callBack == null) {
                    DynamicDetailsActivity.launch(
                        view.context, data.shareId, mediaType = data.realMediaType()
                    )
                } else {
                    callBack?.onItemClick(dataPosition)
                }
            }

        }
    }

    /**
     * Every method receives the holder's dataPosition at click time.
     */
    interface ClickCallBack {
        fun onLikeClick(position: Int)
        fun onUserClick(position: Int)
        fun onItemClick(position: Int)
    }

}
