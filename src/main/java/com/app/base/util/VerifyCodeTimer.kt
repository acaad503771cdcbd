/*
 * Runs a countdown on a bound TextView. Each tick disables the view and shows the remaining
 * seconds plus a suffix in the tick color; finishing re-enables it and shows the reload text in
 * the reload color. The setters return this for chaining and take effect for ticks after they are
 * called. With no view bound, ticks change nothing.
 */
package com.app.base.util

import android.os.CountDownTimer
import android.widget.TextView

class VerifyCodeTimer(
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    private var tickTips: String
    private var reloadText: String
    private var tickColor = 0
    private var reloadColor = 0
    private var mTextView: TextView? = null
    private var finishListener: FinishListener? = null



    fun bindView(tv: TextView?): VerifyCodeTimer {
        mTextView = tv
        return this
    }

    fun setTickColor(color: Int): VerifyCodeTimer {
        tickColor = color
        return this
    }

    fun setReloadColor(color: Int): VerifyCodeTimer {
        reloadColor = color
        return this
    }

    fun setReloadText(text: String): VerifyCodeTimer {
        reloadText = text
        return this
    }

    fun setTickTipsText(text: String): VerifyCodeTimer {
        tickTips = text
        return this
    }

    fun setFinishListener(listener: FinishListener?): VerifyCodeTimer {
        finishListener = listener
        return this
    }

    override fun onTick(millisUntilFinished: Long) {
        val textView = mTextView ?: return
        textView.isClickable = false
        textView.isEnabled = false
        // 加100毫秒补偿计时误差，最少显示1秒
        var tick = (millisUntilFinished + 100) / 1000
        if (tick < 1) tick = 1
        textView.text = tick.toString() + tickTips
        textView.setTextColor(tickColor)
    }

    override fun onFinish() {
        // The listener runs before the view check, so it is notified even when no view is bound.
        if (finishListener != null) {
            finishListener!!.onFinish()
        }
        val textView = mTextView ?: return
        textView.text = reloadText
        textView.isClickable = true
        textView.isEnabled = true
        textView.setTextColor(reloadColor)
    }

    interface FinishListener {
        fun onFinish()
    }

    init {
        tickTips = "秒"
        reloadText = "重新获取"
    }
}
