/*
 * Send handler for a top-level comment: it posts the text and mentions to the view model with
 * empty strings as the reply id and parent comment id.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.ui.dynamic_details.dialog.PublishCommentDialog
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean

internal class DynamicReplyClickCallback(private val observer: DynamicDetailsObserver
) : PublishCommentDialog.ClickCallback {

    /**
     * Unlike the reply path, this handler does not dismiss the dialog itself.
     */
    override fun onSendClick(
        content: String,
        remindDescContent: String,
        reminds: List<PlatformUserBean>
    ) {
        // 新增评论
        observer.activity.viewModel.addShareComment(
            observer.activity.shareId,
            "",
            "",
            content,
            reminds,
            remindDescContent
        )
    }

}
