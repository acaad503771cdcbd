/*
 * Stores the edited vote on the publishing activity and refreshes the vote panel's title and
 * option summary. It does the same as VoteIconEditCallback, but for edits started from the panel.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.RelativeLayout
import android.widget.TextView
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.dynamic_publish.dialog.VoteEditDialog

class VoteLayoutEditCallback(val outer: VoteLayoutClick) : Function2<VoteEditDialog, ShareVoteBean, Unit> {
    override fun invoke(dialog: VoteEditDialog, bean: ShareVoteBean) {
        outer.outer.run {
            shareVote = bean
            outer.outer.findViewById<RelativeLayout>(R.id.rl_vote).visible()
            outer.outer.findViewById<TextView>(R.id.tv_vote_title).text = shareVote?.voteTitle
            // The summary reads itemStr, then a slash, then typeStr, both taken from the vote that
            // was just assigned.
            outer.outer.findViewById<TextView>(R.id.tv_vote_option).text = "${shareVote?.itemStr()}/${shareVote?.typeStr()}"
        }
    }
}
