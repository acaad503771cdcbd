/*
 * Shows photos in a RecyclerView grid with square cells. When a limit is set, it adds a trailing
 * add cell until the limit is reached, shows delete buttons and can allow drag reordering. All
 * photo state lives in the base adapter's allData, and count, binding and moves are all derived
 * from it together with maxNum. Taps are passed to OnOperateListener, which must add or remove the
 * items itself, and a photo tap also opens PhotoBrowse over the whole list.
 */
package com.branetra.wlt.widget.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.dip2px
import com.app.base.util.ext.gone
import com.app.base.util.ext.loadRound
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.widget.PhotoBrowse
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import java.util.Collections

class PhotoGridAdapter : RecyclerArrayAdapter<Any> {
    private val recyclerView: RecyclerView
    /**
     * ONLY_SHOW means display only, with no add cell and no delete buttons. Any other value is the
     * most photos the grid accepts.
     */
    private var maxNum: Int = ONLY_SHOW
    var listener: OnOperateListener? = null
    private var canDrop = false

    constructor(
        recyclerView: RecyclerView, maxNum: Int = ONLY_SHOW, canDrop: Boolean = false
    ) : super(recyclerView.context) {
        this.maxNum = maxNum
        this.recyclerView = recyclerView
        // Measured here so that measuredWidth is known when ViewHolder init sizes the cells. The
        // RecyclerView must already have a GridLayoutManager, because init casts to it.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        this.canDrop = canDrop

        if (canDrop) {
            val callback = ItemDragCallback(this, context)
            val helper: ItemTouchHelper = ItemTouchHelper(callback)
            helper.attachToRecyclerView(recyclerView)
        }
    }

    /**
     * Moves one item by swapping it with each neighbour in turn. For example, moving from 1 to 3
     * swaps (1,2) and then (2,3), so the items in between shift up one place. When both positions
     * are equal, nothing is swapped but the move is still notified. Both positions must index
     * allData, not the add cell.
     */
    fun itemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition..<toPosition) {
                Collections.swap(allData, i, i + 1)
            }
        } else if (fromPosition >= toPosition + 1) {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(allData, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * A full refresh rebinds every cell, so the add cell moves or disappears as the size changes.
     */
    override fun addAll(items: Array<out Any>?) {
        super.addAll(items)
        notifyDataSetChanged()
    }

    override fun addAll(collection: Collection<out Any>?) {
        super.addAll(collection)
        notifyDataSetChanged()
    }

    override fun add(item: Any?) {
        super.add(item)
        notifyDataSetChanged()
    }

    /** The trailing add cell has no item of its own. */
    override fun getItem(position: Int): Any = if (position < allData.size) super.getItem(position) else Unit

    /**
     * Free slots, never below zero. With maxNum 9 and 4 photos it is 5, and with ONLY_SHOW it is
     * always 0.
     */
    val surplus: Int
        get() = if (maxNum - allData.size > 0) {
            maxNum - allData.size
        } else {
            0
        }

    /**
     * With maxNum 9, 4 photos give 5 cells (one add cell), while 9 photos give 9 cells and the add
     * cell is gone.
     */
    override fun getCount(): Int {
        return if (maxNum == ONLY_SHOW) {
            allData.size
        } else {
            if (allData.size < maxNum) {
                (allData.size + 1)
            } else {
                allData.size
            }
        }
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Any>(parent, R.layout.item_ptoto_grid) {
        init {
            // Square cells: the row width minus 5dp gaps, split evenly across the spans
            val gridLayoutManager: GridLayoutManager =
                recyclerView.layoutManager as GridLayoutManager
            val spanCount: Int = gridLayoutManager.spanCount
            // For example, a width of 1080 px with 5 dp equal to 15 px and 3 spans gives (1080 −
            // 60) / 3 = 340 px per side.
            val width: Int = (((recyclerView.measuredWidth
                    - context.dip2px(5f) * (spanCount + 1)) / spanCount).toFloat()).toInt()
            val root: FrameLayout = itemView.findViewById(R.id.root)
            val layoutParams: ViewGroup.LayoutParams = root.layoutParams
            layoutParams.width = width
            layoutParams.height = width
            itemView.findViewById<FrameLayout>(R.id.root).layoutParams = layoutParams
        }

        override fun setData(data: Any) {
            super.setData(data)
            val view: View = itemView
            // Positions past the last photo can only be the trailing add cell.
            if (dataPosition < allData.size) {
                view.findViewById<ImageView?>(R.id.btn_add).gone()
                view.findViewById<ImageView?>(R.id.iv_photo).visible()
                if (maxNum == ONLY_SHOW) {
                    view.findViewById<ImageView>(R.id.btn_delete).gone()
                } else {
                    view.findViewById<ImageView>(R.id.btn_delete).visible()
                }
                view.findViewById<ImageView>(R.id.iv_photo).loadRound(data)
            } else {
                view.findViewById<ImageView?>(R.id.btn_add).visible()
                view.findViewById<ImageView?>(R.id.iv_photo).gone()
                view.findViewById<ImageView>(R.id.btn_delete).gone()
                view.findViewById<ImageView?>(R.id.btn_add).loadRound(R.mipmap.ic_image_add)
            }
            // Click handlers are set on every bind for all three views. Hidden views cannot be
            // tapped, so only the visible ones take effect.
            view.findViewById<ImageView?>(R.id.btn_add).clickWithTrigger {
                if (null != listener) {
                    listener!!.add()
                }
            }
            view.findViewById<ImageView>(R.id.btn_delete).clickWithTrigger {
                if (null != listener) {
                    listener!!.remove(dataPosition)
                }
            }
            view.findViewById<ImageView?>(R.id.iv_photo).clickWithTrigger {
                if (null != listener) {
                    listener!!.click(dataPosition)
                }
                // Opens even when no listener is set, passing the tapped index and the full photo
                // list.
                PhotoBrowse.getInstance(
                    view.context, recyclerView, com.luck.picture.lib.R.id.iv_photo, dataPosition, allData
                ).show()
            }
        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    interface OnOperateListener {
        fun add()

        fun remove(position: Int)

        fun click(position: Int)
    }

    companion object {
        /**
         * A −1 sentinel that only this class can change.
         */
        var ONLY_SHOW: Int = -1
            private set
    }
}
