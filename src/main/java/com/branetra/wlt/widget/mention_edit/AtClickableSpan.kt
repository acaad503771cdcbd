/*
 * Clickable span for a mentioned user: it draws its text in the location color without an
 * underline, and on click opens HomePageActivity with the bound user's userId as an extra.
 * bindUser must be called first, or a click only logs.
 */
package com.branetra.wlt.widget.mention_edit

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.app.base.util.AppManager
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity

class AtClickableSpan() : ClickableSpan() {
    var user: PlatformUserBean? = null

    fun bindUser(user: PlatformUserBean) {
        this.user = user
    }

    override fun onClick(widget: View) {
        Log.d("mention", "id->${user?.userId},name->${user?.nickname}")
        // The activity taken from AppManager as current serves as the Intent's context and starts
        // the page.
        if (user != null)
            AppManager.getAppManager().currentActivity().apply {
                val params = arrayOf(
                    "userId" to this@AtClickableSpan.user!!.userId
                )
                val intent = Intent(this, HomePageActivity::class.java)
                for ((k, v) in params) {
                    intent.putExtra(k, v)
                }
                startActivity(intent)
            }
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link color and underline first, and the next two lines
        // override both.
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(App.insance, R.color.location) // 设置文本颜色
        ds.isUnderlineText = false // 设置超链接去掉下划线
    }
}
