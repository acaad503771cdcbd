package com.branetra.wlt.ui.dynamic_publish.page

import android.util.Log
import android.widget.ImageView
import com.branetra.wlt.R
import java.io.File

class CoverGifCallback(val outer: SaveVideoFailedCallback) : Function1<String, Unit> {
    override fun invoke(path: String) {
        outer.outer.coverGif = File(path)
        Log.e("gif", "coverGif->${outer.outer.coverGif}")
        // The GIF file is kept as the preview image's tag for later reading.
        outer.outer.outer.outer.findViewById<ImageView>(R.id.iv_video_photo).tag = outer.outer.coverGif
    }
}
