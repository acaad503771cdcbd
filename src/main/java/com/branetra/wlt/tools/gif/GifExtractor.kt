/*
 * Opens a local video file with MediaMetadataRetriever and hands it to videoToGif, which writes a
 * GIF of the chosen time span and turns frames upright using the rotation given at construction.
 */
package com.branetra.wlt.tools.gif

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

/**
 * 视频转 GIF：rotate 为视频的旋转角度，取出的帧按它转正
 */
class GifExtractor(private val context: Context, private val videoPath: String, private val rotate: Int) {

    /**
     * 把 [startMs, endMs) 之间的视频按每秒 fps 帧写到 outPath；quality 为取色的像素间隔，1 最精细
     */
    fun encoder(outPath: String, startMs: Long, endMs: Long, fps: Int, quality: Int) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, Uri.fromFile(java.io.File(videoPath)))
        // fps below 1 is raised to 1, so the division cannot be by zero; at 10 fps the frame
        // interval is 1000 / 10 = 100 ms.
        videoToGif(retriever, outPath, startMs, endMs, 1000L / fps.coerceAtLeast(1), rotate = rotate, sample = quality)
    }
}
