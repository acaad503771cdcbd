/*
 * Handles JPush callbacks: arriving notifications and custom messages are only logged, while a
 * tapped notification opens a screen chosen by the msgType field in its JSON extras. The receiver
 * starts activities from a non-activity context, which is why the new-task flag is set on the
 * intent.
 */
package com.branetra.wlt.tools.jpush

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.app.base.util.Logger
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.main.page.MainActivity
import org.json.JSONException
import org.json.JSONObject

class JPushReceiver: JPushMessageReceiver() {

    /**
     * Calls the base implementation first, then only logs the message; nothing is shown or routed
     * here.
     */
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        super.onNotifyMessageArrived(context, message)
        Logger.d(message.toString())
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        // A null message logs as "null", since Kotlin's nullable toString does not throw.
        Logger.d(message.toString())
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Extras that are null or not JSON, or a missing msgType, fall back to the main screen.
        val notificationExtra = try {
            JSONObject(message.notificationExtras ?: "{}")
        } catch (e: JSONException) {
            JSONObject()
        }
        // optString gives an empty string when the key is absent, so such extras land in the else
        // branch.
        val msgType = notificationExtra.optString("msgType")
        when (msgType) {
            "0", "2", "6", "8" -> {
                DynamicDetailsActivity.launch(
                    context,
                    notificationExtra.getString("shareId"),
                    mediaType = "photo"
                )
            }
            "4" -> {
                intent.putExtra("type", "1")
                intent.setClass(context, FollowOrFansActivity::class.java)
                context.startActivity(intent)
            }
            else -> {
                intent.setClass(context, MainActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

}
