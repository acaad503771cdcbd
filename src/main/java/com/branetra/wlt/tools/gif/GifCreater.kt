/*
 * Turns a video into a GIF file saved under a "wlt" folder in the public DCIM directory, named by
 * the current epoch milliseconds. There are two entry points. startGIF reads the video's rotation
 * and passes it to GifExtractor, which encodes the caller's start-to-end range. start shows a
 * loading indicator, configures GifTransform over a fixed window, then hides loading and calls
 * back on the main scope once progress reaches the last frame. Both launch on GlobalScope, so the
 * work is not tied to any activity lifecycle.
 */
package com.branetra.wlt.tools.gif

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.util.Log
import com.app.base.base.BaseActivity
import com.app.base.util.ext.runIO
import com.app.base.util.ext.runMain
import com.branetra.wlt.tools.GifTransform
import java.io.File
import java.util.Date
import kotlinx.coroutines.GlobalScope

class GifCreater {

    fun startGIF(
        context: Context,
        videoPath: String,
        start: Long,
        end: Long,
        callback: (String) -> Unit
    ) {
        GlobalScope.runIO {
            Log.e("gif", "start------------------------------>")
            val gifPath = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ), "wlt"
            )
            if (!gifPath.exists()) {
                gifPath.mkdirs()
            }
            val f = File(gifPath, "${Date().time}.gif")
            //旋转
            val rotate = try {
                // The rotation falls back to 0 if the source can't be read, the key is absent (the
                // !! throws, and the catch handles it), or the text isn't an integer.
                val ffmpegMediaMetadataRetriever = MediaMetadataRetriever()
                ffmpegMediaMetadataRetriever.setDataSource(videoPath)
                val rotation =
                    ffmpegMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                // The trim drops every character at or below a space, including control
                // characters, before parsing.
                Integer.parseInt(rotation!!.trim { it <= ' ' })
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                0
            }
            val it = GifExtractor(context, videoPath, rotate)
            val path = f.absolutePath
            // The start and end arguments are scaled by 1000 before encoding, so 2 and 5 are
            // passed as 2000 and 5000.
            it.encoder(path, start * 1000, (end * 1000), 10, 10)

            Log.e("gif", "end------------------------------>")
            // Unlike start, this callback isn't wrapped in runMain, so it runs inside the runIO
            // block.
            callback(f.absolutePath)
        }
    }


    fun start(ac: BaseActivity, videoPath: String, callback: (String) -> Unit) {
        // The loading indicator is hidden only from the progress listener below, not when this
        // block finishes.
        ac.showLoading()
        GlobalScope.runIO {

            val gifPath = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ), "wlt"
            )
            if (!gifPath.exists()) {
                gifPath.mkdirs()
            }

            // 第三方Gif库处理=======
            val f = File(gifPath, "${Date().time}.gif")
            val wdlGif = GifTransform(f.absolutePath)
            wdlGif.setQuality(1)
            wdlGif.setScaleX(5)
            wdlGif.setScaleY(5)
            wdlGif.setOnTransformProgressListener { current, total ->
                Log.e("gif", "current->${current} ;total->${total}")
                // Completion is detected at the last zero-based index, so with total 10 the
                // callback fires when current is 9.
                if (current == total - 1) {
                    GlobalScope.runMain {
                        ac.hideLoading()
                        callback(f.path)
                    }
                }
            }
            // The conversion always uses the fixed window 0 to 1500 with singleFrameTime 100, with
            // no caller range or rotation.
            wdlGif.transformFromVideo(
                videoPath,
                startTemp = 0,
                endTemp = 1500,
                singleFrameTime = 100
            )
        }
    }
}
