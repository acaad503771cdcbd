/*
 * A bottom popup where the user types a coin amount to reward, checked on every edit against the
 * balance from AccountManager's current user info. The action button is enabled only for an amount
 * from 1 up to that balance; a warning row and field background show when the amount exceeds it.
 * Tapping the action button passes the amount to the callback and dismisses. The task-center and
 * recharge links each open an activity and dismiss. Views are wired in onCreate after showInX
 * hands the popup to XPopup.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher

import com.app.base.util.ext.invisible
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.wallet.page.RechargeActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.dialog_reward.view.*

class BottomRewardDialog(
    context: Context,
    val userAvatar: String,
    var callback: ClickCallback?
) : BottomPopupView(context) {


    override fun getImplLayoutId(): Int = R.layout.dialog_reward

    // 方法简写
    fun showInX() {
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }

    // Sets up the underlined links, avatar, balance text, input watcher and click handlers once
    // the layout is inflated.
    override fun onCreate() {
        super.onCreate()
        btn_task_center.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        btn_recharge.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        iv_user_avatar.loadAvatar(userAvatar)
        tv_wancur_total.text = "我的豌豆：${AccountManager.instance().userInfo()?.wanCoin ?: 0}枚"

        // The watcher runs only when the text changes, so the button must start disabled for the
        // initially empty field.
        btn_operate.isEnabled = false

        et_wancur.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as zero so clearing the input disables the button instead
                // of throwing; other non-numeric or overflowing text also counts as zero.
                val rewardNum = if(et_wancur.value().isEmpty()) 0 else (et_wancur.value().toIntOrNull() ?: 0)
                // The balance is read again on every edit, so a changed balance affects the next
                // keystroke; a missing user counts as a balance of zero.
                val wancoinTotal = if(AccountManager.instance().userInfo() == null) 0 else (AccountManager.instance().userInfo()?.wanCoin?:0)
                if(wancoinTotal < rewardNum) {
                    ll_et_wancur.setBackgroundResource(R.drawable.bg_edit_wancur_not_enough)
                    ll_wancur_not_enough.visible()
                } else {
                    ll_et_wancur.setBackgroundResource(R.drawable.bg_edit_wancur_enough)
                    ll_wancur_not_enough.invisible()
                }

                // With a balance of 50: typing 30 enables the button; 60 disables it and shows the
                // warning; 0 disables it but keeps the warning hidden, since 50 is not less than
                // 0.
                btn_operate.isEnabled = !(rewardNum <= 0 || rewardNum > wancoinTotal)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        btn_operate.clickWithAnim {
            // The button is enabled only after the watcher has read a positive amount no larger
            // than the balance, so the same text is converted here.
            callback?.onClickOperate(et_wancur.value().toInt())
            dismiss()
        }

        btn_task_center.clickWithAnim {
            val intent = Intent(context, TaskActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the popup's context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            dismiss()
        }

        btn_recharge.clickWithAnim {
            val intent = Intent(context, RechargeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            dismiss()
        }
    }

    // Receives the validated reward amount just before the popup dismisses.
    interface ClickCallback {
        /**
         * 打赏按钮点击
         */
        fun onClickOperate(wanCoin: Int)
    }

}
