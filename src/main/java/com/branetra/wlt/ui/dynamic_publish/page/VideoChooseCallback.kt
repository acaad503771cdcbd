/*
 * Acts on the choice from the upload options sheet. Choosing pictures opens the photo chooser.
 * Choosing video opens the video chooser at once if the length tip was switched off earlier, and
 * otherwise shows the tip first.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.widget.AlertDialog
import com.tencent.mmkv.MMKV

/**
 * 选项0为上传视频，选项1为上传图片
 */
class VideoChooseCallback(val outer: StoragePermissionCallback) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        when (position) {
            0 -> {
                // The flag is written only by VideoTipDismissAction. Until it is written,
                // decodeBool returns false for the missing key, so the tip is shown.
                if (MMKV.defaultMMKV().decodeBool(Constants.MMKV_VIDEO_LENGTH_TIPS)) {
                    outer.outer.outer.openVideoChoose()
                } else {
                    AlertDialog.Builder(outer.outer.outer.context)
                        .setTitle("贴心提示")
                        .setMessage("暂不支持${if (AccountManager.instance().userInfo().isAuthed) "90秒" else "30秒"}以上的视频，请合理控制时长")
                        .setCancelButton("不再提示", VideoTipDismissAction(this))
                        .setSubmitButton("我知道了", VideoTipConfirmAction(this))
                        .build()
                        .show()
                }
            }
            // Any other index falls through to the empty branch and does nothing.
            1 -> {
                outer.outer.outer.openPhotoChoose()
            }
            else -> {
            }
        }
    }
}
