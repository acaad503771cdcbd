/*
 * Handles the photo grid's callbacks for the publishing activity. Adding first requests storage
 * read and write permission and hands the result to StoragePermissionCallback. Removing deletes
 * the item at that position from the adapter, and a click does nothing.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.Manifest
import com.app.base.util.requestPermission
import com.branetra.wlt.widget.adapter.PhotoGridAdapter

class PhotoOperateListener(val outer: SharePublishActivity) : PhotoGridAdapter.OnOperateListener {
    override fun click(position: Int) {

    }

    override fun add() {
        outer.requestPermission(
            *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            callback = StoragePermissionCallback(this@PhotoOperateListener)
        )
    }

    override fun remove(position: Int) {
        outer.photoAdapter.remove(position)
    }
}
