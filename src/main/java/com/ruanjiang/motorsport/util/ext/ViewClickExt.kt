/*
 * Three ways to set a view's click listener, each passing the typed view to action.
 */
package com.ruanjiang.motorsport.util.ext

import android.view.View

/**
 * 点击时先做一次按压缩放动画
 */
fun <T : View> T.clickWithAnim(action: (T) -> Unit) {
    setOnClickListener {
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }.start()
        // The action runs at once, not after the press animation ends.
        action(this)
    }
}

/**
 * 防重复点击：time毫秒内的再次点击被忽略
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, action: (T) -> Unit) {
    // last is captured per call, so each view has its own throttle, and setting a new listener
    // resets it.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= time) {
            last = now
            action(this)
        }
    }
}

fun <T : View> T.click(action: (T) -> Unit) {
    setOnClickListener { action(this) }
}
