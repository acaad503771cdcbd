/*
 * Opens the comment list sheet for the current share and, when a comment is chosen for publishing
 * from it, opens a composer whose send action posts a comment through the activity's view model.
 * The activity owns both dialogs through its bottomCommentDialog and publishCommentDialog fields,
 * and each tap replaces them. A banned account gets an alert that leads to the appeal screen
 * instead of the composer.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import android.widget.TextView
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.dialog.BottomCommentDialog
import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.widget.AlertDialog

/**
 * 底部评论列表点击
 *
 */
internal class BottomCommentClickListener(private val activity: DynamicDetailsActivity) :
    ((TextView) -> Unit) {
    /**
     * The TextView argument is unused; each tap builds a fresh sheet and overwrites the one stored
     * on the activity.
     */
    override fun invoke(p1: TextView) {
        activity.bottomCommentDialog =
            BottomCommentDialog(activity.context, activity.shareId, object :
                BottomCommentDialog.OnPublishCommentCallback {
                override fun onPublishComment(
                    shareId: String,
                    reply: ShareDynamicComment?,
                    parent: ShareDynamicComment?
                ) {
                    // The hint is 回复@ plus the reply's nickname when a reply target exists,
                    // otherwise empty; reply and parent may each be null, and their comId values,
                    // or null, go straight to addShareComment.
                    activity.publishCommentDialog =
                        PublishCommentDialog(activity.context, reply?.let { "回复@${reply.nickname}" }
                            ?: "", object : PublishCommentDialog.ClickCallback {
                            override fun onSendClick(
                                content: String,
                                remindDescContent: String,
                                reminds: List<PlatformUserBean>
                            ) {
                                activity.viewModel.addShareComment(
                                    shareId,
                                    reply?.comId, parent?.comId,
                                    content, reminds, remindDescContent
                                )
                            }
                        })
                    // userInfo() must be non-null here, since !! throws otherwise. The composer is
                    // already stored on the activity before this check, so for a banned account it
                    // stays assigned but is never shown.
                    val bean = AccountManager.instance().userInfo()!!
                    if (bean.isBanMsg) {
                        AlertDialog.Builder(activity.context)
                            .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                            .setCancelButton("申诉") {
                                // The 申诉 button opens the feedback screen so the user can appeal
                                // the ban.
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
                        // Returning skips showInX below, so banned accounts never reach the
                        // composer.
                        return
                    }
                    activity.publishCommentDialog?.showInX()
                }
            })
        // Shows the sheet assigned just above; publishing from it runs the callback defined here.
        activity.bottomCommentDialog?.showInX()
    }
}
