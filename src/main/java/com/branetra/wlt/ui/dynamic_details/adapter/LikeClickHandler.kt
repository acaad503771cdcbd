/*
 * Toggles the like state of a detail row: reports the new state to the recommendation event
 * tracker, asks the view model to like the bean, adjusts the bean's like flag and count, then
 * redraws the button's label and icon.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.base.util.ext.drawable
import com.branetra.wlt.R
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventLike
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class LikeClickHandler(
    private val itemView: View,
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // Sends the state the tap leads to, which is the negation of isLike read before any bean
        // field changes.
        onRecEventLike(
            itemView.context, bean.ailAireTrace, bean.shareId,
            bean.recItemType, RECBizid.DETAIL, !bean.isLike
        )
        holder.adapter.viewModel.like(bean, true)
        // Counters change locally from the pre-tap state, e.g. a liked bean with count 5 becomes
        // giveLike 0 and count 4.
        if (bean.isLike) {
            bean.giveLike = 0
            bean.giveLikeCount--
        } else {
            bean.giveLike = 1
            bean.giveLikeCount++
        }
        // When the count is 0 or below, the text label replaces the number.
        itemView.findViewById<TextView>(R.id.btn_like).text =
            if (bean.giveLikeCount > 0) bean.giveLikeCount.toString() else "点赞"
        // isLike is read again after the counters change, so the icon follows whatever it reports
        // now.
        if (bean.isLike) {
            itemView.findViewById<TextView>(R.id.btn_like).drawable(
                null, null,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.mipmap.ic_video_collect_focus
                )
            )
        } else {
            itemView.findViewById<TextView>(R.id.btn_like).drawable(
                null, null,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.mipmap.ic_video_collect_normal
                )
            )
        }
    }
}
