/*
 * Picks a video to auto-play in a RecyclerView each time scrolling comes to rest. onScroll has to
 * be called to record how many children to check. onScrollStateChanged then walks those children
 * in order, looks for a player under playId, starts the first one that qualifies, and remembers it
 * in playing.
 */
package com.branetra.wlt.widget.player

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 列表滑动自动播放：滑动停下后，在可见的条目里找第一个显示着、且中心落在 [rangeTop, rangeBottom]
 * （屏幕坐标）内的视频播放；playId 是播放器或包着播放器的布局的 id。正在播放的那个仍符合时不重新播放
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    private var visibleCount = 0
    private var playing: StandardGSYVideoPlayer? = null

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) playVideo(view)
    }

    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        // One extra child is checked; before any onScroll call the count is 0, so nothing plays.
        visibleCount = visibleItemCount + 1
    }

    private fun playVideo(view: RecyclerView) {
        for (i in 0 until minOf(visibleCount, view.childCount)) {
            val player = findPlayer(view.getChildAt(i).findViewById(playId)) ?: continue
            val location = IntArray(2)
            player.getLocationOnScreen(location)
            val center = location[1] + player.height / 2
            if (!player.isShown || !player.getLocalVisibleRect(android.graphics.Rect()) || center !in rangeTop..rangeBottom) continue
            // A different player is started; the same player is restarted only when the manager
            // reports a playPosition below 0.
            if (player !== playing || GSYVideoManager.instance().playPosition < 0) {
                playing = player
                player.startPlayLogic()
            }
            return
        }
    }

    private fun findPlayer(view: View?): StandardGSYVideoPlayer? =
        view as? StandardGSYVideoPlayer ?: (view as? ViewGroup)?.children?.filterIsInstance<StandardGSYVideoPlayer>()?.firstOrNull()
}
