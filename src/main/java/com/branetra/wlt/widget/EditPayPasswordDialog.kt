/*
 * A centred popup that asks for the trade password before running the withDraw callback. When
 * input is complete, the md5 of the entered text is compared with the tradePwd in AccountManager's
 * user info. A mismatch shows a toast and clears the field. A match dismisses the popup and only
 * then calls withDraw. The forget link also dismisses first and then opens SendSmsActivity.
 */
package com.branetra.wlt.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.app.base.util.ext.getDp
import com.app.base.util.ext.md5
import com.app.base.util.ext.setShapeDrawable
import com.app.base.util.ext.toast
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.setting.page.SendSmsActivity
import com.loper7.layout.TitleBar
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

@SuppressLint("ViewConstructor")
class EditPayPasswordDialog(context: Context, val withDraw: () -> Unit) :
    CenterPopupView(context) {

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onCreate() {
        super.onCreate()
        val userInfo = AccountManager.instance().userInfo()
        // Throws before any view is set up if there is no user info or no stored trade password.
        val tradePwd = userInfo?.tradePwd!!
        findViewById<LinearLayout>(R.id.layer).setShapeDrawable(R.color.white, getDp(13f))
        findViewById<TitleBar>(R.id.titleBar).setOnBackListener { dismiss() }
        findViewById<CustomPasswordInputView>(R.id.etPassword).setOnCompleteListener { input ->
            if (input.md5() != tradePwd) {
                context.toast("交易密码输入错误,请重试")
                findViewById<CustomPasswordInputView>(R.id.etPassword).setText("")
            } else {
                dismissWith {
                    withDraw()
                }
            }
        }
        findViewById<TextView>(R.id.tvForget).clickWithTrigger {
            dismissWith {
                val context = it.context
                val intent = Intent(context, SendSmsActivity::class.java)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_edit_pay_pwd
    }
}
