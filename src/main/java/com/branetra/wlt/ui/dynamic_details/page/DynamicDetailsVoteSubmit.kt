/*
 * Handles a vote button click by reading the checked options from the vote adapter. It shows a
 * prompt if nothing is checked; otherwise it submits the vote for the current share.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.allen.library.SuperButton
import com.app.base.util.ext.toast
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import kotlin.jvm.internal.Ref

/**
 * 投票点击
 */
internal class DynamicDetailsVoteSubmit(private val owner: DynamicDetailsObserver, private val vote: Ref.ObjectRef<ShareVoteBean>): (SuperButton) -> Unit {
    override fun invoke(button: SuperButton) {
        val checkd = owner.activity.voteAdapter.checkd
        // Both a null and an empty selection stop here, so no vote request is sent.
        if (checkd.isNullOrEmpty()) {
            owner.activity.toast("请选择投票选项")
            return
        }
        // vote.element must be set before any click, because !! throws while it is still null.
        owner.activity.viewModel.vote(owner.activity.shareId, vote.element!!.voteId, owner.activity.voteAdapter.checkd)
    }

}
