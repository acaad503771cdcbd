/*
 * Checks whether one fixed package is installed by delegating to AppStateManager.isAppAvailable.
 */
package com.app.base.util

import android.content.Context

object AvilibleUtils {

    /**
     * 是否安装了微信
     */
    fun isWeixinAvilible(context: Context): Boolean =
        AppStateManager.isAppAvailable(context, "com.tencent.mm")
}
