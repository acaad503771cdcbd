/*
 * Shows a window-wide tip with the given text. Tapping it opens TaskActivity, and it closes itself
 * three seconds after onCreate. The countdown starts in onCreate, and dismiss cancels it so it
 * cannot fire after the popup has closed.
 */
package com.branetra.wlt.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.click
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.page.TaskActivity
import com.lxj.xpopup.core.PositionPopupView

class TaskTipsDialog(context: Context,var tips: String) : PositionPopupView(context) {

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_tips_dialog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_text).text = tips
        findViewById<LinearLayout>(R.id.ll_parent).click {
            val intent = Intent(context, TaskActivity::class.java).apply {
                // Inside apply, this is the Intent, never an Activity, so FLAG_ACTIVITY_NEW_TASK
                // is always added.
                if((this as Any) !is Activity)addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        timer.start()
    }

    /**
     * The timer is created on first access. It runs 3000 ms with empty 1000 ms ticks, and its
     * finish calls dismiss.
     */
    val timer : CountDownTimer by lazy {
        object : CountDownTimer(3000,1000){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                dismiss()
            }
        }
    }

    override fun dismiss() {
        // The timer is cancelled before the base dismiss runs. If dismiss comes before onCreate,
        // this access creates the timer only to cancel it.
        timer.cancel()
        super.dismiss()
    }



}
