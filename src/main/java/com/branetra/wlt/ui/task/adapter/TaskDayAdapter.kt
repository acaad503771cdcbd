/*
 * Binds DayReward rows into item_task_novice_list views, one DayHolder per row, showing the icon,
 * title, description, coin reward and a progress bar with a done/total label. When completeCount
 * equals totalCount, the button is greyed, disabled and labelled as completed. Otherwise it is
 * coloured, and a click hands the row's type to TaskToPage.toTaskPage, which picks the screen or
 * action to open.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.model.DayReward
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_task_novice_list.view.*

class TaskDayAdapter(context: Context) :
    RecyclerArrayAdapter<DayReward>(context) {

    // Every row uses the same holder, so viewType is ignored.
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return DayHolder(parent)
    }

    inner class DayHolder(parent: ViewGroup) :
        BaseViewHolder<DayReward>(parent, R.layout.item_task_novice_list) {

        override fun setData(data: DayReward) {
            super.setData(data)

            with(itemView){
                ivIcon.load(data.img)
                tvTitle.text = data.rewardName
                tvTarget.text = data.rewardDesc
                tvReward.text = "+${data.wanCoin}豌豆"
                // Setting max before progress lets the bar show the ratio: for example, 3 of 5
                // fills three fifths.
                progress.max = data.totalCount
                progress.progress = data.completeCount
                tvNum.text = "${data.completeCount}/${data.totalCount}"

                // Only exact equality counts as done, so a completeCount above totalCount takes
                // the else branch. Both branches set every button property because a recycled view
                // keeps the previous row's state.
                if (data.completeCount == data.totalCount) {
                    btnFinish.setShapeSolidColor(context.AppColor(R.color.divider))
                    btnFinish.setUseShape()
                    btnFinish.isEnabled = false
                    btnFinish.text = "已完成"
                    tvNum.setTextColor(context.AppColor(R.color.white))
                }else{
                    btnFinish.setShapeSolidColor(Color.parseColor("#FFE529"))
                    btnFinish.setUseShape()
                    btnFinish.isEnabled= true
                    btnFinish.text = "去完成"
                    tvNum.setTextColor(context.AppColor(R.color.colorSubtext))
                }

                btnFinish.clickWithTrigger {
                    if (data.completeCount == data.totalCount) return@clickWithTrigger

                    TaskToPage.toTaskPage(context,data.type)
                }
            }
        }
    }
}
