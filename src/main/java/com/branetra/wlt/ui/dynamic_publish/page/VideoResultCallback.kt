/*
 * Handles videos returned by the picker: it resolves file paths, shows a cover for the first video
 * and starts the view model's video edit. VideoSaveListener receives the file list and both cover
 * holders as shared mutable references.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.ImageView
import com.app.base.util.ext.loadRound
import com.branetra.wlt.R
import com.branetra.wlt.tools.FileUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File
import kotlin.jvm.internal.Ref

internal class VideoResultCallback(val activity: SharePublishActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onCancel() {
    }

    override fun onResult(result: List<LocalMedia>) {
        // Ref.ObjectRef holders are passed to VideoSaveListener, so it reads and can replace the
        // same slots that are filled here.
        val files = Ref.ObjectRef<MutableList<File>>()
        files.element = mutableListOf()
        result.forEach {
            val path = FileUtils.getMediaPath(it)
            if (path.isNotEmpty()) {
                files.element.add(File(path))
            }
        }
        // Items whose path resolves to an empty string are dropped; if none is left, nothing is
        // shown and no edit starts.
        if (files.element.isEmpty()) return

        val cover = Ref.ObjectRef<File?>()
        // Only the first file is used; an empty result, or one whose paths all resolve empty,
        // returns above.
        cover.element = FileUtils.getVideoCover(activity.context, files.element[0].path)
        val coverGif = Ref.ObjectRef<File?>()
        // coverGif starts as the same file as the still cover and is stored in the image view's
        // tag.
        coverGif.element = cover.element
        activity.findViewById<ImageView>(R.id.iv_video_photo).tag = coverGif.element
        activity.findViewById<ImageView>(R.id.iv_video_photo).loadRound(cover.element)

        activity.activity.showDialog("视频处理中")
        // Only the first file is edited; the progress dialog stays open until the listener handles
        // the result.
        activity.viewModel.videoEdit(files.element[0], VideoSaveListener(this, coverGif, cover, files))
    }
}
