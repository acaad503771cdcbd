/*
 * Holds one lazily created instance. One call asks NotificationManagerCompat whether the app may
 * show notifications, and the other opens this app's system details settings page, where
 * notifications can be switched on.
 */
package com.branetra.wlt.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.branetra.wlt.App

/**
 * 推送通知帮助类
 */
class NotificationHelper {
    companion object {
        private var instance: NotificationHelper? = null

        fun instance(): NotificationHelper {
            if (instance == null) {
                instance = NotificationHelper()
            }
            return instance!!
        }
    }

    fun notificationsIsEnabled(): Boolean {
        return NotificationManagerCompat.from(App.insance).areNotificationsEnabled()
    }
    /*调用系统设置打开设置的推送*/
    fun openSystemAppSetting(context: Context?) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", App.insance.packageName, null)
        // When context is null, no settings page is opened.
        context?.startActivity(intent)
    }
}
