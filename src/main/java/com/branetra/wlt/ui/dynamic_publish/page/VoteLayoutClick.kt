/*
 * Opens the vote editor when the vote panel is tapped, loaded with the current vote. Editing is
 * allowed only when the activity has no dynamic set, and the result goes to
 * VoteLayoutEditCallback.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.RelativeLayout
import com.branetra.wlt.ui.dynamic_publish.dialog.VoteEditDialog

class VoteLayoutClick(val outer: SharePublishActivity) : Function1<RelativeLayout, Unit> {
    override fun invoke(layout: RelativeLayout) {
        VoteEditDialog(outer.context)
            .setData(outer.shareVote)
            .canEdit(outer.dynamic == null)
            .setCallBack(VoteLayoutEditCallback(this@VoteLayoutClick))
            .open()
    }
}
