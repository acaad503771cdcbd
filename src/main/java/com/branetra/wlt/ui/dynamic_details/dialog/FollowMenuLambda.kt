/*
 * Picks the action for a tap on the follow or menu text. For another user's dynamic with
 * mutualFollow 0, it follows the author. For the user's own dynamic, it opens the owner menu
 * handled by MenuOptionLambda. Otherwise it sets showEdit and requests the retweet data.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.widget.TextView
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog

class FollowMenuLambda(val dialog: VideoDetailsDialog) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        // dynamic.value must be set before any tap, because each !! throws if it is null.
        if (!dialog.viewModel.dynamic.value!!.isOwn && dialog.viewModel.dynamic.value!!.mutualFollow == 0) {
            dialog.viewModel.followUser(dialog.viewModel.dynamic.value!!.userId)
        } else if (dialog.viewModel.dynamic.value!!.isOwn) {
            BottomOptionsDialog(dialog.context, dialog.viewModel.buildOwnMenuOptions(), MenuOptionLambda(this)).showInX()
        } else {
            dialog.showEdit = true
            dialog.viewModel.getRetweetShare(dialog.dynamic.shareId)
        }
    }
}
