/*
 * Acts on the option picked from a comment's long-press menu. Index 0 copies the comment text and
 * shows a toast. Index 1 deletes the user's own comment or opens a report dialog for another
 * user's comment. Any other index does nothing.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.toast
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog

internal class CommentLongClickLambda(private val owner: CommentClickCallback, private val data: ShareDynamicComment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (index) {
            0 -> {
                KeyboardUtil.clip(owner.dialog.context, data.comDesc)
                owner.dialog.activity.toast("内容已复制到粘贴板")
            }
            1 -> {
                if (data.isOwn) {
                    owner.dialog.viewModel.deleteShareComment(data.shareId, data.comId)
                    // The comment leaves the adapter right after the delete request is made,
                    // without waiting for a result.
                    owner.dialog.commentAdapter.removeData(data)
                } else {
                    // The reason typed or picked in the report dialog is sent along with the whole
                    // comment.
                    ReportOptionsDialog(owner.dialog.context, { content: String -> owner.dialog.viewModel.reportComment(data, content) }).showInX()
                }
            }
        }
    }
}
