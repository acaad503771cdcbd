/*
 * Handles the ban dialog's appeal button. It opens FeedbackActivity from the publishing activity
 * and then finishes that activity, so the post is abandoned.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.content.Intent
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.widget.AlertDialog

class BanShareAppealAction(val outer: BanShareObserver<*>) : Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        outer.outer.startActivity(Intent(outer.outer, FeedbackActivity::class.java))
        outer.outer.finish()
    }
}
