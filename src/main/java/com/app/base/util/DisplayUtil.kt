/*
 * Converts dp to pixels and reads screen and window sizes; screen sizes come from the real display
 * only when the context is an Activity.
 */
package com.app.base.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import com.app.base.BaseApplication

object DisplayUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
     * which gives 28. A null context falls back to the application context.
     */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int =
        (dpValue * (context ?: BaseApplication.context).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Int): Int = dip2px(context, dpValue.toFloat())

    /**
     * 屏幕高度（含状态栏等系统栏）
     */
    @JvmStatic
    fun getMobileHeight(context: Context): Int = realMetrics(context).heightPixels

    @JvmStatic
    fun getMobileWidth(context: Context): Int = realMetrics(context).widthPixels

    /**
     * 应用窗口宽度
     */
    @JvmStatic
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        // Only an Activity gives access to its window's display for real metrics, which include
        // the system bars; any other context falls back to a copy of the resource metrics.
        if (context is Activity) {
            context.windowManager.defaultDisplay.getRealMetrics(metrics)
        } else {
            metrics.setTo(context.resources.displayMetrics)
        }
        return metrics
    }
}
