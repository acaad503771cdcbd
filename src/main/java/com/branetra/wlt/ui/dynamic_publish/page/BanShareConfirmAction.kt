/*
 * Handles the ban dialog's confirm button by finishing the publishing activity, so no post is
 * made.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import com.branetra.wlt.widget.AlertDialog

class BanShareConfirmAction(val outer: BanShareObserver<*>) : Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        outer.outer.finish()
    }
}
