/*
 * Routes taps on items in the comment list to actions through the dialog it holds. A user tap
 * opens that commenter's home page. A like tap goes to the view model. A long press opens a
 * two-option menu that CommentLongClickLambda handles. An item tap opens the reply dialog. The
 * dialog's activity, view model and dynamic are read when each click arrives.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import com.branetra.wlt.ui.dynamic_details.adapter.DynamicCommentAdapter
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import android.content.Intent

class CommentClickCallback(val dialog: VideoDetailsDialog) : DynamicCommentAdapter.ClickCallBack {
    override fun onUserClick(data: ShareDynamicComment) {
        val intent = Intent(dialog.activity, HomePageActivity::class.java)
        intent.putExtra("userId", data.userId)
        dialog.activity.startActivity(intent)
    }

    override fun onZanClick(data: ShareDynamicComment) {
        // The comment's current isZan value is passed as it is, so commentZan decides what that
        // state means for the request.
        dialog.viewModel.commentZan(data.comId, data.isZan)
    }

    override fun onItemLongClick(data: ShareDynamicComment) {
        BottomOptionsDialog(dialog.context, ArrayList<String>().apply {
            add("复制")
            // The second option comes from the same isOwn check that CommentLongClickLambda uses
            // to choose between delete and report at index 1, so both must stay in step.
            add(if (data.isOwn) "删除" else "举报")
        }, CommentLongClickLambda(this, data)).showInX()
    }

    override fun onItemClick(reply: ShareDynamicComment, parent: ShareDynamicComment?) {
        // parent may be null, and it is passed on unchanged to showReplyCommentDialog.
        dialog.activity.showReplyCommentDialog(dialog.dynamic, reply, parent)
    }
}
