/*
 * Shows the sign-in reward days as item_task_day cells, each with a coin amount, a progress marker
 * and a day name. Whether a cell is drawn as reached depends only on its position and signDay: the
 * first signDay cells use primary colours and the rest use neutral ones. changeSignDay updates
 * that count but does not notify the adapter, so cells already bound keep their look until they
 * are bound again.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.getDp
import com.app.base.util.ext.setShapeDrawable
import com.app.base.util.ext.setShapeSolidDrawable
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.model.SigninReward
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_task_day.view.*

class TaskSignInAdapter(context: Context, signinDay: Int) :
    RecyclerArrayAdapter<SigninReward>(context) {

    /**
     * 已签到天数
     */
    var signDay: Int = signinDay

    fun changeSignDay(signinDay: Int) {
        signDay = signinDay
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return TaskDayHolder(parent)
    }

    inner class TaskDayHolder(parent: ViewGroup) :
        BaseViewHolder<SigninReward>(parent, R.layout.item_task_day) {

        override fun setData(data: SigninReward) {
            super.setData(data)

            var isFinish = false

            // A cell is finished when its position in the data list is below signDay. For example,
            // signDay 3 marks positions 0, 1 and 2, and signDay 0 or below marks none.
            if (signDay -1 >= dataPosition) isFinish = true

            with(itemView){
                tvCount.text = "+${data.wanCoin}"

                tvCount.setShapeDrawable(
                    if (isFinish) R.color.primary else R.color.divider,
                    getDp(50F).toFloat()
                )

                tvCount.setTextColor(if(isFinish)
                    context.AppColor(R.color.white)
                else context.AppColor(R.color.colorTitle))

                vProgress.setShapeSolidDrawable(
                    R.color.white,
                    if (isFinish) R.color.primary else R.color.placeholder,
                    getDp(1F).toInt(),
                    getDp(50F).toFloat()
                )

                tvDay.text = data.rewardName
                tvDay.setTextColor(if(isFinish) context.AppColor(R.color.primary)
                else context.AppColor(R.color.placeholder))
            }
        }
    }
}
