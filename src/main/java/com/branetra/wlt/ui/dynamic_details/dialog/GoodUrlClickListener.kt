/*
 * Opens a shared dynamic's goods link in WebActivity on click, adding the account token only to
 * links that Constants.isAppPage accepts.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.view.View
import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.web.page.WebActivity

class GoodUrlClickListener(private val data: ShareDynamicBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // The token is joined with & if the link already has a query and with ? otherwise, so
        // a?id=3 becomes a?id=3&token=…
        val url =
            if (!Constants.isAppPage(data.goodUrl)) data.goodUrl
            else if (data.goodUrl.contains("?")) data.goodUrl + "&token=" + AccountManager.instance()
                .token() else data.goodUrl + "?token=" + AccountManager.instance().token()
        WebActivity.start(v.context, url)
    }
}
