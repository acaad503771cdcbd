/*
 * Shows the reward sheet with the author's avatar; picking an amount sends a reward for the
 * current share through the view model and then reports a subscribe event for recommendation
 * tracking under the detail business id.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.widget.ImageView
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventSubscribe
import com.branetra.wlt.ui.dynamic_details.dialog.BottomRewardDialog

/**
 * 打赏
 *
 */
internal class RewardClickListener(private val activity: DynamicDetailsActivity) :
    ((ImageView) -> Unit) {
    override fun invoke(p1: ImageView) {
        // dynamic.value must be loaded, since !! throws on null here, while the callback below
        // reports only when a value exists.
        BottomRewardDialog(
            activity.context,
            activity.viewModel.dynamic.value!!.headImg,
            object : BottomRewardDialog.ClickCallback {
                override fun onClickOperate(wanCoin: Int) {
                    activity.viewModel
                        .addShareReward(activity.shareId, wanCoin)
                    // The event carries the dynamic's trace, share id and item type, and follows
                    // the addShareReward call in the same callback.
                    activity.viewModel.dynamic.value?.let {
                        activity.context.onRecEventSubscribe(
                            it.ailAireTrace,
                            it.shareId,
                            it.recItemType,
                            RECBizid.DETAIL
                        )
                    }

                }
            }).showInX()
    }
}
