/*
 * Provides RecyclerView decorations that give each item half of space on every side and set the
 * same half as the list's padding. Gaps between items and at the edges then both equal space. For
 * example, with space 32px, neighbours sit 16+16 apart and an edge item gets 16 padding plus 16
 * offset.
 */
package com.branetra.wlt.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.dip2px
import com.branetra.wlt.App

object ItemDecorationHelper {

    class GridDecoration(val space: Int = App.insance.dip2px(16f).toInt()) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Padding is reassigned on every offset query, not once.
            parent.setPadding(space / 2, space / 2, space / 2, space / 2)

            outRect.left = space / 2
            outRect.bottom = space / 2
            outRect.right = space / 2
            outRect.top = space / 2
        }

    }

    /*第一项不留间距*/
    class GridDecoration1(val space: Int = App.insance.dip2px(16f).toInt()) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Position 0 returns with outRect untouched, and this call also skips setting the
            // padding.
            if (parent.getChildAdapterPosition(view) == 0) {
                return
            }
            parent.setPadding(space / 2, space / 2, space / 2, space / 2)

            outRect.left = space / 2
            outRect.bottom = space / 2
            outRect.right = space / 2
            outRect.top = space / 2
        }

    }
}
