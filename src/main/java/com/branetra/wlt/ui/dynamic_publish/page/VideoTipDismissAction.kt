/*
 * The tip's do-not-remind button saves the MMKV flag that suppresses the video length tip, then
 * opens the video chooser.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import com.branetra.wlt.Constants
import com.branetra.wlt.widget.AlertDialog
import com.tencent.mmkv.MMKV

class VideoTipDismissAction(val outer: VideoChooseCallback) : Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        MMKV.defaultMMKV().encode(Constants.MMKV_VIDEO_LENGTH_TIPS, true)
        outer.outer.outer.outer.openVideoChoose()
    }
}
