/*
 * Builds the task screen list from RewardRuleBean items and picks a row layout by position: a
 * sign-in card at 0, novice tasks at 2, daily tasks at 4 and a divider line everywhere else. Each
 * row's nested RecyclerView and click handlers are set up once when its holder is created, and
 * that step also stores the nested adapter in a field. The holder's setData later refills that
 * adapter with the bound item's lists. Sign-in and switch taps go out through MyClick, while the
 * switch state is kept in checkStatus and pushed back into the card by setSwitchStatus.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.util.StringUtils
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.model.RewardRuleBean
import com.branetra.wlt.ui.task.page.AboutWanCoinActivity
import com.branetra.wlt.ui.pea_mall.page.MallHomeActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_task_novice.view.*
import kotlinx.android.synthetic.main.item_task_sign_in.view.*

class TaskAdapter(context: Context) : RecyclerArrayAdapter<RewardRuleBean>(context) {
    // Receives the sign-in button and switch events; when it is null those taps do nothing.
    var myClick: MyClick? = null
    // Each nested adapter field is assigned when its holder is created and read by that holder's
    // setData, so binding relies on creation having run first.
    lateinit var signInAdapter: TaskSignInAdapter
    lateinit var noviceAdapter: TaskNoviceAdapter
    lateinit var dayAdapter: TaskDayAdapter
    // View type codes returned by getViewType and matched in OnCreateViewHolder.
    val SIGN_IN = 16
    val NOVICE_REWARD = 17
    val DAY_REWARD = 18
    val LINE = 19
    // Remembered switch state, written into the sign-in card on every bind.
    var checkStatus = false

    // The type depends only on the position, not on the item, so positions 1 and 3 and any
    // position past 4 get the LINE divider.
    override fun getViewType(position: Int): Int {
        return when (position) {
            0 -> SIGN_IN
            2 -> NOVICE_REWARD
            4 -> DAY_REWARD
            else -> LINE
        }
    }


    fun setSwitchStatus(check: Boolean) {
        checkStatus = check
        // Rebinding row 0 makes SignInHolder.setData copy the new checkStatus onto the switch.
        notifyItemChanged(0)
    }


    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            SIGN_IN -> {
                SignInHolder(parent).apply {
                    itemView.apply {
                        tvWanCoin.bold()
                        tvSignInDay.bold()
                        // Seven columns for the sign-in reward cells.
                        rvDay.layoutManager = GridLayoutManager(context, 7)
                        //取消控件的滚动事件
                        rvDay.isNestedScrollingEnabled = false
                        // Reads the first list item, so the list must already hold an item at
                        // position 0 when this row is created.
                        signInAdapter =
                            TaskSignInAdapter(context, allData[0].signinDay)
                        rvDay.adapter = signInAdapter
                        tvAbout.clickWithTrigger {
                            val intent = Intent(context, AboutWanCoinActivity::class.java)
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from this context
                            // even when it is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                        btnGet.clickWithAnim {
                            myClick?.toSignIn()
                        }
                        switchBtn.setOnCheckedChangeListener { _, isChecked ->
                            myClick?.toSwitch(isChecked)

                        }
                        sbWanShop.clickWithTrigger {
                            val intent = Intent(context, MallHomeActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }

                    }

                }

            }
            NOVICE_REWARD -> {
                NoviceHolder(parent).apply {
                    itemView.apply {
                        tvLabel.text = "新手任务"
                        rvNovice.isNestedScrollingEnabled = false
                        noviceAdapter = TaskNoviceAdapter(context)
                        rvNovice.adapter = noviceAdapter
                    }
                }
            }
            DAY_REWARD -> {
                // Reuses the novice row layout, so the same tvLabel and rvNovice ids are filled
                // with daily tasks instead.
                DayHolder(parent).apply {
                    itemView.apply {
                        tvLabel.text = "日常任务"
                        rvNovice.isNestedScrollingEnabled = false
                        dayAdapter = TaskDayAdapter(context)
                        rvNovice.adapter = dayAdapter
                    }
                }
            }

            else -> LineHolder(parent)

        }

    }

    interface MyClick {
        fun toSignIn()
        fun toSwitch(isChecked: Boolean)
    }


    inner class SignInHolder(parent: ViewGroup) :
        BaseViewHolder<RewardRuleBean>(parent, R.layout.item_task_sign_in) {
        override fun setData(data: RewardRuleBean?) {
            super.setData(data)
            itemView.apply {
                switchBtn.isChecked = checkStatus
                // Updates the streak day on the nested adapter, then swaps its rewards for this
                // item's signinReward list.
                signInAdapter.changeSignDay(data!!.signinDay)
                signInAdapter.clear()
                signInAdapter.addAll(data.signinReward)
                setTextDot(tvWanCoin, data.wanCoin.toString())
                tvSignInDay.text = "已连续签到${data.signinDay}天"
                // Today's date in yyyy-MM-dd form is compared as a string with signDate. A match
                // means today's sign-in is done, so the button is disabled.
                val time = StringUtils.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
                if (time == data.signDate) {
                    btnGet.text = "已签到"
                    btnGet.isEnabled = false
                } else {
                    btnGet.text = "签到领豌豆"
                    btnGet.isEnabled = true
                }

            }
        }

    }

    inner class NoviceHolder(parent: ViewGroup) :
        BaseViewHolder<RewardRuleBean>(parent, R.layout.item_task_novice) {
        override fun setData(data: RewardRuleBean?) {
            super.setData(data)
            itemView.apply {
                // A null or empty novice list hides the whole row rather than showing an empty
                // section.
                if (data!!.noviceReward.isNullOrEmpty()) {
                    gone()
                } else {
                    noviceAdapter.clear()
                    noviceAdapter.addAll(data.noviceReward)
                    visible()
                }
            }
        }

    }

    inner class DayHolder(parent: ViewGroup) :
        BaseViewHolder<RewardRuleBean>(parent, R.layout.item_task_novice) {
        override fun setData(data: RewardRuleBean?) {
            super.setData(data)
            itemView.apply {
                dayAdapter.clear()
                dayAdapter.addAll(data!!.dayReward)

            }
        }

    }

    inner class LineHolder(
        parent: ViewGroup?
    ) : BaseViewHolder<RewardRuleBean>(parent, R.layout.item_task_line)

    //数字每三位插入一个逗号后显示
    private fun setTextDot(tv: TextView, text: String) {
        /**
         * Takes a leading group of one to three digits, then walks the rest in three-digit steps.
         * For example, "1234567" has length 7, which gives size 2 and first 1. Pass one adds
         * "1,23" and leaves "4567", pass two adds "4,56" and leaves "7", and the result is
         * "1,234,567".
         */
        var afterStr = text
        var size = text.length / 3
        if (text.length >= 3) {
            var first = text.length % 3
            // When the length is a multiple of three, the first group is a full three digits and
            // one fewer comma is needed. For example, "123456" gives size 1 and first 3, appends
            // "123," and ends with "456".
            if (first == 0) {
                size = text.length / 3 - 1
                first = 3
            }
            var str = ""
            for (index in 0 until size) {
                str += afterStr.substring(0, first) + "," + afterStr.substring(first, 3)
                afterStr = afterStr.substring(3, afterStr.length)
            }
            tv.text = str + afterStr
        } else {
            // Text shorter than three characters needs no comma.
            tv.text = text
        }

    }


}
