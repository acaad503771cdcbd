/*
 * Runs once the storage permission request completes. If permission is denied, it shows a toast
 * asking the user to enable storage permission in system settings. If permission is granted, it
 * either opens the photo chooser directly or first offers a choice between video and pictures.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import com.app.base.util.ext.toast
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import java.util.ArrayList

class StoragePermissionCallback(val outer: PhotoOperateListener) : Function1<Boolean, Unit> {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // The video-or-pictures sheet appears only when the adapter holds exactly one item.
            // With any other count, only the photo chooser opens.
            if (outer.outer.photoAdapter.count == 1) {
                val actionList = ArrayList<String>().apply {
                    add("上传视频文件")
                    add("上传图片文件")
                }
                BottomOptionsDialog(outer.outer.context, actionList, VideoChooseCallback(this)).showInX()
            } else {
                outer.outer.openPhotoChoose()
            }
        } else {
            outer.outer.toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
        }
    }
}
