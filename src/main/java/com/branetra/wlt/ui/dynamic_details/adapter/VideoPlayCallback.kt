/*
 * Player callback that acts once a video is prepared. It reveals the comment button and the
 * dynamic info row under the anchor view. It then sets GSYVideoType's show type from the video's
 * dimensions.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class VideoPlayCallback(private val anchor: View) : GSYSampleCallBack() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        val btnCommented = anchor.findViewById<TextView>(R.id.btn_launch_comment)
        btnCommented.visible()
        val linearLayout = anchor.findViewById<LinearLayout>(R.id.ll_dynamic_info)
        linearLayout.visible()
        // Dimensions come from the GSYVideoManager instance; e.g. width 720 and height 1280 select
        // type 4, while 1920 by 1080 selects 0.
        val width = GSYVideoManager.instance().videoWidth
        val height = GSYVideoManager.instance().videoHeight
        // Portrait videos use show type 4, others the default type 0
        if (height > width) {
            GSYVideoType.setShowType(4)
        } else {
            GSYVideoType.setShowType(0)
        }
    }
}
