/*
 * Shows selectable category tiles in a grid and collects the ids of the checked ones. The
 * RecyclerView is measured once when the adapter is built, so each ViewHolder can size its tile as
 * a square from that width and the grid's span count. Tapping a tile flips its check flag and
 * rebinds the row, and getCheckIds turns the flags into a comma-separated id string.
 */
package com.branetra.wlt.ui.recommend.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.dip2px
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.ui.recommend.data.model.RecommendTypeBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class RecommendContentAdapter(context: Context?, val recyclerView: RecyclerView) :
    RecyclerArrayAdapter<RecommendTypeBean>(context) {

    init {
        // This measures with unspecified width and height so measuredWidth has a value before the
        // first ViewHolder reads it.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        )
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    fun getCheckIds(): String {
        // Each checked item adds a comma plus its typeId, and the leading comma is then dropped.
        // Checked ids 3 and 7 give ",3,7" and then "3,7", and with nothing checked the result is
        // an empty string.
        var checkIds = ""
        (0 until count).forEach { i ->
            if (getItem(i).check) checkIds += "," + getItem(i).typeId
        }
        if (checkIds.isNotEmpty()) checkIds = checkIds.substring(1)
        return checkIds
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<RecommendTypeBean>(parent, R.layout.item_recommend_content) {

        init {
            // 重置布局参数
            val spanCount = (recyclerView.layoutManager as GridLayoutManager).spanCount
            // The cast above needs a GridLayoutManager. The width leaves 16dp gaps at both edges
            // and between columns: with a 1080px width, 3 spans and 48px for 16dp, the tile is
            // (1080 - 48*4) / 3 = 296px square.
            val root = recyclerView.measuredWidth.toFloat()
            val width = (root - context.dip2px(16f) * (spanCount + 1)) / spanCount
            val params = itemView.findViewById<RelativeLayout>(R.id.root).layoutParams
            params.width = width.toInt()
            params.height = width.toInt()
            itemView.findViewById<RelativeLayout>(R.id.root).layoutParams = params
        }

        override fun setData(data: RecommendTypeBean) {
            super.setData(data)
            // 图标
            val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
            ivIcon.load(data.typeImg)
            // 分类名称
            itemView.findViewById<TextView>(R.id.tv_title).text = data.typeName

            // 是否选中
            itemView.findViewById<ImageView>(R.id.iv_check).setImageResource(
                if (data.check) R.mipmap.ic_check_focus else R.mipmap.ic_check_normal
            )

            itemView.clickWithAnim {
                // Only the flag changes here; notifyItemChanged rebinds the row so setData redraws
                // the check icon.
                data.check = !data.check
                notifyItemChanged(dataPosition)
            }
        }
    }
}
