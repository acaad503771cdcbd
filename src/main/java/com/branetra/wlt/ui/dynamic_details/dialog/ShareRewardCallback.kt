package com.branetra.wlt.ui.dynamic_details.dialog

import com.branetra.wlt.tools.onRecEventSubscribe

internal class ShareRewardCallback(private val lambda: ShareRewardLambda) : BottomRewardDialog.ClickCallback {
    override fun onClickOperate(wanCoin: Int) {

        // Sends the coin amount the user picked in the reward dialog for this post, then logs a
        // recommendation event tagged "103".
        lambda.dialog.viewModel.addShareReward(lambda.dialog.dynamic.shareId, wanCoin)

        lambda.dialog.context.onRecEventSubscribe(lambda.dialog.dynamic?.ailAireTrace, lambda.dialog.dynamic.shareId, lambda.dialog.dynamic.recItemType, "103")
    }
}
