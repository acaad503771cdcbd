/*
 * On click, casts the shared Ref's current element to ShareDynamicBean and asks the row adapter's
 * activity to show the comment dialog for it.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref

internal class CommentClickListener(private val data: Ref.ObjectRef<Any?>, private val holder: VideoDetailsAdapter.ViewHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.adapter.activity.showCommentDialog(data.element as ShareDynamicBean)
    }
}
