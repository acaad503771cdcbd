/*
 * Shows a camera's live picture on a SurfaceView through EZOpenSDK. The helper holds at most one
 * player. Each buildData call stops and releases the previous player before it creates a new one
 * for the camera's device serial and camera number. It then attaches a handler and the view's
 * surface holder, and starts real-time play.
 */
package com.branetra.wlt.ui.dynamic_details

import android.os.Handler
import android.os.Message
import android.view.SurfaceView
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicCamera
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

/**
 * 摄像头实时画面播放器
 */
class LivePlayerHelper(val activity: DynamicDetailsActivity) {

    /**
     * This is kept only so the next buildData call can stop and release the stream it replaces.
     */
    private var mEZPlayer: EZPlayer? = null

    fun buildData(
        thumbUrl: String,
        camera: ShareDynamicCamera,
        view: SurfaceView
    ) {
        // The old stream is stopped and released first, so repeated calls never leave two players
        // feeding the surface.
        this.mEZPlayer?.stopRealPlay()
        this.mEZPlayer?.release()
        this.mEZPlayer = null
        val mEZPlayer = EZOpenSDK.getInstance().createPlayer(camera.deviceSerial,camera.cameraNo.toInt())
        val mHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
        mEZPlayer.setHandler(mHandler)
        mEZPlayer.setSurfaceHold(view.holder)
        // The player is stored before starting, so a later call can still release it.
        this.mEZPlayer = mEZPlayer
        mEZPlayer.startRealPlay()
    }

}
