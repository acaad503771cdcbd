/*
 * Acts on the owner-menu choice. Index 0 pins or unpins the dynamic, 1 opens the publish screen
 * with the dynamic for editing, and 2 deletes it after confirmation.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.widget.AlertDialog

internal class MenuOptionLambda(private val owner: FollowMenuLambda) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (index) {
            // Sends the negation of isTop, so a pinned dynamic is unpinned and an unpinned one is
            // pinned.
            0 -> owner.dialog.viewModel.topShare(owner.dialog.viewModel.dynamic.value!!.shareId, !owner.dialog.viewModel.dynamic.value!!.isTop)
            1 -> {
                if (owner.dialog.viewModel.dynamic.value!!.isOwn) {
                    // The cast throws ClassCastException unless the dialog's context is an
                    // Activity. That activity receives the result for request code 0.
                    val activity = owner.dialog.context as Activity
                    val bundle = bundleOf(
                        "dynamic" to owner.dialog.viewModel.dynamic.value!!)
                    val intent = Intent(activity, SharePublishActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivityForResult(intent, 0)
                }
            }
            2 -> {
                // deleteShare runs only when the submit button is pressed, and dismissing the
                // alert sends nothing.
                AlertDialog.Builder(owner.dialog.context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认删除此条动态")
                    .setSubmitButton("删除") { owner.dialog.viewModel.deleteShare(owner.dialog.dynamic.shareId) }
                    .build()
                    .show()
            }
        }
    }
}
