/*
 * Shows feedback categories as a grid of fixed-size shape buttons and tracks which one is
 * selected. The constructor measures the supplied RecyclerView. Each view holder sizes its cell
 * from that list's GridLayoutManager. A tap moves every item's check flag onto the tapped item and
 * rebinds all rows, and the check property returns the first flagged item.
 */
package com.branetra.wlt.ui.setting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.dip2px
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.data.model.FeedbackType
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.item_feedback_type.view.*

class FeedbackTypeAdapter(context: Context?, val recyclerView: RecyclerView) :
        RecyclerArrayAdapter<FeedbackType>(context) {

    init {
        // Measures the list once up front; view holders size their cells from the layout
        // manager's width, which is set when the list measures or lays out its children.
        recyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<FeedbackType>(parent, R.layout.item_feedback_type) {

        init {
            // The cast throws if the list's layout manager is not a GridLayoutManager, so one must
            // be set before any row is created.
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            // split the layout manager's width into spanCount columns with 16dp gaps around them
            val width = (layoutManager.width.toFloat() - context.dip2px(16f) * (spanCount + 1)) / spanCount
            val params = itemView.root.layoutParams
            // For example, with a width of 1080px, spanCount 3 and 16dp equal to 48px, the cell
            // width is (1080 - 48*4)/3 = 296. toInt drops any fraction.
            params.width = width.toInt()
            params.height = context.dip2px(40f).toInt()
            itemView.root.layoutParams = params
        }

        override fun setData(data: FeedbackType) {
            super.setData(data)
            itemView.sb_type.text = data.typeName
            // A checked item gets a colorTitle fill with white text and no stroke. An unchecked
            // item gets a translucent fill, a 1-wide colorSubtext stroke and colorTitle text.
            if (data.check) {
                itemView.sb_type
                        .setShapeSolidColor(ContextCompat.getColor(context, R.color.colorTitle))
                        .setShapeStrokeColor(ContextCompat.getColor(context, R.color.colorTitle))
                        .setShapeStrokeWidth(0)
                        .setUseShape()
                itemView.sb_type.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                itemView.sb_type
                        .setShapeSolidColor(ContextCompat.getColor(context, R.color.translucent))
                        .setShapeStrokeColor(ContextCompat.getColor(context, R.color.colorSubtext))
                        .setShapeStrokeWidth(1)
                        .setUseShape()
                itemView.sb_type.setTextColor(ContextCompat.getColor(context, R.color.colorTitle))
            }
            // The tap clears every flag before setting it on this item, which leaves exactly one
            // item checked. notifyDataSetChanged then rebinds all rows, so the previously selected
            // button is restyled too.
            itemView.sb_type.clickWithAnim { for (i in 0 until count) getItem(i).check = false
                getItem(dataPosition).check = true
                notifyDataSetChanged()
            }
        }

    }

    // Scans from the first item and returns the first one flagged. Returns null when nothing is
    // checked.
    val check: FeedbackType?
        get() {
            for (i in 0 until count) {
                if (getItem(i).check) {
                    return getItem(i)
                }
            }
            return null
        }
}
