package com.branetra.wlt.widget.player

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 视频详情页的全屏播放器，每页一个，由翻页决定哪一个开始播放
 */
class SampleDetailsVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs)
