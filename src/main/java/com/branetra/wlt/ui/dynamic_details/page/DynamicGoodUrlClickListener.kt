package com.branetra.wlt.ui.dynamic_details.page

import android.view.View
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.web.page.WebActivity

internal class DynamicGoodUrlClickListener(private val data: ShareDynamicBean
) : View.OnClickListener {

    /**
     * Adds the token with "&" when the URL already has a query, else with "?". For example,
     * "a?id=3" becomes "a?id=3&token=…".
     */
    override fun onClick(view: View) {
        // 在商品链接后拼接当前用户token
        val goodUrl = if (data.goodUrl.contains("?")) {
            "${data.goodUrl}&token=${AccountManager.instance().token()}"
        } else {
            "${data.goodUrl}?token=${AccountManager.instance().token()}"
        }
        WebActivity.start(view.context, goodUrl)
    }
}
