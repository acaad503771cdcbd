/*
 * Like-button handler that toggles the item's like state. It notifies the view model, flips
 * giveLike and adjusts giveLikeCount on the shared bean. It then redraws the button's count text
 * and right-hand icon from the updated bean.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.base.util.ext.drawable
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref

internal class LikeOnClick(
    private val anchor: View,
    private val data: Ref.ObjectRef<ShareDynamicBean>,
    private val adapter: VideoDetailsAdapter
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        adapter.viewModel.like(data.element, true)
        // The branch is chosen by isLike before this click's change; a liked item with count 5
        // ends with giveLike 0 and count 4.
        if (data.element.isLike) {
            data.element.giveLike = 0
            data.element.giveLikeCount--
        } else {
            data.element.giveLike = 1
            data.element.giveLikeCount++
        }

        anchor.findViewById<TextView>(R.id.btn_like).run {
            // A count of zero or below shows the fixed label instead of a number, e.g. going from
            // 1 to 0 replaces "1" with the label.
            text =
                if (data.element.giveLikeCount > 0) data.element.giveLikeCount.toString() else "点赞"

            // isLike is read again here, after giveLike was changed, to pick between the focus and
            // normal icons.
            if (data.element.isLike) {
                drawable(right = ContextCompat.getDrawable(anchor.context, R.mipmap.ic_video_collect_focus))
            } else {
                drawable(right = ContextCompat.getDrawable(anchor.context, R.mipmap.ic_video_collect_normal))
            }
        }
    }
}
