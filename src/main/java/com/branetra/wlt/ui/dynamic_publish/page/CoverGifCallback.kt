/*
 * Takes the path of a generated cover GIF and stores it as a File in the listener's shared
 * coverGif holder. It logs the file and then sets that same File as the tag of the iv_video_photo
 * ImageView in the chooser's activity.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.util.Log
import android.widget.ImageView
import com.branetra.wlt.R
import java.io.File

internal class CoverGifCallback(val outer: VideoSaveListener) : Function1<String, Unit> {
    override fun invoke(path: String) {
        outer.coverGif.element = File(path)
        Log.e("gif", "coverGif->${outer.coverGif.element}")
        outer.chooser.activity.findViewById<ImageView>(R.id.iv_video_photo).tag = outer.coverGif.element
    }
}
