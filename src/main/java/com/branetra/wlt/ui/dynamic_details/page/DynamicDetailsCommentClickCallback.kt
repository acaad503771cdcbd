/*
 * Handles gestures on rows of the comment list and sends each one to the activity's view model,
 * its adapter or a dialog. A tap opens a reply dialog addressed to the comment's author, and
 * sending posts a reply and dismisses that dialog. A long press offers copy, plus delete for the
 * user's own comments or report for anyone else's. Taps on the user open that user's home page,
 * and like taps go to the view model.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.toast
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicCommentAdapter
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog

class DynamicDetailsCommentClickCallback(private val activity: DynamicDetailsActivity) :
    DynamicCommentAdapter.ClickCallBack {

    override fun onItemClick(reply: ShareDynamicComment, parent: ShareDynamicComment?) {
        // The dialog is stored on the activity so the send handler can dismiss it through that
        // field, and each tap replaces the stored dialog with a new one.
        activity.publishCommentDialog = PublishCommentDialog(this.activity.context,
            "回复@${reply.nickname}",
            object : PublishCommentDialog.ClickCallback {
                override fun onSendClick(
                    content: String,
                    remindDescContent: String,
                    reminds: List<PlatformUserBean>
                ) {
                    // For a top-level comment parent is null, so parent?.comId passes null. The
                    // mentioned users and their description text come from the dialog.
                    activity.viewModel.addShareComment(
                        activity.shareId,
                        reply.comId,
                        parent?.comId,
                        content,
                        reminds,
                        remindDescContent
                    )
                    this@DynamicDetailsCommentClickCallback.activity.publishCommentDialog?.dismiss()
                }

            })
        this.activity.publishCommentDialog?.showInX()
    }

    override fun onItemLongClick(data: ShareDynamicComment) {
        val options: MutableList<String> = ArrayList()
        options.add("复制")
        // The second option's label depends on ownership, and the handler checks isOwn again at
        // index 1 so the label and the action match.
        options.add(if (data.isOwn) "删除" else "举报")
        BottomOptionsDialog(this@DynamicDetailsCommentClickCallback.activity.context, options,
        { optionsPos: Int ->
            when (optionsPos) {
                // Index 0 is always copy, which puts the comment text on the clipboard.
                0 -> {
                    KeyboardUtil.clip(this@DynamicDetailsCommentClickCallback.activity.context, data.comDesc)
                    this@DynamicDetailsCommentClickCallback.activity.toast("内容已复制到粘贴板")
                }
                1 -> {
                    if (data.isOwn) // if is user's comment, delete it
                    {
                        this@DynamicDetailsCommentClickCallback.activity.viewModel.deleteShareComment(
                            data.shareId,
                            data.comId
                        )
                        // The row is removed from the adapter at once, without waiting for the
                        // delete request to finish.
                        this@DynamicDetailsCommentClickCallback.activity.commentAdapter.removeData(data)
                    } else {
                        // Another user's comment opens a report dialog, and the chosen reason is
                        // passed to the view model together with the comment.
                        ReportOptionsDialog(
                            this@DynamicDetailsCommentClickCallback.activity.context,
                            { reason: String ->
                                this@DynamicDetailsCommentClickCallback.activity.viewModel.reportComment(
                                    data,
                                    reason
                                )
                            }).showInX()
                    }
                }
            }
        }).showInX()
    }

    override fun onUserClick(data: ShareDynamicComment) {
        val intent = Intent(this@DynamicDetailsCommentClickCallback.activity, HomePageActivity::class.java)
        // HomePageActivity reads the comment author from the userId extra.
        intent.putExtra("userId", data.userId)
        this@DynamicDetailsCommentClickCallback.activity.startActivity(intent)
    }

    override fun onZanClick(data: ShareDynamicComment) {
        // Sends the comment id with its current isZan flag. The item's own flag is not changed
        // here.
        this@DynamicDetailsCommentClickCallback.activity.viewModel.commentZan(data.comId, data.isZan)
    }

}
