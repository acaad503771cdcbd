/*
 * Plays a recorded video in the given GSY player on the dynamic details screen. The constructor
 * hides the player's fullscreen and back buttons once. buildData configures looping, cached
 * playback with touch gestures and rotation disabled, applies that to the player and starts
 * playing at once. When the player reports it is prepared, it tells the activity through
 * setPlay(true).
 */
package com.branetra.wlt.ui.dynamic_details

import android.widget.ImageView
import com.app.base.util.ext.gone
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 录像播放器
 */
class DynamicPlayerHelper(val activity: DynamicDetailsActivity, val player: StandardGSYVideoPlayer) {

    init {
        player.fullscreenButton.gone()
        player.backButton.gone()
    }

    fun buildData(title: String, url: String?, thumbUrl: String) {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoad.load(imageView, thumbUrl)
        // build(player) applies these options, including the URL, so it must run before
        // startPlayLogic below.
        GSYVideoOptionBuilder()
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setCacheWithPlay(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(url)
            .setIsTouchWiget(false)
            .setNeedShowWifiTip(true)
            .setLooping(true)
            .setVideoTitle(title)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // The activity is told playback is ready only when preparation finishes, not
                    // when startPlayLogic is called.
                    activity.setPlay(true)
                }
            })
            .setLockClickListener { view, lock -> }
            .build(player)
        player.startPlayLogic()
    }

}
