/*
 * Opens the vote editor from the vote icon, preloaded with the activity's current vote. Editing is
 * allowed only while the activity has no dynamic set, and the result goes to VoteIconEditCallback.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.ImageView
import com.branetra.wlt.ui.dynamic_publish.dialog.VoteEditDialog

class VoteIconClick(val outer: SharePublishActivity) : Function1<ImageView, Unit> {
    override fun invoke(view: ImageView) {
        VoteEditDialog(outer.context)
            .setData(outer.shareVote)
            .canEdit(outer.dynamic == null)
            .setCallBack(VoteIconEditCallback(this@VoteIconClick))
            .open()
    }
}
