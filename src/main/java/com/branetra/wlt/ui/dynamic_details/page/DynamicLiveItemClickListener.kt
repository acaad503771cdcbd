/*
 * Handles taps in the camera list. It clears every adapter item's selected flag, marks the tapped
 * camera as selected, redraws the list and binds that camera to the live player.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.adapter.DetailLiveAdapter
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.widget.live.LiveVideoView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlin.jvm.internal.Ref

/**
 * 动态详情 监控列表 item点击监听
 */
internal class DynamicLiveItemClickListener(
    private val observer: DynamicDetailsObserver,
    private val liveAdapter: Ref.ObjectRef<*>,
    private val data: ShareDynamicBean
) : RecyclerArrayAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // The adapter is held in a Ref.ObjectRef and cast on each use, so the element must be a
        // DetailLiveAdapter by the time an item is tapped, or the cast throws.
        val size = (liveAdapter.element as DetailLiveAdapter).allData.size
        for (index in 0 until size) {
            (liveAdapter.element as DetailLiveAdapter).allData[index].selected = false
        }
        // position indexes data.listCamera, the same list the player is bound from below.
        data.listCamera[position].selected = true
        (liveAdapter.element as DetailLiveAdapter).notifyDataSetChanged()

        // The player is bound again on every tap, even when the tapped camera is already selected.
        observer.activity.findViewById<LiveVideoView>(R.id.player_live).bindData(data.listCamera[position])
    }

}
