/*
 * Dialog button action that ignores the dialog it receives and opens FeedbackActivity from the
 * dynamic details activity.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.widget.AlertDialog

internal class DynamicFeedbackDialogAction(private val observer: DynamicDetailsObserver
) : (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        observer.activity.startActivity(
            Intent(observer.activity, FeedbackActivity::class.java)
        )
    }
}
