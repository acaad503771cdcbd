/*
 * Click handler that asks the adapter's activity to open the comment dialog for the bean bound to
 * this row.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class CommentClickHandler(
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.adapter.activity.showCommentDialog(bean)
    }
}
