/*
 * Handles the outcome of a short-video save. On success it builds a cover GIF from the saved video
 * path; on failure it builds one from the first source file. In both cases it then swaps the photo
 * list for the video preview on the UI thread. Cover, GIF and source files sit in shared Ref
 * holders, so the caller sees any writes.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadRound
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.tools.gif.GifCreater
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * chooser supplies the activity whose views are updated; coverGif is written here, while cover and
 * files are only read.
 */
internal class VideoSaveListener(
        internal val chooser: VideoResultCallback,
        internal val coverGif: Ref.ObjectRef<File?>,
        private val cover: Ref.ObjectRef<File?>,
        private val files: Ref.ObjectRef<MutableList<File>>) : PLVideoSaveListener {

    override fun onSaveVideoCanceled() {
        // The toast and dialog dismissal are posted with runOnUiThread, so they do not depend on
        // which thread reports the cancel.
        chooser.activity.activity.runOnUiThread {
            chooser.activity.activity.toast("上传失败，请重试")
            chooser.activity.activity.dismissDialog()
        }
    }

    override fun onProgressUpdate(percent: Float) {
        Log.d("onProgressUpdate", "progress->$percent")
    }

    override fun onSaveVideoSuccess(path: String) {
        Log.d("onSaveVideoSuccess", path)
        //设置gif到封面
        GifCreater().start(chooser.activity, path) {
            coverGif.element = File(it)
            Log.e("gif", "coverGif->${coverGif.element}")
            chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).tag = coverGif.element
        }
        chooser.activity.activity.runOnUiThread {
            // Sets the tag from whatever coverGif holds at this moment; the GifCreater callback
            // above writes the tag again when it delivers the GIF path.
            chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).tag = coverGif.element
            chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).loadRound(cover.element)
            chooser.activity.findViewById<RecyclerView>(R.id.rv_share_photo).gone()
            // The frame's tag carries the saved video file, and the photo list is hidden so only
            // the video preview shows.
            chooser.activity.findViewById<FrameLayout>(R.id.fl_video).tag = File(path)
            chooser.activity.findViewById<FrameLayout>(R.id.fl_video).visible()
        }
    }

    override fun onSaveVideoFailed(p0: Int) {
        chooser.activity.activity.runOnUiThread {
            // Falls back to the first source file for the GIF; files must be non-empty, or
            // indexing throws IndexOutOfBoundsException.
            GifCreater().start(chooser.activity, files.element[0].path, CoverGifCallback(this@VideoSaveListener))
            chooser.activity.activity.runOnUiThread {
                chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).tag = coverGif.element
                chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).loadRound(cover.element)
                chooser.activity.findViewById<RecyclerView>(R.id.rv_share_photo).gone()
                chooser.activity.findViewById<FrameLayout>(R.id.fl_video).tag = File(files.element[0].path)
                chooser.activity.findViewById<FrameLayout>(R.id.fl_video).visible()
            }
        }
    }
}
