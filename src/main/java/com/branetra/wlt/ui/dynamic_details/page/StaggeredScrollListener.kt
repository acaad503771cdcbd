/*
 * When scrolling stops and item 1 is fully visible at the top of either of the first two spans, it
 * asks the staggered layout manager to reassign spans, which redoes the column layout near the
 * top.
 */
package com.branetra.wlt.ui.dynamic_details.page

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredScrollListener(private val layoutManager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Sized for two spans, because the layout manager writes one entry per span into this
        // array.
        var firstVisibleItemPositions = IntArray(2)
        layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions)
        if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstVisibleItemPositions[0] == 1 || firstVisibleItemPositions[1] == 1)) {
            layoutManager.invalidateSpanAssignments()
        }
    }

}
