/*
 * Watches a staggered grid's scroll state and recomputes span assignments when the list settles
 * back at its top.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 滚动停止且位置 1 的条目在某一列首个完整显示时，刷新 StaggeredGridLayoutManager 的 span 分配
 */
class SpanInvalidateScrollListener(private val layoutManager: StaggeredGridLayoutManager) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Sized for two spans, because the layout manager rejects an array shorter than its span
        // count.
        val findFirstCompletelyVisibleItemPositions = IntArray(2)
        layoutManager.findFirstCompletelyVisibleItemPositions(
            findFirstCompletelyVisibleItemPositions
        )
        // For example, idle with positions [1, 2] recomputes, while [3, 4] does not.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
            && (findFirstCompletelyVisibleItemPositions[0] == 1 || findFirstCompletelyVisibleItemPositions[1] == 1)
        ) {
            layoutManager.invalidateSpanAssignments()
        }
    }
}
