/*
 * Opens a shared dynamic's goods link in the in-app web page on click, adding the current user's
 * token only when Constants.isAppPage accepts the link.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.view.View
import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.web.page.WebActivity

internal class DynamicGoodUrlClickListener(private val data: ShareDynamicBean
) : View.OnClickListener {

    /**
     * The '?' check joins the token to an existing query with '&', so item?id=5 becomes
     * item?id=5&token=…, while a bare item becomes item?token=….
     */
    override fun onClick(view: View) {
        // 在本应用的商品链接后拼接当前用户token，外部链接原样打开
        val goodUrl = if (!Constants.isAppPage(data.goodUrl)) {
            data.goodUrl
        } else if (data.goodUrl.contains("?")) {
            "${data.goodUrl}&token=${AccountManager.instance().token()}"
        } else {
            "${data.goodUrl}?token=${AccountManager.instance().token()}"
        }
        // The clicked view's context starts the page.
        WebActivity.start(view.context, goodUrl)
    }
}
