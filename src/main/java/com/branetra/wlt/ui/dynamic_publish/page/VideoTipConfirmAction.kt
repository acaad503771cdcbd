/*
 * The tip's acknowledge button goes straight to the video chooser and saves no flag, so the tip
 * appears again next time.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import com.branetra.wlt.widget.AlertDialog

class VideoTipConfirmAction(val outer: VideoChooseCallback) : Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        outer.outer.outer.outer.openVideoChoose()
    }
}
