/*
 * Opens the reward sheet, showing the author's head image, when the reward icon is tapped, and
 * ShareRewardCallback receives the amount chosen there.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.widget.ImageView

class ShareRewardLambda(val dialog: VideoDetailsDialog) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        BottomRewardDialog(dialog.context, dialog.viewModel.dynamic.value!!.headImg, callback = ShareRewardCallback(this))
            .showInX()
    }
}
