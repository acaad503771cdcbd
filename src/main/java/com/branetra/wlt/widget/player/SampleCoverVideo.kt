/*
 * Adds a full-size, centre-cropped ImageView behind the player's own views and loads a cover
 * picture into it on request through Coil's shared image loader.
 */
package com.branetra.wlt.widget.player

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.imageLoader
import coil.request.ImageRequest
import com.app.base.util.ext.commonConfig
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 列表里的视频：播放前显示封面图
 */
class SampleCoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private val coverImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        // Index 0 places the cover beneath every control the player has already added.
        addView(coverImage, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 封面加载中和加载失败时显示 res
     */
    fun loadCoverImage(url: String?, @DrawableRes res: Int) {
        // The request targets the cover view directly, so the picture lands there with no
        // callback.
        context.imageLoader.enqueue(
            ImageRequest.Builder(context).data(url).target(coverImage).commonConfig(res).build()
        )
    }
}
