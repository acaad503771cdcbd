/*
 * Opens the comment composer for a top-level comment on the current share, unless the signed-in
 * account is banned from messaging. The composer is stored on the activity's publishCommentDialog
 * field, and its send callback forwards content and mentions to the view model's addShareComment.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import android.widget.TextView
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.widget.AlertDialog

/**
 * 发表评论
 *
 */
internal class PublishCommentClickListener(private val activity: DynamicDetailsActivity) :
    ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        activity.publishCommentDialog =
            PublishCommentDialog(activity.context, callback = object :
                PublishCommentDialog.ClickCallback {
                override fun onSendClick(
                    content: String,
                    remindDescContent: String,
                    reminds: List<PlatformUserBean>
                ) {
                    // Empty strings for the reply and parent comment ids mark this as a top-level
                    // comment, unlike the list sheet, which passes the chosen comments' ids or
                    // null.
                    activity.viewModel
                        .addShareComment(
                            activity.shareId,
                            "",
                            "",
                            content,
                            reminds,
                            remindDescContent
                        )
                }
            })
        // userInfo() must be non-null, since !! throws otherwise. The composer is assigned before
        // this check, so for a banned account it stays stored but unshown.
        val bean = AccountManager.instance().userInfo()!!
        if (bean.isBanMsg) {
            AlertDialog.Builder(activity.context)
                .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                .setCancelButton("申诉") {
                    // The appeal button leads to the feedback screen.
                    activity.startActivity(
                        Intent(
                            activity,
                            FeedbackActivity::class.java
                        )
                    )
                } // 设置取消按钮和点击事件
                .setCanceledOnTouchOutside(false)
                .setSubmitButton("确定")
                .build()
                .show()
            // Returning keeps the composer hidden for banned accounts.
            return
        }
        activity.publishCommentDialog?.showInX()
    }
}
