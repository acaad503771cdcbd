/*
 * Sends the checked vote options when the submit button is tapped, or shows a toast if none are
 * checked.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import com.allen.library.SuperButton
import com.app.base.util.ext.toast
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import kotlin.jvm.internal.Ref

/**
 * vote is a shared reference, so each tap reads the bean last assigned to it, not the one present
 * when this object was created.
 */
internal class VoteSubmitLambda(private val vote: Ref.ObjectRef<ShareVoteBean>, val dialog: VideoDetailsDialog) : (SuperButton) -> Unit {
    override fun invoke(it: SuperButton) {
        // A null or empty selection sends no request.
        if (dialog.voteAdapter.checkd.isNullOrEmpty()) {
            dialog.activity.toast("请选择投票选项")
        } else {
            dialog.viewModel.vote(dialog.dynamic.shareId, vote.element.voteId, dialog.voteAdapter.checkd)
        }
    }
}
