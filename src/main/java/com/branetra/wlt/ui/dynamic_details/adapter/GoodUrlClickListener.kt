/*
 * Opens a shared dynamic's goods link in the in-app web page when tapped, adding the account token
 * only when the link is an app page.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.web.page.WebActivity

/** 点击购买 */
internal class GoodUrlClickListener(
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
): View.OnClickListener  {
    override fun onClick(view: View) {
        // Other links pass unchanged; app pages get the token as a query parameter, so "a?id=1"
        // becomes "a?id=1&token=…" and "a" becomes "a?token=…".
        val url = if (!Constants.isAppPage(bean.goodUrl)) {
            bean.goodUrl
        } else if (bean.goodUrl.contains("?")) {
            "${bean.goodUrl}&token=${AccountManager.instance().token()}"
        } else {
            "${bean.goodUrl}?token=${AccountManager.instance().token()}"
        }
        WebActivity.start(view.context, url)
    }
}
