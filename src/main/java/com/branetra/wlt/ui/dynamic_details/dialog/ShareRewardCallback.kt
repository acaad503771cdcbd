/*
 * Sends a reward for the dynamic once an amount is chosen in the reward dialog, then records a
 * recommendation event with the dynamic's trace, id, item type and the DETAIL business id.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventSubscribe

internal class ShareRewardCallback(private val owner: ShareRewardLambda) : BottomRewardDialog.ClickCallback {
    override fun onClickOperate(wanCoin: Int) {

        owner.dialog.viewModel.addShareReward(owner.dialog.dynamic.shareId, wanCoin)

        owner.dialog.context.onRecEventSubscribe(owner.dialog.dynamic?.ailAireTrace, owner.dialog.dynamic.shareId, owner.dialog.dynamic.recItemType, RECBizid.DETAIL)
    }
}
