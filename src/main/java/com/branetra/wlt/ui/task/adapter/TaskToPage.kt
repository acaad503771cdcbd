/*
 * Turns a task type code into navigation. Depending on the code, it opens the profile,
 * certification or share-publish screen, finishes the current activity and posts to the
 * main-screen event bus, or shows a share dialog. Every intent gets FLAG_ACTIVITY_NEW_TASK because
 * the passed Context need not be an Activity. Codes not listed fall through the when and do
 * nothing.
 */
package com.branetra.wlt.ui.task.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.app.base.base.BaseActivity
import com.app.base.util.AppManager
import com.app.base.util.ext.toast
import com.branetra.wlt.RunningStateManager
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.setting.page.CertificationActivity
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.user_profile.page.ProfileActivity
import com.jeremyliao.liveeventbus.LiveEventBus

object TaskToPage {

    fun toTaskPage(context: Context,type: String){
        when (type) {
            "10" -> {
                val intent = Intent(context, ProfileActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            "11" -> {
                val intent = Intent(context, CertificationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            "12" -> {
                // Blocks a second publish while RunningStateManager reports one already running
                // from the _PUBLISH source. The new screen is tagged with that same source under
                // from_src.
                if (TextUtils.equals("_PUBLISH", RunningStateManager.publishingFrom())){
                    context.toast("正在发布上个作品，请稍后...")
                    return
                }

                val bundle = Bundle()
                bundle.putString("from_src", "_PUBLISH")
                val intent = Intent(context, SharePublishActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            "20" -> {
                // Uses the activity that AppManager reports as current rather than the context
                // argument, then posts find on EVENT_MAIN_TO_HOME; codes 22 and 23 repeat this
                // exactly.
                AppManager.appManager.currentActivity().finish()
                LiveEventBus.get<Any>("EVENT_MAIN_TO_HOME").post("find")
            }
            "21" -> {
                // Same guard and launch as code 12.
                if (TextUtils.equals("_PUBLISH", RunningStateManager.publishingFrom())){
                    context.toast("正在发布上个作品，请稍后...")
                    return
                }

                val bundle = Bundle()
                bundle.putString("from_src", "_PUBLISH")
                val intent = Intent(context, SharePublishActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            "22" -> {
                AppManager.appManager.currentActivity().finish()
                LiveEventBus.get<Any>("EVENT_MAIN_TO_HOME").post("find")
            }
            "23" -> {
                AppManager.appManager.currentActivity().finish()
                LiveEventBus.get<Any>("EVENT_MAIN_TO_HOME").post("find")
            }
            "24" -> {
                // Needs the front activity to be a BaseActivity, as the cast requires.
                ShareOutDialog(AppManager.appManager.currentActivity() as BaseActivity)
                    .setOnlyShare(true)
                    .showInX()
            }
        }
    }
}
