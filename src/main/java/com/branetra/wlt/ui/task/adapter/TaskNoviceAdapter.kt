/*
 * Does the same binding as the daily list, but for NoviceReward rows in the same item layout:
 * icon, texts, coin reward, and a progress bar with max totalCount and a done/total label. A row
 * whose completeCount equals totalCount gets the divider-coloured button and the completed label;
 * any other row gets the fixed-colour button. A click on an incomplete row passes its type to
 * TaskToPage.toTaskPage.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.model.NoviceReward
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_task_novice_list.view.*

class TaskNoviceAdapter(context: Context) :
    RecyclerArrayAdapter<NoviceReward>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return NoviceHolder(parent)
    }

    inner class NoviceHolder(parent: ViewGroup) :
        BaseViewHolder<NoviceReward>(parent, R.layout.item_task_novice_list) {

        override fun setData(data: NoviceReward) {
            super.setData(data)

            with(itemView){
                ivIcon.load(data.img)
                tvTitle.text = data.rewardName
                tvTarget.text = data.rewardDesc
                tvReward.text = "+${data.wanCoin}豌豆"
                progress.max = data.totalCount
                progress.progress = data.completeCount
                tvNum.text = "${data.completeCount}/${data.totalCount}"

                // Unlike TaskDayAdapter, isEnabled is never set here, so the guard in the click
                // listener is what stops navigation for finished rows.
                if (data.completeCount == data.totalCount) {
                    btnFinish.setShapeSolidColor(context.AppColor(R.color.divider))
                    btnFinish.text = "已完成"
                    tvNum.setTextColor(context.AppColor(R.color.white))
                    btnFinish.setUseShape()
                }else{
                    btnFinish.setShapeSolidColor(Color.parseColor("#FFE529"))
                    btnFinish.text = "去完成"
                    tvNum.setTextColor(context.AppColor(R.color.colorSubtext))
                    btnFinish.setUseShape()
                }
                // The listener is set again on each bind so that it reads the current row's data,
                // not that of an earlier row shown in this recycled view.
                btnFinish.clickWithTrigger {
                    if (data.completeCount == data.totalCount) return@clickWithTrigger

                    TaskToPage.toTaskPage(context,data.type)
                }
            }
        }
    }
}
