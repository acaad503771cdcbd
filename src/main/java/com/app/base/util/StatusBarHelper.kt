/*
 * Colours the status bar and picks the icon shade from the colour's luminance. A transparent
 * colour instead lays content out beneath the bar, and a placeholder view can be sized to the
 * bar's height.
 */
package com.app.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.graphics.ColorUtils

object StatusBarHelper {

    /**
     * 透明状态栏，内容延伸到状态栏下方
     */
    val translucent: Int = Color.TRANSPARENT

    /**
     * 设置状态栏颜色；浅色背景时用深色图标
     */
    fun setStatusBar(activity: Activity, color: Int) {
        val decor = activity.window.decorView
        var flags = decor.systemUiVisibility
        // Any colour equal to Color.TRANSPARENT takes this branch; every other colour clears both
        // layout flags, so content starts below the bar again.
        flags = if (color == translucent) {
            flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            flags and (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        }
        decor.systemUiVisibility = flags
        activity.window.statusBarColor = color
        // Luminance above 0.5 gets dark icons, e.g. white (1.0) gives dark icons and black (0)
        // gives light ones; the transparent case leaves the icon shade as it was.
        if (color != translucent) setDarkStatusIcon(activity, ColorUtils.calculateLuminance(color) > 0.5)
    }

    fun setDarkStatusIcon(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 把占位View的高度设为状态栏高度
     */
    fun setStatusBarViewHeight(view: View) {
        val lp = view.layoutParams
        // Assigning layoutParams back makes the new height take effect; the view must already have
        // layout params.
        lp.height = getStatusBarHeight(view.context)
        view.layoutParams = lp
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The platform dimension is looked up by name, and if it is not found the height is 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
