/*
 * Holds the settings for turning a video clip into a GIF and passes them, with the clip range, to
 * videoToGif, which grabs the frames and encodes them.
 */
package com.branetra.wlt.tools

import android.media.MediaMetadataRetriever
import com.branetra.wlt.tools.gif.videoToGif

/**
 * 截取视频片段生成 GIF 到 outPath，每写完一帧回调进度 (当前帧下标, 总帧数)
 */
class GifTransform(private val outPath: String) {

    /**
     * The defaults of 1 give full-size frames and count every pixel when choosing colours.
     */
    private var quality = 1
    private var scaleX = 1
    private var scaleY = 1
    private var listener: ((Int, Int) -> Unit)? = null

    /** 取色的像素间隔，1 最精细 */
    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /** 宽度缩小的倍数 */
    fun setScaleX(scaleX: Int) {
        this.scaleX = scaleX
    }

    /** 高度缩小的倍数 */
    fun setScaleY(scaleY: Int) {
        this.scaleY = scaleY
    }

    fun setOnTransformProgressListener(listener: (current: Int, total: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 从 startTemp 到 endTemp（毫秒）每 singleFrameTime 毫秒取一帧，帧间隔即 GIF 的播放间隔
     */
    fun transformFromVideo(videoPath: String, startTemp: Int, endTemp: Int, singleFrameTime: Int) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        // e.g. 0 to 3000 ms every 200 ms gives 15 frames, with progress (0,15) through (14,15)
        // reported on the calling thread before this call returns.
        videoToGif(retriever, outPath, startTemp.toLong(), endTemp.toLong(), singleFrameTime.toLong(),
            scaleX, scaleY, sample = quality, progress = listener)
    }
}
