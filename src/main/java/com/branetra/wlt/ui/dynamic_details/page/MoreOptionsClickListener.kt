/*
 * Handles the more-options tap on the details page, choosing a path by the loaded dynamic's
 * ownership and follow state. For someone else's post with mutualFollow of 0 it follows the
 * author; for someone else's post otherwise it sets showEdit and requests retweet data. Only the
 * owner's post opens the bottom menu, whose positions map to pin toggle, edit and delete.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import android.widget.TextView
import androidx.core.os.bundleOf
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog

/**
 * 查看底部操作菜单
 * 点击底部操作弹窗
 *
 */
internal class MoreOptionsClickListener(private val activity: DynamicDetailsActivity) :
    ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        // dynamic.value must already be loaded; every !! here throws otherwise. Example: isOwn
        // false and mutualFollow 0 follows the author and stops.
        if (!activity.viewModel.dynamic.value!!.isOwn && activity.viewModel.dynamic.value!!.mutualFollow == 0) {
            activity.viewModel.followUser(
                activity.viewModel.dynamic.value!!.userId
            )
            return
        }
        // Non-own posts with any mutualFollow other than 0 arrive here.
        if (!activity.viewModel.dynamic.value!!.isOwn) {
            activity.showEdit = true
            activity.viewModel.getRetweetShare(activity.shareId)
            return
        }

        // The when below assumes buildOwnMenuOptions lists pin at 0, edit at 1 and delete at 2, so
        // reordering that list means updating this mapping.
        BottomOptionsDialog(
            activity.context,
            activity.viewModel.buildOwnMenuOptions()
            ,
            { pos ->
                    when (pos) {
                        // Sends the negation of isTop, so a pinned share is unpinned and an
                        // unpinned one pinned.
                        0 -> activity.viewModel
                            .topShare(
                                activity.viewModel.dynamic.value!!.shareId,
                                !activity.viewModel.dynamic.value!!.isTop
                            )
                        // 编辑
                        1 -> if (activity.viewModel.dynamic.value!!.isOwn) {
                            // The whole dynamic travels under the key dynamic, and the publish
                            // screen is started for a result with request code 0.
                            val bundle = bundleOf("dynamic" to activity.viewModel.dynamic.value!!)
                            val intent = Intent(activity, SharePublishActivity::class.java)
                            intent.putExtras(bundle)
                            activity.startActivityForResult(intent, 0)
                        }
                        // 删除
                        2 -> AlertDialog.Builder(activity.context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认删除此条动态")
                            .setSubmitButton("删除") {
                                // Deletion runs only after the confirm button; it uses
                                // activity.shareId rather than the dynamic's own shareId used by
                                // topShare.
                                activity.viewModel.deleteShare(activity.shareId)
                            }
                            .build()
                            .show()
                    }
            }
        ).showInX()
    }
}
